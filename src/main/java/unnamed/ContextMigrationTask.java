/*
 * Builds or refreshes a per-book SQLite context database named after the book, then notifies
 * listeners. An existing cached file is kept when its schema version is 4 and ContentMigrator
 * confirms its build stamp. Otherwise an in-memory database is filled through EpubDataStore,
 * restructured inside one transaction, saved to the file cache and announced. The context's lock
 * guards the sessions map and the inProgress set, and on every normal return the book's path is
 * removed from inProgress.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

public final class ContextMigrationTask extends OTBaseObject implements Task2 {
    public SettingsBase book;
    public ContentMigrator context;

    @Override
    public final String TaskName() {
        return "ContextMigrationTask";
    }

    @Override
    public final void doTask(CancellationToken token) {
        boolean success;
        FileEntry fileEntry;
        boolean doMigrate = true;
        // A book named Sample gives "Sample.sqlite". The same name is used for the version check,
        // the save and the later lookup.
        String bookContextDbFileName = String.format("%1$s.sqlite", ((NamedItem) this.book.source).GetName());
        FileEntry fileEntry2 = (FileEntry) this.context.fileCache.getFile(bookContextDbFileName);
        if (fileEntry2 != null) {
            SqliteDataContext sqliteDataContext = new SqliteDataContext(fileEntry2);
            try {
                // An open failure, a version other than 4 or a stale build stamp each leave
                // doMigrate true, so the file is rebuilt; the finally block disposes the context
                // in every case.
                if (!sqliteDataContext.Open(1)) {
                    otLogger.Instance().LogError(String.format("Could not open book context to check version: %1$s", ((NamedItem) this.book.source).GetName()));
                    success = false;
                } else if (sqliteDataContext.GetCurrentVersion() != 4) {
                    success = false;
                } else {
                    success = ContentMigrator.isBuildStampCurrent(this.book, sqliteDataContext);
                    if (success) {
                        otLogger.Instance().LogInfo(String.format("Already migrated book context: %1$s", ((NamedItem) this.book.source).GetName()));
                    }
                }
                if (success) {
                    doMigrate = false;
                }
            } finally {
                sqliteDataContext.Dispose();
            }
        }
        if (doMigrate) {
            otLogger.Instance().LogInfo("Migrating " + ((NamedItem) this.book.source).GetName() + "...");
            // The database is built in memory and written to the file cache only after every step
            // reports success.
            SqliteMemoryFile sqliteMemoryFile = new SqliteMemoryFile();
            EpubDataStore epubDataStore = new EpubDataStore(this.book, this.context, sqliteMemoryFile);
            boolean result = false;
            if (epubDataStore.Open(2)) {
                boolean result8 = false;
                DatabaseSession databaseSession = epubDataStore.GetDatabaseHandle();
                try {
                    epubDataStore.applyOption(65535, databaseSession);
                    String script = TextString.joinAll(";", "PRAGMA synchronous=OFF", "PRAGMA count_changes=OFF", "PRAGMA journal_mode=MEMORY", "PRAGMA temp_store=MEMORY");
                    boolean result3 = true & databaseSession.database.Execute(script);
                    if (databaseSession.database.Execute("BEGIN")) {
                        this.context.createViews(epubDataStore, 65535);
                        ItemList stringsList = new ItemList(String.class);
                        ItemList stringsList2 = new ItemList(String.class);
                        // Entries of the first list are executed as DROP INDEX names, and entries
                        // of the second are executed as statements after the table and view work,
                        // so indexes are absent while that work runs.
                        epubDataStore.Query("SELECT name, sql FROM sqlite_master WHERE type='index'", (PairCallback) new CallbackDispatcher2(stringsList, stringsList2));
                        boolean result4 = result3;
                        for (Object index : stringsList.items) {
                            result4 &= databaseSession.database.Execute(String.format("DROP INDEX %1$s", (String) index));
                        }
                        ItemList stringsList3 = new ItemList(String.class);
                        // After the query returns, stringsList3 is executed statement by
                        // statement, and the query's Boolean result joins the success flag.
                        DispatchingCallback callback = new DispatchingCallback(stringsList3, 10, epubDataStore, databaseSession);
                        String script2 = "SELECT name,type FROM temp.sqlite_master WHERE type IN ('table','view')";
                        boolean result5 = ((Boolean) epubDataStore.Query(script2, (Invoker4) callback)).booleanValue() & result4;
                        for (Object content : stringsList3.items) {
                            result5 &= databaseSession.database.Execute((String) content);
                        }
                        for (Object content2 : stringsList2.items) {
                            result5 &= databaseSession.database.Execute((String) content2);
                        }
                        // On failure the transaction is rolled back, but the commit loop below
                        // still runs; result8 stays false through result5 either way.
                        if (!result5) {
                            databaseSession.database.Execute("ROLLBACK TRANSACTION");
                        }
                        // retry the commit a few times before giving up
                        int retryCount = 0;
                        boolean result6 = false;
                        while (true) {
                            // result6 is OR-ed, so the first successful COMMIT ends the loop. For
                            // example, failures on attempts 1 and 2 followed by success on attempt
                            // 3 exit with retryCount 2.
                            result6 |= databaseSession.database.Execute("COMMIT TRANSACTION");
                            // Allows at most six COMMIT attempts with 250 ms pauses between them.
                            // An interrupt during a pause restores the interrupt status and stops
                            // retrying.
                            if (result6 || ++retryCount > 5) {
                                break;
                            }
                            try {
                                Thread.sleep(250L);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                        result8 = result6 & result5;
                    }
                } catch (Throwable th) {
                    // On any thrown error the session is disposed and the error is rethrown; the
                    // normal path disposes it right after the try.
                    if (databaseSession != null) {
                        databaseSession.Dispose();
                    }
                    throw th;
                }
                databaseSession.Dispose();
                result = result8;
            }
            // Only a fully successful build is saved. saveTo's result is folded in, and fileEntry2
            // is refreshed to the saved file, which listeners then receive.
            if (result) {
                DatabaseSession databaseSession2 = epubDataStore.GetDatabaseHandle();
                try {
                    result &= databaseSession2.saveTo(this.context.fileCache, bookContextDbFileName);
                    fileEntry = (FileEntry) this.context.fileCache.getFile(bookContextDbFileName);
                    fileEntry2 = fileEntry;
                } finally {
                    databaseSession2.Dispose();
                }
            }
            if (result) {
                otLogger.Instance().LogInfo("Migration of " + ((NamedItem) this.book.source).GetName() + " complete");
                String name = ((NamedItem) this.book.source).GetName();
                ItemList listeners;
                // Listeners from the book-name entry and the "allFiles" entry are copied while
                // holding the lock, then notified after it is released.
                synchronized (this.context.lock) {
                    listeners = new ItemList(ResultListener2.class);
                    WeakListenerList bounceStore = (WeakListenerList) this.context.sessions.get(name);
                    if (bounceStore != null) {
                        for (Object listener : bounceStore.liveListeners().items) {
                            listeners.add((ResultListener2) listener);
                        }
                    }
                    WeakListenerList allStore = (WeakListenerList) this.context.sessions.get("allFiles");
                    if (allStore != null) {
                        for (Object listener2 : allStore.liveListeners().items) {
                            listeners.add((ResultListener2) listener2);
                        }
                    }
                }
                for (Object listener3 : listeners.items) {
                    ((ResultListener2) listener3).onResult(fileEntry2, this.book);
                }
            } else {
                otLogger.Instance().LogError(String.format("Migration failed: %1$s", ((NamedItem) this.book.source).GetName()));
                // On failure, any file found earlier is deleted.
                if (fileEntry2 != null) {
                    fileEntry2.delete();
                }
            }
            epubDataStore.Close();
        }
        // Runs after both the skip path and the migrate path.
        synchronized (this.context.lock) {
            this.context.inProgress.remove(((NamedItem) this.book.source).getPath());
        }
    }
}
