/*
 * Wraps a java.io.File as a DatabaseFile, answering path, name and parent queries directly from it
 * and adding copy, move, delete and read access. Move() is the only method that replaces the
 * wrapped File, so after a successful move every later call works on the new location. validate()
 * is a move to the same name in another directory without overwrite. Failures come back as false
 * or null rather than being thrown: Copy and Move catch and print any Throwable, and OpenReadonly
 * closes the accessor and returns null when opening fails.
 */
package unnamed;

import core.otFoundation.application.android.EventLogger;
import core.otFoundation.exception.otArgumentNullException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.FilenameUtils;

public final class FileEntry extends OTBaseObject implements DatabaseFile {
    /**
     * Not final, because Move() swaps it for the destination File once the rename succeeds.
     */
    public File file;

    public FileEntry(File file) {
        this.file = file;
    }

    @Override
    public final File getFile() {
        return this.file;
    }

    @Override
    public final Directory getParent() {
        // A new FileDirectory is built on each call; for a File with no parent, getParentFile()
        // returns null and that null is what gets wrapped.
        return new FileDirectory(this.file.getParentFile());
    }

    @Override
    public final String getPath() {
        return this.file.getAbsolutePath();
    }

    @Override
    public final boolean delete() {
        return this.file.delete();
    }

    @Override
    public final boolean validate(FileDirectory fileDirectory) {
        // Moves this file into the given directory under its current name. It returns false if a
        // file of that name already exists there, and true if the target is this same file.
        return Move(fileDirectory, this.file.getName(), false);
    }

    @Override
    public final String GetName() {
        return this.file.getName();
    }

    @Override
    public final ByteStream2 OpenReadonly() {
        AbstractFileAccess abstractFileAccessCreateInstance = AbstractFileAccess.CreateInstance();
        // A status of 0 from Open counts as success; any other value closes the accessor and
        // yields null, so callers must check for null.
        if (abstractFileAccessCreateInstance.Open(this, 0) == 0) {
            return abstractFileAccessCreateInstance;
        }
        abstractFileAccessCreateInstance.Close();
        return null;
    }

    @Override
    public final ByteSource3 findByRange(int offset, int length) {
        return new FileRegionData(this.file, offset, length);
    }

    @Override
    public final boolean Copy(Directory directory, String name) {
        try {
            // The directory must be a FileDirectory; any other Directory throws
            // ClassCastException, which the catch below turns into false.
            File file = new File(((FileDirectory) directory).file, name);
            // An existing target is deleted first so that createNewFile() can succeed; if the
            // delete fails, createNewFile() returns false and the copy stops.
            if (file.exists()) {
                file.delete();
            }
            if (!file.createNewFile()) {
                return false;
            }
            FileInputStream fileInputStream = new FileInputStream(this.file);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // Copies in 1 KB chunks: a 2500-byte file takes reads of 1024, 1024 and 452 bytes,
                // and then a read of -1 ends the loop.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        return true;
                    }
                }
            } finally {
                // Both streams are closed whether the copy returns or throws; the output stream is
                // null only if opening it failed.
                fileInputStream.close();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public final boolean Move(Directory directory, String name, boolean overwrite) {
        boolean moved = false;
        // With a missing name, directory or directory file, the bad arguments are logged and the
        // move reports false without touching the disk.
        if (name == null || directory == null || ((FileDirectory) directory).file == null) {
            try {
                String missing = "";
                if (name == null) {
                    missing = "" + " newName ";
                    name = "null";
                }
                String folderPath = "null";
                if (directory != null) {
                    File folderFile = ((FileDirectory) directory).file;
                    if (folderFile != null) {
                        String path = folderFile.getAbsolutePath();
                        if (path != null) {
                            folderPath = path;
                        } else {
                            missing = missing + " toFolder ";
                        }
                    }
                } else {
                    missing = missing + " toFolder ";
                }
                EventLogger.logExceptionWithMessage("Move(" + folderPath + "," + name + "," + overwrite + ")");
                EventLogger.logException(new otArgumentNullException(missing));
            } catch (Throwable ignored) {
                // Failures while reporting the bad arguments are ignored.
            }
            return false;
        }
        // A name containing a slash, such as notes/a.db, names a subfolder; its parent directories
        // are created first, and failing to create them returns false.
        if (name.split("/").length > 1) {
            File parentDir = new File(FilenameUtils.getFullPath(((FileDirectory) directory).file.getPath() + "/" + name));
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                return false;
            }
        }
        try {
            File file = new File(((FileDirectory) directory).file, name);
            // Canonical paths are compared case-insensitively, so a target such as Data.db against
            // data.db counts as this same file and returns true without renaming.
            if (file.getCanonicalPath().equalsIgnoreCase(this.file.getCanonicalPath())) {
                return true;
            }
            if (!overwrite && file.exists()) {
                return false;
            }
            // Reached only with overwrite true, so any existing target is removed before the
            // rename.
            if (file.exists()) {
                file.delete();
            }
            // renameTo can fail, for instance across file systems, and the wrapped file then stays
            // unchanged.
            moved = this.file.renameTo(file);
            if (moved) {
                this.file = file;
            }
            return moved;
        } catch (Throwable e) {
            e.printStackTrace();
            return moved;
        }
    }
}
