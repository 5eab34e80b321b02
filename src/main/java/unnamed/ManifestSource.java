/*
 * Serves the entries of a zip publication file as settings. A path is looked up first in a
 * per-file temporary folder; if it is not there, it is extracted from the zip into that folder, so
 * each entry is unpacked once and later reads hit the extracted copy. The archive and the folder
 * are both created on first use, and one lock guards their creation and each lookup-and-extract.
 */
package unnamed;

import core.otFoundation.zip.otZipArchive;

/**
 * The entries of a packed publication file (.otpub, a zip), read as settings: an entry asked for
 * is extracted once into a temporary folder named after the file.
 */
public final class ManifestSource extends SettingsBase {
    public final DatabaseFile file;
    /**
     * Used by getArchive, getFolder and getResource; Java monitors are reentrant, so getResource
     * can call getArchive while holding it.
     */
    public final Object lock = new Object();
    private otZipArchive archive;
    private FileDirectory folder;

    public ManifestSource(DatabaseFile file) {
        super(file);
        this.file = file;
    }

    private otZipArchive getArchive() {
        synchronized (this.lock) {
            if (this.archive == null && this.file != null) {
                this.archive = otZipArchive.CreateInstance(this.file);
            }
            return this.archive;
        }
    }

    private FileDirectory getFolder() {
        synchronized (this.lock) {
            if (this.folder == null) {
                FileDirectory temp = (FileDirectory) AppServices.getApplicationData().GetTemporaryFolder();
                this.folder = temp.createDirectory(3, String.format("manifest_%1$s", this.file.GetName()));
            }
            return this.folder;
        }
    }

    @Override
    public final ByteStream2 OpenFile(String path) {
        DatabaseFile resource = getResource(path);
        // Null when the path is neither extracted nor present in the archive.
        return resource == null ? null : resource.OpenReadonly();
    }

    @Override
    public final DatabaseFile getResource(String path) {
        FileDirectory folder = getFolder();
        if (folder == null) {
            return null;
        }
        synchronized (this.lock) {
            DatabaseFile extracted = folder.getFile(path);
            if (extracted != null) {
                return extracted;
            }
            otZipArchive archive = getArchive();
            return archive == null || !archive.ContainsPath(path) ? null : archive.ExtractEntry(path, folder, path);
        }
    }

    /**
     * Consults only the archive, not the extracted folder.
     */
    @Override
    public final boolean hasValue(String path) {
        otZipArchive archive = getArchive();
        return archive != null && archive.ContainsPath(path);
    }
}
