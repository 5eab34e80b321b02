/*
 * Serves many callable interfaces from one class, with an int kind fixed at construction choosing
 * what each call builds. The one-argument invoke ignores kind and always wraps a DatabaseFile in a
 * DatabaseFileFactory. invoke_2 takes no input and, by kind, builds table schemas, registries that
 * link schemas taken from lazy holders on other classes, or stores and managers wired up and
 * opened. invoke_4 builds row objects from a parent DatabaseAccess and a row id or a statement
 * cursor. Any kind without its own case falls to the default branch of the method called.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otData.sql.Sqlite3;
import core.otFoundation.application.android.IoC;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otReader.webTextView.otWebTextViewManager;

public final class ModelFactory implements ObjectAction, Transform, Invoker4 {
    /**
     * Read only by invoke_2 and invoke_4; the one-argument invoke behaves the same for every kind.
     */
    public final int kind;

    public ModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Throws ClassCastException for an argument that is not a DatabaseFile.
        DatabaseFile source = (DatabaseFile) obj;
        return new DatabaseFileFactory(source);
    }

    @Override
    public final Object invoke_2() {
        switch (this.kind) {
            case 0: {
                // Same column shape as kind 5, differing only in the table name.
                TableModel schema = ComposeHelpers.createConfiguredNode("CategoryResponses", 2, "ConsentValue", true, 0);
                schema.addColumn(2, 0, "ConsentCounter");
                return schema;
            }
            case 1: {
                // Creates the trust directory under the local folder and opens trust.sqlite inside
                // it, passing 3 to both calls.
                FileEntry file = ((FileDirectory) AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "trust").openFile(3, "trust.sqlite");
                ConsentDatabase trustDataStore = new ConsentDatabase(file);
                trustDataStore.lock = new Object();
                MeteredRequestSender meteredRequestSender = new MeteredRequestSender();
                trustDataStore.config = null;
                trustDataStore.networkClient = meteredRequestSender;
                trustDataStore.settings = new ManualResetEvent(true);
                trustDataStore.listeners = new WeakListenerList(TrustChangeListener.class);
                // Open runs only after every field above is assigned, so the store is returned
                // already opened.
                trustDataStore.Open(2);
                return trustDataStore;
            }
            case 2: {
                NotificationTableRegistry registry = new NotificationTableRegistry();
                // Every schema comes from a lazy holder on its owning class; all links are added
                // before any table is registered.
                TableModel setsSchema = (TableModel) SetsTable.lazyValue.getValue();
                TableModel categorySchema = (TableModel) CategoryTable.schema.getValue();
                TableModel serviceSchema = (TableModel) ServiceTable.cache.getValue();
                TableModel categoryResponseSchema = (TableModel) CategoryResponse.tableModelHolder.getValue();
                TableModel serviceResponseSchema = (TableModel) ServiceResponse.responseLazy.getValue();
                TableModel receiptSchema = (TableModel) ConsentReceiptSender.sharedWriter.getValue();
                // Services and category responses refer to categories, and service responses refer
                // to services. Receipts then get relations to both response tables.
                serviceSchema.addReference(categorySchema);
                categoryResponseSchema.addReference(categorySchema);
                serviceResponseSchema.addReference(serviceSchema);
                receiptSchema.addRelation(categoryResponseSchema, 0, false, 0);
                receiptSchema.addRelation(serviceResponseSchema, 0, false, 0);
                // Registration follows dependency order. Sets and categories come first, and
                // receipts, which relate to both response tables, come last.
                registry.registerTable(setsSchema);
                registry.registerTable(categorySchema);
                registry.registerTable(serviceSchema);
                registry.registerTable(categoryResponseSchema);
                registry.registerTable(serviceResponseSchema);
                registry.registerTable(receiptSchema);
                return registry;
            }
            case 3: {
                TableModel schema = new TableModel("ReceiptRequests", true);
                // CreatedDate is built by hand so it can carry the SQLite default datetime('now'),
                // which fills the column when an insert leaves it out. The other three columns go
                // through addColumn.
                SqlColumnDefinition createdDateColumn = new SqlColumnDefinition();
                createdDateColumn.dataType = 1;
                createdDateColumn.columnName = "CreatedDate";
                createdDateColumn.defaultExpression = "datetime('now')";
                schema.addColumnDefinition(createdDateColumn);
                schema.addColumn(1, 0, "ResponseDate");
                schema.addColumn(1, 0, "RequestContents");
                schema.addColumn(1, 0, "ResponseContents");
                return schema;
            }
            case 4: {
                TableModel schema = ComposeHelpers.createConfiguredNode("Services", 1, "Title", true, 0);
                schema.addColumn(2, 0, "Version");
                schema.addColumn(1, 0, "Identifier");
                return schema;
            }
            case 5: {
                TableModel schema = ComposeHelpers.createConfiguredNode("ServiceResponses", 2, "ConsentValue", true, 0);
                schema.addColumn(2, 0, "ConsentCounter");
                return schema;
            }
            case 6: {
                TableModel schema = ComposeHelpers.createConfiguredNode("Sets", 2, "Version", true, 0);
                schema.addColumn(1, 0, "CommitHash");
                return schema;
            }
            case 8: {
                // Registers three tables with no references or relations between them.
                NotificationTableRegistry registry = new NotificationTableRegistry();
                registry.registerTable((TableModel) ReadRange.factory.getValue());
                registry.registerTable((TableModel) ReadXrefsRecord.cache.getValue());
                registry.registerTable((TableModel) ImageUsage.usageModel.getValue());
                return registry;
            }
            case 9: {
                // The reporting database lives in the user data folder. A null file throws before
                // the path is stored.
                FileEntry file = ((FileDirectory) AppServices.getUserData()).openFile(3, "reporting_v2.sqlite");
                ConnectionHolder sqlite = new ConnectionHolder();
                sqlite.connectionFactory = DatabaseFileFactory.CREATOR;
                if (file == null) {
                    throw new otArgumentNullException("file");
                }
                sqlite.databasePath = file;
                otLibrary library = otLibrary.getInstance();
                AnnotationUpdater app = new AnnotationUpdater();
                app.library = library;
                // The library is checked only after it is placed in the AnnotationUpdater, but a
                // null still aborts before any queue or manager is built.
                if (library == null) {
                    throw new otArgumentNullException("provider");
                }
                DefaultTransport transport = new DefaultTransport();
                // The report queue gets the SQLite holder, a metered sender over a fresh
                // transport, and its own executor.
                AsyncPostDispatcher reportQueue = new AsyncPostDispatcher();
                reportQueue.context = sqlite;
                reportQueue.dataContext = new MeteredRequestSender(transport);
                reportQueue.resultContext = new AppContext();
                reportQueue.actionContext = new PlainValue();
                reportQueue.executor = new TaskManager(1, 0);
                MelvoVioAccountManager accounts = MelvoVioAccountManager.getInstance();
                UsageManager usageManager = new UsageManager();
                usageManager.lock = new Object();
                // This check comes after the manager object exists but before openConnection, so a
                // null account manager throws without opening the reporting database.
                if (accounts == null) {
                    throw new otArgumentNullException("accountManager");
                }
                usageManager.connection = sqlite.openConnection();
                usageManager.accountManager = accounts;
                usageManager.wordIndexer = app;
                usageManager.library = library;
                usageManager.dataLibrary = library;
                usageManager.pendingRecords = new KeyedStore(ReadXrefsRecord.class);
                usageManager.dispatcher = reportQueue;
                // Both pending fields start at -1 rather than 0.
                usageManager.pendingIndex = -1;
                usageManager.pendingCount = -1;
                // OnResume is called on the calling thread right after the runnable is handed to
                // the main thread.
                IoC.Graph().ThreadDelegate().runInMainThread(new DeferredDispatchRunnable(usageManager, 2));
                usageManager.OnResume();
                MeteredRequestSender timeoutsSender = new MeteredRequestSender();
                TaskHandler callback = new TaskHandler(usageManager, 7);
                HttpMethod method = HttpMethod.GET;
                // A fresh sender issues a GET for the timeouts JSON, and TaskHandler kind 7 on the
                // manager receives the result. The manager is returned without waiting for the
                // request.
                timeoutsSender.executeAsync(new RequestAuthenticator(method, ServiceUrls.serverUrl("messages.server", "www.", "service.example") + "/static/app_assets/timeouts.json", 0), callback);
                return usageManager;
            }
            case 17: {
                BookNameTable bookNameTable = BookNameTable.INSTANCE;
                // The file name embeds the locale's language, so "de" looks for booknames_de.txt.
                // If that file is missing, booknames_en.txt is tried.
                String fileName = TextString.join("", "booknames_", otDevice.Instance().GetLocaleLanguage(), ".txt");
                FileDirectory installFolder = (FileDirectory) AppServices.getApplicationData().GetInstallFolder();
                DatabaseFile bookNamesFile = installFolder.getFile(fileName);
                if (bookNamesFile == null) {
                    bookNamesFile = installFolder.getFile("booknames_en.txt");
                }
                // Value stays null when neither file exists or when Open returns anything but 0.
                // Dispose runs in finally, even if reading the contents throws.
                String value = null;
                if (bookNamesFile != null) {
                    AbstractFileAccess fileAccess = AbstractFileAccess.CreateInstance();
                    try {
                        if (fileAccess.Open(bookNamesFile, 0) == 0) {
                            value = fileAccess.FileContentsAsUTF8().value.toString();
                        }
                    } finally {
                        fileAccess.Dispose();
                    }
                }
                // Built-in book name aliases, used when no book names file could be read.
                return value == null
                        ? "gen,ge,gn,genesis\nexo,ex,exod,exodus\nle,leviticus,lev,lv\nnu,num,numbers,nm\nde,deuteronomy,deut,deu,du,dt\njos,josh,joshua\njdg,judges,judg,jgs,jud\nru,ruth,rth\n1 sa,1sa,1samuel,1 samuel,1 sam,1sam,1 kingdoms,i samuel,1-sam,1-sa,1-samuel,first samuel,1 sm,isam\n2 sa,2sa,2samuel,2 samuel,2 sam,2sam,2 kingdoms,ii samuel,2-sam,2-sa,2-samuel,second samuel,2 sm,iisam\n1 ki,1ki,1kings,1 kings,1 kgs,1 kin,i kings,1kings,3 kingdoms,1-kings,1-ki,1-king,first kings,iki\n2 ki,2ki,2kings,2 kings,2 kgs,2 kin,ii kings,2kings,4 kingdoms,2-kings,2-ki,2-king,second kings,iiki\n1 ch,1ch,1chr,1chronicles,1 chronicles,1 chr,1 chron,1chron,i chronicles,1-ch,1-chr,1-chron,1-chronicles,first chronicles,ich\n2 ch,2ch,2chr,2chronicles,2 chronicles,2 chr,2 chron,2chron,ii chronicles,2-ch,2-chr,2-chron,2-chronicles,second chronicles,iich\nezr,ezra\nne,neh,nehemiah\nes,esther,esth,est\njb,job\nps,psalm,psalms,psa,pss\npr,proverbs,pro,prov,prv\nec,ecc,ecclesiastes,eccles,ecclesiastics,eccl\nsong of songs,song of solomon,ss,so\nisaiah,isa,isi\nje,jeremiah,jer\nla,lamentations,lam\nez,ezekiel,ezek,ezk,eze\nda,daniel,dan,dn\nho,hosea,hos,hs\njl,joel,joe\namos,amo\nob,obadiah,obad,obd\njnh,jonah,jon\nmi,micah,mic\nna,nahum,nah\nhab,habakkuk\nzep,zephaniah,zeph\nhag,haggai,hg\nzch,zec,zech,zec,zechariah\nmal,malachi\nmat,matthew,mt,matt\nmar,mark,mk,mr\nlk,luke,lu,luk\njn,john,joh\nac,acts,act\nrm,romans,roman,rom,roms,ro\n1cor,1 co,1co,1corinthians,1 corinthians,1 cor,i cor,i corinthians,1-cor,1-co,1-corinthians,first corinthians\n2cor,2 co,2co,2corinthians,2 corinthians,2 cor,ii cor,ii corinthians,2-cor,2-co,2-corinthians,second corinthians\nga,galatians,gal\nep,ephesians,eph\nphil,philippians,php,philipians,phillipians,phi,phl\ncol,colossians,co\n1 th,1th,1thessalonians,1 thessalonians,1 thess,1 thes,i thessalonians,1-thess,1-th,1-thessalonians,first thessalonians,ith\n2 th,2th,2thessalonians,2 thessalonians,2 thess,2 thes,ii thessalonians,2-thess,2-th,2-thessalonians,second thessalonians,iith\n1 ti,1ti,1timothy,1 timothy,1 tim,i timothy,1-ti,1-tim,1-timothy,first timothy,1 tm,1tim,iti\n2 ti,2ti,2timothy,2 timothy,2 tim,2tim,ii timothy,2-ti,2-tim,2-timothy,second timothy,2 tm,2tim,iiti\nti,titus,tit\nphile,philemon,phlm,philm,pm,philem,phm\nhb,hebrews,heb,he\nja,james,jas,jms,jam\n1 pe,1pe,1peter,1 peter,1 pet,i peter,1-pe,1-pet,1-peter,first peter,1 pt,1pet\n2 pe,2pe,2peter,2 peter,2 pet,ii peter,2-pe,2-pet,2-peter,second peter,2 pt,2pet\n1 jn,1jn,1john,1 john,i john,1-jn,1-john,first john,1jo\n2 jn,2jn,2john,2 john,ii john,2-jn,2-john,second john,2jo\n3 jn,3jn,3john,3 john,iii john,3-jn,3-john,third john,3jo\njde,jude\napoc,revelation,rev,rv,re"
                        : value;
            }
            case 18: {
                NotificationTableRegistry registry = new NotificationTableRegistry();
                // Metadata is registered first and takes no links.
                registry.registerTable((TableModel) MetadataEntity2.FACTORY.getValue());
                // Collections and verse ranges are joined through tracks, which also refer to
                // their entity refs.
                TableModel sourceSchema = (TableModel) CollectionEntity.arrayFactory.getValue();
                TableModel joinSchema = (TableModel) TrackItem.cache.getValue();
                TableModel targetSchema = (TableModel) BaseContentHolder.defaultValue.getValue();
                TableModel referencedSchema = (TableModel) ObjectListBase.factory.getValue();
                joinSchema.addRelation(sourceSchema, 0, false, 0);
                joinSchema.addRelation(targetSchema, 0, false, 0);
                joinSchema.addReference(referencedSchema);
                // The join table is registered between its two relation targets, with entity refs
                // last.
                registry.registerTable(sourceSchema);
                registry.registerTable(joinSchema);
                registry.registerTable(targetSchema);
                registry.registerTable(referencedSchema);
                return registry;
            }
            case 19:
                return ComposeHelpers.createConfiguredNode("entity_refs", 1, "identifier", true, 6);
            case 21: {
                TableModel schema = ComposeHelpers.createConfiguredNode("metadata", 1, "key", true, 0);
                schema.addColumn(1, 0, "value");
                return schema;
            }
            case 22: {
                TableModel schema = ComposeHelpers.createConfiguredNode("tracks", 1, "title", true, 2);
                schema.addColumn(1, 0, "description");
                schema.addColumn(2, 2, "length");
                schema.addColumn(1, 2, "url");
                schema.addColumn(1, 2, "url_type");
                return schema;
            }
            case 23:
                return ComposeHelpers.createConfiguredNode("collections", 1, "title", true, 2);
            case 24: {
                // Verse ranges use an RTreeTable rather than a TableModel, and its start and end
                // columns come from addStartEndColumns.
                RTreeTable schema = new RTreeTable("verse_ranges");
                schema.addStartEndColumns();
                return schema;
            }
            case 25: {
                int windowType = otWebTextViewManager.WEB_VIEW_WIN_TYPE_MAIN;
                // Returns the manager held by the IoC graph instead of building a new one.
                return IoC.Graph().getWebTextViewManager();
            }
            case 26: {
                ComponentKey key = ComponentHolder.DEFAULT_KEY;
                // Each call builds a new ComponentHolder.Impl.
                return new ComponentHolder.Impl();
            }
            // Reached by every kind without a case above, such as 7, 20 and the kinds that
            // invoke_4 handles.
            default: {
                TableModel schema = new TableModel("read_xrefs", true);
                // The date column defaults to SQLite's CURRENT_TIMESTAMP, and posted is added
                // through addColumnWithFlag with false.
                schema.addColumnWithDefault(5, "date", "CURRENT_TIMESTAMP");
                schema.addColumn(1, 2, "uid");
                schema.addColumnWithFlag(0, "posted", false);
                schema.addColumn(2, 2, "customer");
                schema.addColumn(1, 2, "subscriptions");
                schema.addColumn(2, 2, "productId");
                schema.addColumn(5, 2, "productBuild");
                schema.addColumn(2, 2, "wordCount");
                return schema;
            }
        }
    }

    @Override
    public final Object invoke_4(Object obj, Object obj2) {
        switch (this.kind) {
            case 10: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                Long l = (Long) obj2;
                return new ReadRange(l.longValue(), parent);
            }
            case 11: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                Long l = (Long) obj2;
                return new ImageUsage(l.longValue(), parent);
            }
            case 12: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                Long l = (Long) obj2;
                return new ReadXrefsRecord(l.longValue(), parent);
            }
            case 13: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                RowCursor cursor = (RowCursor) obj2;
                // The cursor must be a SqliteStatement. Each call steps one row and reads column 0
                // as a 64-bit id. It returns null once step reports no further row, which marks
                // the end for the caller.
                SqliteStatement sqliteStatement = (SqliteStatement) cursor;
                return sqliteStatement.step() ? new ReadRange(Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0), parent) : null;
            }
            case 14: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                Long l = (Long) obj2;
                return new ReadRange(l.longValue(), parent);
            }
            case 15: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                Long l = (Long) obj2;
                return new ImageUsage(l.longValue(), parent);
            }
            case 16: {
                DatabaseAccess parent = (DatabaseAccess) obj;
                Long l = (Long) obj2;
                return new ReadXrefsRecord(l.longValue(), parent);
            }
            default: {
                // Argument order is reversed here, with the id first and the parent second. The id
                // is passed boxed, not unboxed as in the other cases.
                Long l = (Long) obj;
                DatabaseAccess parent = (DatabaseAccess) obj2;
                return new MetadataEntity2(l, parent);
            }
        }
    }
}
