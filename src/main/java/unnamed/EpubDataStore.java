/*
 * A SQLite data context for one EPUB publication. It reports schema version 4, builds typed record
 * objects over its own tables, and attaches the publication's side databases to a session under
 * fixed aliases. Construction requires both the settings object and the ContentMigrator, and it
 * registers this store as a result listener with the migrator. Views are created lazily for each
 * bit in selectTrack and tracked in completedSteps under lock, and the migration list wraps the
 * migrator in a single ActionRunner.
 */
package unnamed;

import core.otFoundation.exception.otArgumentNullException;

public final class EpubDataStore extends SqliteDataContext implements TrackTimeline, ResultListener2 {
    public static final LazyValue dataModelHolder = new LazyValue(new SchemaProvider(15));
    public final SettingsBase epubFile;
    public final LazyValue lazyValue;
    public final Object lock = new Object();
    /**
     * Bitmask of view groups already created. The constructor resets it to 0, and 65535 means
     * every bit is treated as done.
     */
    public int completedSteps = 65535;
    public final Executable service;

    /**
     * Schema registry shared by every instance, built on first access through dataModelHolder.
     */
    public static NotificationTableRegistry DataModel() {
        return (NotificationTableRegistry) dataModelHolder.getValue();
    }

    @Override
    public final int GetExpectedVersion() {
        return 4;
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return DataModel();
    }

    @Override
    public final void onResult(FileEntry fileEntry, SettingsBase settingsBase) {
        // Adopts the file delivered to this listener and switches to mode 1.
        SetFile(fileEntry);
        SetMode(1);
    }

    @Override
    public final TableOfContentsEntry getSampleAt(long id) {
        return new TableOfContentsEntry(id, this);
    }

    @Override
    public final ObjectList GetMigrations() {
        Object sharedObject = ObjectArray.defaults;
        Executable executable = this.service;
        // Falls back to the migrator singleton when no service is stored, and throws only if that
        // is also null.
        if (executable == null) {
            executable = ContentMigrator.getInstance();
        }
        ActionRunner actionRunner = new ActionRunner();
        if (executable == null) {
            throw new otArgumentNullException("service");
        }
        actionRunner.delegate = executable;
        // The migration list always has exactly one entry: the runner that delegates to that
        // service.
        return new ObjectArray(VersionedTask.class, new VersionedTask[]{actionRunner}, 1, false);
    }

    @Override
    public final AnchorRecord getChunk(long id) {
        return new AnchorRecord(id, this);
    }

    @Override
    public final ManifestItemRecord getFrame(long id) {
        return new ManifestItemRecord(id, this);
    }

    @Override
    public final SpineItem getRange(long id) {
        return new SpineItem(id, this);
    }

    public EpubDataStore(SettingsBase settingsBase, ContentMigrator contentMigrator, DatabaseFile databaseFile) {
        super(databaseFile);
        // Both dependencies are checked before any field is set, so a failed construction
        // registers no listener.
        if (settingsBase == null) {
            throw new otArgumentNullException("epubFile");
        }
        if (contentMigrator == null) {
            throw new otArgumentNullException("service");
        }
        this.completedSteps = 0;
        this.service = contentMigrator;
        this.epubFile = settingsBase;
        contentMigrator.registerListener(settingsBase, this);
        this.lazyValue = new LazyValue(new CallbackDispatcher(this, 6));
    }

    public static boolean attachDatabase(DatabaseFile databaseFile, String alias, DatabaseSession databaseSession) {
        if (databaseFile != null) {
            // Single quotes are doubled so the path stays valid inside the quoted SQL literal; for
            // example, it's.sqlite becomes it''s.sqlite.
            String escapedPath = databaseFile.getPath().replaceAll("'", "''");
            // An alias that is already attached counts as success without running ATTACH again; a
            // null file returns false.
            if (!databaseSession.isAttached(alias)) {
                if (!databaseSession.database.Execute(String.format("ATTACH '%1$s' AS '%2$s'", escapedPath, alias))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final long getPositionAt(long id) {
        return ProductIdReader.readProductId(this);
    }

    @Override
    public final long getOffsetFor(long id) {
        return id;
    }

    @Override
    public final long getDurationBetween(long id, long otherId) {
        return id;
    }

    @Override
    public final boolean applyOption(int i, DatabaseSession databaseSession) {
        SettingsBase settingsBase = this.epubFile;
        if (settingsBase != null && databaseSession != null) {
            // Nothing is attached, and false is returned, when the lazily produced container is
            // null or when the settings object or session is null.
            PublicationContainer publicationContainer = (PublicationContainer) this.lazyValue.getValue();
            if (publicationContainer != null) {
                CallbackDispatcher2 callbackDispatcher2 = new CallbackDispatcher2(settingsBase, publicationContainer, 7);
                boolean attached = true;
                // Each set bit in i attaches one database: 1 opf, 2 anchor, 4 block, 8 dictionary,
                // 16 related_content, 32 toc, 64 verse, 256 parsings, 128 lexemes. The
                // non-short-circuit & runs every requested attach even after one fails; for i = 3,
                // the result is true only if both opf and anchor attach.
                if ((i & 1) == 1) {
                    attached = attachDatabase(settingsBase.getResource(String.format("%1$s.sqlite", publicationContainer.path)), "opf", databaseSession);
                }
                if ((i & 2) == 2) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("AnchorIndex"), "anchor", databaseSession);
                }
                if ((i & 4) == 4) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("BlocksIndex"), "block", databaseSession);
                }
                if ((i & 8) == 8) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("DictionaryIndex"), "dictionary", databaseSession);
                }
                if ((i & 16) == 16) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("Content"), "related_content", databaseSession);
                }
                if ((i & 32) == 32) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("TocIndex"), "toc", databaseSession);
                }
                if ((i & 64) == 64) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("VerseIndex"), "verse", databaseSession);
                }
                if ((i & 256) == 256) {
                    attached &= attachDatabase((DatabaseFile) callbackDispatcher2.invoke("parsings"), "parsings", databaseSession);
                }
                if ((i & 128) == 128) {
                    return attachDatabase((DatabaseFile) callbackDispatcher2.invoke("lexemes"), "lexemes", databaseSession) & attached;
                }
                return attached;
            }
        }
        return false;
    }

    @Override
    public final EPubBlockLocation getSegment(long id) {
        // Takes the highest id in blocks; a value of 0 or less yields null.
        String format = String.format("SELECT id FROM %1$s ORDER BY id DESC LIMIT 1", "blocks");
        TypedArrayArgs typedArrayArgs = TypedArrayArgs.EMPTY;
        DbSetupTask dbSetupTask = EPubBlockLocation.rowMapper;
        long longValue = ((Long) Query(format, typedArrayArgs, SqliteDataContext.ScalarInt64)).longValue();
        if (longValue > 0) {
            return new EPubBlockLocation(longValue, this);
        }
        return null;
    }

    @Override
    public final EPubBlockLocation getTail(long id) {
        return new EPubBlockLocation(id, this);
    }

    @Override
    public final ContentMediaItem getBlock(long id) {
        return new ContentMediaItem(id, this);
    }

    @Override
    public final EPubBlockLocation getWindow(long id) {
        // Takes the lowest id in blocks, with the same null result for ids of 0 or less.
        String format = String.format("SELECT id FROM %1$s ORDER BY id ASC LIMIT 1", "blocks");
        TypedArrayArgs typedArrayArgs = TypedArrayArgs.EMPTY;
        DbSetupTask dbSetupTask = EPubBlockLocation.rowMapper;
        long longValue = ((Long) Query(format, typedArrayArgs, SqliteDataContext.ScalarInt64)).longValue();
        if (longValue > 0) {
            return new EPubBlockLocation(longValue, this);
        }
        return null;
    }

    @Override
    public final void selectTrack(int i) {
        // Returns early when every bit of i is already in completedSteps. For example,
        // completedSteps 5 and i 3 give 5 & 3 = 1, which is not 3, so the views for 3 are still
        // needed.
        if (this.epubFile != null && this.lazyValue != null && (this.service != null && (this.completedSteps & i) != i)) {
            // A nonzero current version marks all bits done and creates nothing.
            if (GetCurrentVersion() != 0) {
                this.completedSteps = 65535;
                return;
            }
            synchronized (this.lock) {
                // Checked again under the lock so that two threads requesting the same bits create
                // the views only once; afterwards, completedSteps 5 with i 3 becomes 7.
                if ((this.completedSteps & i) != i) {
                    ((ContentMigrator) this.service).createViews(this, i);
                    this.completedSteps = i | this.completedSteps;
                }
            }
        }
    }
}
