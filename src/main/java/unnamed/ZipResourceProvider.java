/*
 * Serves files for a library item from zip archives, extracting entries into a FileDirectory store
 * that serves as an on-disk cache. getResource tries the primary archive, opened from the library
 * file, and then a fallback archive, which is the entry OEBPS/zz_Text.zip extracted from the
 * primary. Both archives open lazily under archiveLock and are dropped when a library change event
 * carries the number parsed from this library's name, so the next request reopens them. Paths lose
 * leading slashes and backslashes before lookup, and extraction runs under a class-wide lock.
 */
package unnamed;

import core.otFoundation.zip.otZipArchive;

import java.io.File;
import java.util.HashSet;

public final class ZipResourceProvider extends SettingsBase implements LibraryChangeListener {
    public static final LazyValue cache = new LazyValue(new SchemaProvider2(1));
    public static final Object lock = new Object();
    /**
     * Matches one or more leading slashes or backslashes, so /OEBPS/a.html is looked up as
     * OEBPS/a.html.
     */
    public static final RegexMatcher pathPrefixPattern = new RegexMatcher("^[\\\\/]+");
    public Object archiveLock;
    public otZipArchive fallbackArchive;
    public DatabaseFile library;
    public otZipArchive primaryArchive;
    public FileDirectory store;

    public DatabaseFile lookupEntry(String relativePath, otZipArchive otziparchive) {
        // Normalised first so the store and the archive see the same relative key.
        relativePath = pathPrefixPattern.pattern.matcher(relativePath).replaceAll("");
        DatabaseFile databasefile;
        // The static lock covers both the check and the extraction, so no two threads in any
        // instance extract an entry at the same time.
        synchronized(lock) {
            databasefile = this.store.getFile(relativePath);
            // Extract from the archive when there is no cached copy or it is not newer than the library file
            if(databasefile == null || (new File(((FileEntry)databasefile).file.getAbsolutePath())).lastModified() <= (new File(this.library.getPath())).lastModified()) {
                // Example: a cached copy modified at 100 against a library at 200 gives 100 <=
                // 200, so it is extracted again; with no archive, the stale copy or null is
                // returned instead.
                if(otziparchive != null) {
                    databasefile = otziparchive.ExtractEntry(relativePath, this.store, relativePath);
                }
                return databasefile;
            }
        }

        return databasefile;
    }

    public otZipArchive getFallbackArchive() {
        otZipArchive otziparchive;
        synchronized(this.archiveLock) {
            if(this.fallbackArchive == null) {
                // The fallback zip lives inside the primary archive, so this may first open the
                // primary and extract the entry; calling getPrimaryArchive re-enters archiveLock,
                // which Java monitors allow.
                Object object = this.lookupEntry("OEBPS/zz_Text.zip", this.getPrimaryArchive());
                // When the entry is not found, fallbackArchive stays null and the lookup is tried
                // again on the next call.
                if(object == null) {
                    object = null;
                }
                else {
                    object = otZipArchive.CreateInstance(((DatabaseFile)object), 0);
                }

                this.fallbackArchive = ((otZipArchive)object);
            }

            otziparchive = this.fallbackArchive;
        }

        return otziparchive;
    }

    public otZipArchive getPrimaryArchive() {
        synchronized(this.archiveLock) {
            if(this.primaryArchive == null) {
                // Built once and then reused until OnLibraryChange clears it.
                this.primaryArchive = otZipArchive.CreateInstance(this.library, 0);
            }

            return this.primaryArchive;
        }
    }

    @Override
    public void OnLibraryChange(StringListHolder stringlistholder) {
        // Only events whose position is 23 or 27 are acted on; all others return at once.
        if(stringlistholder.position != 23 && stringlistholder.position != 27) {
            return;
        }

        String s = this.library.GetName();
        // The library name is reduced by parseLeadingLong and compared with each event item, which
        // must be a Long or the cast throws.
        long v = StringFormatUtils.parseLeadingLong(new TextString(s).value);
        for(Object object: stringlistholder.items.items) {
            if(((Long)object).longValue() != v) {
                continue;
            }

            // A match clears both archives so later calls reopen them; files already in the store
            // stay and are rechecked by timestamp in lookupEntry.
            synchronized(this.archiveLock) {
                this.primaryArchive = null;
                this.fallbackArchive = null;
            }
        }
    }

    @Override
    public ByteStream2 OpenFile(String s) {
        // Null when neither archive nor the store yields the path.
        DatabaseFile databasefile = this.getResource(s);
        if(databasefile == null) {
            return null;
        }

        return databasefile.OpenReadonly();
    }

    @Override
    public DatabaseFile getResource(String s) {
        otZipArchive otziparchive = this.getPrimaryArchive();
        DatabaseFile databasefile = this.lookupEntry(s, otziparchive);
        // The fallback is consulted only when the primary lookup returns null.
        if(databasefile == null) {
            otZipArchive otziparchive1 = this.getFallbackArchive();
            databasefile = this.lookupEntry(s, otziparchive1);
        }

        return databasefile;
    }

    @Override
    public boolean hasValue(String s) {
        boolean z = false;
        // Unlike getResource, any stored copy counts as present whatever its age, and the
        // requested path itself is never extracted.
        s = ZipResourceProvider.pathPrefixPattern.pattern.matcher(s).replaceAll("");
        if(this.store.getFile(s) != null) {
            return true;
        }

        otZipArchive otziparchive = this.getPrimaryArchive();
        if(otziparchive != null && otziparchive.ContainsPath(s)) {
            return true;
        }

        otZipArchive otziparchive1 = this.getFallbackArchive();
        if(otziparchive1 != null && otziparchive1.ContainsPath(s)) {
            z = true;
        }

        return z;
    }

    public ZipResourceProvider(LibraryItem libraryitem) {
        super(libraryitem);
    }
}
