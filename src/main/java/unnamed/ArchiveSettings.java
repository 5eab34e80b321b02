/*
 * Resolves resource ids to files, looking first in the Directory held as source and then in a
 * lazily obtained zip archive, from which a missing entry is extracted on demand. getResource is
 * the central path: OpenFile opens its result read-only, while hasValue only checks for presence
 * without extracting anything. Extraction runs under the object's lock, but the local lookup and
 * hasValue do not take it.
 */
package unnamed;

import core.otFoundation.logging.otLogger;
import core.otFoundation.zip.otZipArchive;

public final class ArchiveSettings extends SettingsBase {
    public ArchiveSettings(Directory directory) {
        super(directory);
        this.lock = new Object();
        this.archiveHolder = new LazyValue(new CallbackDispatcher(this, 13));
    }

    @Override
    public final DatabaseFile getResource(String resourceId) {
        // A local file wins, and the archive is consulted only when the directory has no such
        // file.
        DatabaseFile resource = findLocalFile(resourceId);
        if (resource == null) {
            Directory directory = OTBaseObject.asType(this.source, Directory.class);
            // Reading the archive holder and extracting both happen under lock, so only one
            // extraction runs at a time on this object.
            synchronized (this.lock) {
                otZipArchive archive = (otZipArchive) this.archiveHolder.getValue();
                // With no archive, resource is still null here, so the caller gets null.
                if (archive == null) {
                    return resource;
                }
                // The entry is extracted into the source directory and named by resourceId. A null
                // result is logged as a warning and returned.
                resource = archive.ExtractEntry(resourceId, directory, resourceId);
                if (resource == null) {
                    otLogger.Instance().LogWarning(TextString.format("Failed to extract file '%1$s' from archive", resourceId == null ? "null" : resourceId));
                }
                return resource;
            }
        } else {
            return resource;
        }
    }

    @Override
    public final boolean hasValue(String key) {
        boolean found;
        if (findLocalFile(key) != null) {
            found = true;
        } else {
            otZipArchive archive = (otZipArchive) this.archiveHolder.getValue();
            // True when the archive lists the path, even though nothing has been extracted yet.
            if (archive == null || !archive.ContainsPath(key)) {
                found = false;
            } else {
                found = true;
            }
        }
        return found;
    }

    public final FileEntry findLocalFile(String resourceId) {
        FileEntry fileEntry;
        // When source is not a Directory this yields null, and every lookup then falls through to
        // the archive.
        Directory directory = OTBaseObject.asType(this.source, Directory.class);
        if (directory != null) {
            fileEntry = (FileEntry) ((FileDirectory) directory).getFile(resourceId);
        } else {
            fileEntry = null;
        }
        return fileEntry;
    }

    @Override
    public final ByteStream2 OpenFile(String path) {
        DatabaseFile databaseFile = getResource(path);
        if (databaseFile != null) {
            return databaseFile.OpenReadonly();
        }

        return null; // Return null if no file was found
    }

    public final LazyValue archiveHolder;
    public final Object lock;
}
