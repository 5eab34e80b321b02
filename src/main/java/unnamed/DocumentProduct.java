package unnamed;

import core.otBook.library.drm.DRMManager;
import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.exception.otException;
import core.otFoundation.image.otImage;
import core.otFoundation.logging.otLogger;
import core.otFoundation.util.otIncomparableException;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * A row of the documents_as_products table with cached derived values. It listens for library
 * changes to drop those caches.
 */
public final class DocumentProduct extends ManagedObject implements DocumentContentItem, LibraryChangeListener {
    public static TableModel tableModelCache;
    public ProductContext contentCache = null;
    public LibraryEntry textFileCache = null;
    public TextString titleCache;
    public TextString descriptionCache = null;
    public JsonArray authorsCache;
    public JsonArray authorNamesCache;
    public TextString seriesNameCache;
    public RecentTextLocation locationRecordCache;
    public JsonArray componentsCache = null;
    public BookCoverImage locationCache = null;
    public final otLibrary library;
    public RecentTextLocation recordCache;
    /**
     * cacheLock guards the title, description, author, series, location and file caches.
     * relationLock guards only componentsCache. Caches are computed outside the lock. The first
     * value stored wins, and later callers receive that value.
     */
    public final Object cacheLock = new Object();
    public final Object relationLock = new Object();

    public DocumentProduct(long id, otLibrary library) {
        super(id, TableName(), library != null ? library.GetManagedDataContext() : null);
        this.library = library;
        this.authorsCache = null;
        this.authorNamesCache = null;
        this.seriesNameCache = null;
        this.locationRecordCache = null;
        this.recordCache = null;
        this.titleCache = null;
        // Every construction registers another listener, including each instance returned by
        // findById and findInLibrary.
        EventHub.getInstance().addListener(this);
    }

    public static DocumentProduct findById(final long id) {
        return findInLibrary(id, otLibrary.getInstance());
    }

    /**
     * Never creates a row. Returns null for a missing library, context or row.
     */
    public static DocumentProduct findInLibrary(final long id, final otLibrary library) {
        if (library == null) {
            return null;
        }
        final DataContext context = library.GetManagedDataContext();
        if (context == null) {
            return null;
        }
        if (!context.objectExists(id, TableName(), false)) {
            return null;
        }
        return new DocumentProduct(id, library);
    }

    public static TableModel TableModel() {
        if (DocumentProduct.tableModelCache == null) {
            DocumentProduct.tableModelCache = new TableModel("documents_as_products", false);
            final SqlColumnDefinition titleColumn = new SqlColumnDefinition();
            titleColumn.columnName = "title";
            titleColumn.dataType = 1;
            titleColumn.notNull = true;
            titleColumn.autoIncrement = false;
            // The placeholder is also matched in isVisibleInLibrary; change both together.
            final TextString defaultTitle = new TextString("Fetching info...");
            if (titleColumn.value != defaultTitle) {
                titleColumn.value = defaultTitle;
            }
            // Each attachValue call takes the finished previous definition and returns the next
            // one to fill. The last one, local_file_info_set, is added with addColumn.
            final SqlColumnDefinition abbreviatedTitleColumn = ComposeHelpers.attachValue(DocumentProduct.tableModelCache, titleColumn);
            abbreviatedTitleColumn.columnName = "abbreviated_title";
            abbreviatedTitleColumn.dataType = 1;
            abbreviatedTitleColumn.notNull = true;
            abbreviatedTitleColumn.autoIncrement = false;
            final SqlColumnDefinition autoDownloadColumn = ComposeHelpers.attachValue(DocumentProduct.tableModelCache, abbreviatedTitleColumn);
            autoDownloadColumn.columnName = "can_auto_download";
            autoDownloadColumn.dataType = 2;
            autoDownloadColumn.notNull = true;
            autoDownloadColumn.autoIncrement = false;
            autoDownloadColumn.SetLongValue(1L);
            final SqlColumnDefinition storeInfoColumn = ComposeHelpers.attachValue(DocumentProduct.tableModelCache, autoDownloadColumn);
            storeInfoColumn.columnName = "store_info_set";
            storeInfoColumn.dataType = 2;
            storeInfoColumn.notNull = true;
            storeInfoColumn.autoIncrement = false;
            storeInfoColumn.SetLongValue(0L);
            final SqlColumnDefinition localFileInfoColumn = ComposeHelpers.attachValue(DocumentProduct.tableModelCache, storeInfoColumn);
            localFileInfoColumn.columnName = "local_file_info_set";
            localFileInfoColumn.dataType = 2;
            localFileInfoColumn.notNull = true;
            localFileInfoColumn.autoIncrement = false;
            localFileInfoColumn.SetLongValue(0L);
            DocumentProduct.tableModelCache.addColumn(localFileInfoColumn);
            DocumentProduct.tableModelCache.addLongColumn(2, 2, 0L, "user_categories");
            DocumentProduct.tableModelCache.addLongColumn(2, 2, 0L, "document_type");
            DocumentProduct.tableModelCache.addBooleanColumn(0, "display_in_library", true);
            DocumentProduct.tableModelCache.addBooleanColumn(0, "user_hidden", false);
            DocumentProduct.tableModelCache.addStringColumn(2, 0, "last_opened");
            DocumentProduct.tableModelCache.addBooleanColumn(2, "owns_product", false);
            final TableModel model = DocumentProduct.tableModelCache;
            // The two bookset id columns sit between setIndexFlag(2) and setIndexFlag(1). Keep
            // them there.
            model.setIndexFlag(2);
            model.addStringColumn(2, 0, "book_set_upgrade_id");
            model.addStringColumn(2, 0, "parent_bookset_id");
            model.setIndexFlag(1);
        }
        return DocumentProduct.tableModelCache;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    /**
     * Does not check for an existing row; findOrCreate does. Failures are logged to telemetry and
     * return null.
     */
    public static DocumentProduct create(final otLibrary library, final long id, final boolean notify) {
        if (library == null) {
            return null;
        }
        final DataContext context = library.GetManagedDataContext();
        if (context == null) {
            otTelemetry.LogExceptionMessage("context is null, productId=" + id);
            return null;
        }
        if (!context.createRecord(id, null, TableName())) {
            otTelemetry.LogExceptionMessage("Could not create new managed data, productId=" + id);
            return null;
        }
        final DocumentProduct product = new DocumentProduct(id, library);
        if (notify) {
            library.notifyChange(new long[] { id }, 9, true);
        }
        return product;
    }

    /**
     * Only a newly created 21698 row gets display_in_library cleared. An existing row keeps its
     * value.
     */
    public static DocumentProduct findOrCreate(final otLibrary library, final long id, final boolean notify) {
        if (library == null) {
            return null;
        }
        final DocumentProduct existing = findInLibrary(id, library);
        if (existing != null) {
            return existing;
        }
        final DocumentProduct created = create(library, id, notify);
        // The system dictionary is never listed in the library
        if (id == 21698L) {
            created.putInt64AtColumnNamed("display_in_library", 0L);
            created.Save();
        }
        return created;
    }

    @Override
    public final boolean CanCompare(final ComparableItem item, final String s) {
        return item instanceof DocumentProduct && (s == null || s == "TITLE");
    }

    @Override
    public final long CompareToObject(final ComparableItem item) {
        return this.CompareToObject(item, null);
    }

    /**
     * Links the author to this product inside one transaction. When the link succeeds and a
     * resolver is given, it also creates or updates the document-author row. That row carries
     * role, file_as, sort order and display name. Change 16 is sent only when notify is set, the
     * link succeeded and store info is set.
     */
    public final void associateAuthor(final Author author, final TextResolver textResolver, final boolean notify) {
        final DataContext context = this.mManagedDataContext;
        if (context != null) {
            final otLibrary library = this.library;
            if (library != null) {
                context.beginTransaction();
                final boolean associated = library.AssociateManagedDataObjects(this, author);
                if (associated && textResolver != null) {
                    // Hashing the author id with the product id gives the same row id for the same
                    // pair on every call. A non-positive hash skips the document-author row
                    // entirely.
                    final long documentAuthorId = HashUtil.hashLong(author.GetObjectId(), this.GetObjectId());
                    TimestampId sortOrder = null;
                    ManagedObject documentAuthor;
                    Label_0475: {
                        if (documentAuthorId > 0L) {
                            boolean created;
                            if (!otLibrary.getInstance().GetManagedDataContext().objectExists(documentAuthorId, DocumentAuthorsTable.TableName(), false)) {
                                created = otLibrary.getInstance().GetManagedDataContext().createRecord(documentAuthorId, null, DocumentAuthorsTable.TableName());
                                if (!created) {
                                    otLogger.Instance().LogWarning(String.format("Failed to create document author for author %1$d product %2$d with ID %3$d", author.GetObjectId(), this.GetObjectId(), documentAuthorId));
                                    documentAuthor = null;
                                    break Label_0475;
                                }
                            }
                            else {
                                created = false;
                            }
                            documentAuthor = new DocumentAuthorsTable(documentAuthorId);
                            // Links are made only when the row is new. An existing row has its
                            // fields overwritten but is not relinked.
                            if (created) {
                                otLibrary.getInstance().GetManagedDataContext().linkRecords(documentAuthor, author);
                                otLibrary.getInstance().GetManagedDataContext().linkRecords(documentAuthor, this);
                            }
                        }
                        else {
                            documentAuthor = null;
                        }
                    }
                    if (documentAuthor != null) {
                        final TextString resolve = textResolver.resolve("role");
                        if (resolve != null) {
                            documentAuthor.putStringAtColumnNamed("role_code", resolve);
                        }
                        final TextString resolve2 = textResolver.resolve("file-as");
                        if (resolve2 != null) {
                            documentAuthor.putStringAtColumnNamed("file_as", resolve2);
                        }
                        final TextString resolve3 = textResolver.resolve("display-seq");
                        if (resolve3 != null) {
                            sortOrder = resolve3.toOtLong();
                        }
                        // sort_order is written only when display-seq yields a value. Otherwise
                        // the previous value stays.
                        if (sortOrder != null) {
                            documentAuthor.putInt64AtColumnNamed("sort_order", sortOrder.value);
                        }
                        // display_name is overwritten on every call. getAuthorNames prefers it
                        // over the author's own full name.
                        documentAuthor.putStringAtColumnNamed("display_name", textResolver.second);
                        documentAuthor.Save();
                    }
                }
                this.mManagedDataContext.endTransaction();
                if (notify && associated && this.hasStoreInfo()) {
                    library.notifyChange(new long[] { this.GetObjectId() }, 16, true);
                }
            }
        }
    }

    /**
     * contentCache, textFileCache, locationRecordCache and recordCache are not cleared here.
     */
    public final void clearCaches() {
        synchronized (this.cacheLock) {
            this.titleCache = null;
            this.locationCache = null;
            this.descriptionCache = null;
            this.authorNamesCache = null;
            this.authorsCache = null;
            this.seriesNameCache = null;
        }
        synchronized (this.relationLock) {
            this.componentsCache = null;
        }
    }

    /** Drops the cached file list, so the next lookup reads the saved file records again. */
    public final void resetFileInfo() {
        synchronized (this.relationLock) {
            this.componentsCache = null;
        }
    }

    /**
     * Removes local files when available, then hides this product, which cascades through
     * setHidden. It then recurses into the components: every component of a type 3 or 4 product,
     * but only the role 3 component of a type 5 product. A component cycle would recurse without
     * end.
     */
    public final void refreshHierarchy() {
        if (this.isAvailable()) {
            this.removeFiles();
        }
        this.setHidden(true);
        final boolean collectionType = this.isCollection();
        final boolean bundleType = this.getDocumentType() == 5;
        if (collectionType || bundleType) {
            final ProductComponentList collection = (ProductComponentList) this.library.getCollectionMap().getValue(this.GetObjectId());
            if (collection != null) {
                if (collectionType) {
                    final ArrayList items = collection.elementList.items;
                    for (int i = 0; i < items.size(); ++i) {
                        final CollectionComponent collectionComponent = (CollectionComponent) items.get(i);
                        final DocumentProduct document = otLibrary.getInstance().getDocument(collectionComponent.getInt64AtColumnNamed("component_product_id"));
                        if (document != null) {
                            document.refreshHierarchy();
                        }
                    }
                }
                else if (bundleType) {
                    final DocumentProduct componentProduct = collection.getComponentProduct(3);
                    if (componentProduct != null) {
                        componentProduct.refreshHierarchy();
                    }
                }
            }
        }
    }

    /**
     * Order matters. Change 32 goes out before anything is evicted or deleted, and change 11 only
     * after every file record is gone. Disk artifacts and records are removed inside one
     * transaction. The in-memory content caches are dropped even without a library or context.
     * Collection and type 5 components are then handled the same way.
     */
    public final void removeFiles() {
        final otLibrary library = this.library;
        if (library != null && this.mManagedDataContext != null) {
            library.notifyChange(new long[] { this.GetObjectId() }, 32, true);
            ContentLoader.getInstance().evict(this.GetObjectId());
            final int documentType = this.getDocumentType();
            if (documentType == 3) {
                final BookSetManager instance = BookSetManager.getInstance();
                final long objectId = this.GetObjectId();
                instance.taskQueue.enqueue(new AsyncTaskWrapper(new LocationQueryHandler(instance, objectId, 3)));
            }
            // Clearing here makes getFiles below reload the file list from the database instead of
            // reusing a cached one. clearCaches leaves contentCache in place, so getProductContext
            // can still find the source.
            this.clearCaches();
            if (documentType == 1) {
                final ProductContext productContext = this.getProductContext();
                SettingsBase settings;
                if (productContext == null) {
                    settings = null;
                }
                else {
                    settings = productContext.source;
                }
                NamedItem ownerDatabase;
                if (settings == null) {
                    ownerDatabase = null;
                }
                else {
                    ownerDatabase = ((ContentMigrator) ContentMigrator.getInstance()).openCachedDatabase(settings);
                }
                if (ownerDatabase != null) {
                    ownerDatabase.delete();
                }
            }
            this.mManagedDataContext.beginTransaction();
            final ArrayList files = this.getFiles().items;
            for (int i = 0; i < files.size(); ++i) {
                final DocumentFileRecord documentFileRecord = (DocumentFileRecord) files.get(i);
                if (documentFileRecord == null) {
                    continue;
                }
                final NamedItem fileHandle = documentFileRecord.getFileHandle();
                if (fileHandle != null) {
                    final Directory summary = fileHandle.getParent();
                    // Files of type 5 also have a directory under the zip resource root named
                    // after the file. It is deleted along with the file.
                    if ((int) documentFileRecord.getInt64AtColumnNamed("file_type") == 5) {
                        final NamedItem databaseFile = OTBaseObject.asType(fileHandle, DatabaseFile.class);
                        FileDirectory extractedDirectory;
                        if (databaseFile == null) {
                            extractedDirectory = null;
                        }
                        else {
                            final Directory rootDirectory = (Directory) ZipResourceProvider.cache.getValue();
                            final String name = databaseFile.GetName();
                            extractedDirectory = ((FileDirectory) rootDirectory).getDirectory(name);
                        }
                        if (extractedDirectory != null) {
                            extractedDirectory.delete();
                        }
                    }
                    // Remove the companion ".mod" file next to the document file
                    final MutableOTString string = new MutableOTString(fileHandle.GetName());
                    // Example: "123_otPub" gives "123.otpub.mod", and "123.db" gives "123.db.mod".
                    if (string.endsWithText("_otPub", false)) {
                        string.replaceAllPattern("_otPub", ".otpub", false);
                    }
                    string.appendString(".mod");
                    final String s = string.buffer.toString();
                    final DatabaseFile file = ((FileDirectory) summary).getFile(s);
                    if (file != null) {
                        ((FileEntry) file).delete();
                    }
                    fileHandle.delete();
                }
                // The record is deleted even when its file handle is null, so a missing file
                // leaves no row behind.
                this.mManagedDataContext.deleteObject(documentFileRecord);
            }
            this.mManagedDataContext.endTransaction();
            library.notifyChange(new long[] { this.GetObjectId() }, 11, true);
        }
        this.contentCache = null;
        this.textFileCache = null;
        final boolean collectionType = this.isCollection();
        final boolean bundleType = this.getDocumentType() == 5;
        if (collectionType || bundleType) {
            final ProductComponentList collection = this.library.getCollection(this.GetObjectId());
            if (collection != null) {
                if (collectionType) {
                    // Recursion here walks allElements, whereas refreshHierarchy walks elements.
                    final ArrayList items = collection.componentList.items;
                    for (int i = 0; i < items.size(); ++i) {
                        final CollectionComponent collectionComponent = (CollectionComponent) items.get(i);
                        final DocumentProduct document = otLibrary.getInstance().getDocument(collectionComponent.getInt64AtColumnNamed("component_product_id"));
                        if (document != null) {
                            document.removeFiles();
                        }
                    }
                }
                else if (bundleType) {
                    final DocumentProduct componentProduct = collection.getComponentProduct(3);
                    if (componentProduct != null) {
                        componentProduct.removeFiles();
                    }
                }
            }
        }
    }

    public final String GetItemIdentifier() {
        // For id 42 this gives "document.42".
        return String.format("document.%1$d", this.GetObjectId());
    }

    /** The column a Bible's subtitle is read from (GetSubtitle's abbreviated title). */
    public static final String SUBTITLE_COLUMN = "abbreviated_title";

    /** True when the subtitle is a stored column (SUBTITLE_COLUMN), as GetSubtitle does for Bibles. */
    public final boolean UsesColumnSubtitle() {
        return this.isBible();
    }

    /**
     * The product's cover: the downloaded cover file, else the generic cover of its category. It
     * is kept in locationCache (cleared with the other caches); reload reads it again.
     */
    public final otImage GetCoverImage(final boolean reload) {
        BookCoverImage cover;
        synchronized (this.cacheLock) {
            if (reload) {
                this.locationCache = null;
            }
            cover = this.locationCache;
        }
        if (cover == null) {
            final FileEntry file = BookCoverImage.findCoverFile(this);
            cover = file != null ? new BookCoverImage(file) : BookCoverImage.loadCover(this.getCategoryName(), this.GetObjectId());
            if (cover == null) {
                return null;
            }
            synchronized (this.cacheLock) {
                if (this.locationCache == null) {
                    this.locationCache = cover;
                }
                cover = this.locationCache;
            }
        }
        return cover.getImage();
    }

    /** The category bits of the library's user_categories column (1 Bible, 16 cross reference, 512 study Bible...). */
    public final long getFlags() {
        return this.getInt64AtColumnNamed("user_categories");
    }

    /** The product's content (its book, verse data and table of contents), as the verse chooser names it. */
    public final ProductContext getEpub() {
        return this.getProductContext();
    }

    /** The product's content, through which its files are opened (ProductContext.openStream). */
    public final ProductContext getArchive() {
        return this.getProductContext();
    }

    /** The document's reading position and verse navigation (Navigator). */
    public final Navigator getNavigator() {
        return new Navigator(this);
    }

    /** The structure of the document's content (chapters, verses, sections, text). */
    public final DocumentType getType() {
        return new DocumentType(this);
    }

    /** The document's name. */
    public final DocumentInfo getInfo() {
        return new DocumentInfo(this);
    }

    /** A Bible without study-Bible material (user_categories bit 512). */
    public final boolean isPlainBible() {
        return this.isBible() && (this.getFlags() & 512L) == 0L;
    }

    /** The product's main file record (getFirstFile), whose getPathFile gives its place on disk. */
    public final LibraryEntry getFileLocation() {
        return this.getFirstFile();
    }

    /** The version a read location or note is stored against: the document's build timestamp (the text engine's doc time stamp). */
    public final long getDocIdVersion() {
        return this.getBuildTimestamp();
    }

    /** The last read location (the reader's name for getLocation). */
    public final BookLocation getLastReadLocation() {
        return this.getLocation();
    }

    public final String GetSubtitle() {
        if (this.isBible()) {
            return this.getAbbreviatedTitle();
        }
        return this.getAuthorsDisplay();
    }

    /**
     * Reads the static model directly. The constructor calls TableName(), which builds it first.
     */
    @Override
    public final TextString GetTableName() {
        return tableModelCache.GetTableName();
    }

    /**
     * Fixed ids get localized titles instead of the stored column, and the ranges are inclusive.
     * 21047 and 21049 to 21051 are search results, and 21048, 21052 to 21054 and 21699 are
     * morphology. 21698 is the system dictionary.
     */
    public final String GetTitle() {
        synchronized (this.cacheLock) {
            final TextString cached = this.titleCache;
            if (cached != null) {
                return cached.value;
            }
        }
        TextString title;
        if (this.GetObjectId() == 21698L) {
            title = new TextString(LocalizerHolder.localizer.getStringResource("library_system_dictionary"));
        }
        else if (this.GetObjectId() == 21699L) {
            title = new TextString(LocalizerHolder.localizer.getStringResource("library_morphology"));
        }
        else if (this.GetObjectId() != 21047L && (this.GetObjectId() < 21049L || this.GetObjectId() > 21051L)) {
            if (this.GetObjectId() != 21048L && (this.GetObjectId() < 21052L || this.GetObjectId() > 21054L)) {
                title = this.getStringAtColumnNamed("title");
            }
            else {
                title = new TextString(LocalizerHolder.localizer.getStringResource("library_morphology"));
            }
        }
        else {
            title = new TextString(LocalizerHolder.localizer.getStringResource("library_search_results"));
        }
        // If another thread cached a title first, that one is returned, so all callers see the
        // same value.
        synchronized (this.cacheLock) {
            final TextString cached = this.titleCache;
            if (cached == null) {
                this.titleCache = title;
            }
            else {
                title = cached;
            }
        }
        if (title == null) {
            return null;
        }
        try {
            return title.value;
        }
        catch (final NullPointerException ex) {
            otTelemetry.LogExceptionMessage("Result string is null. productId=" + this.GetObjectId());
            otTelemetry.LogException(new otException());
            ex.printStackTrace();
            return null;
        }
    }

    public final boolean HasVerseData() {
        final ProductContext productContext = this.getProductContext();
        return productContext != null && productContext.HasVerseData();
    }

    public final String getAbbreviatedTitle() {
        final TextString stringAtColumnNamed = this.getStringAtColumnNamed("abbreviated_title");
        if (stringAtColumnNamed == null) {
            return null;
        }
        return stringAtColumnNamed.value;
    }

    /**
     * Prefers the document-author display_name and falls back to the author's full name. Empty and
     * duplicate names are dropped. The natural sort discards the sort_order from queryAuthors.
     */
    public final JsonArray getAuthorNames() {
        JsonArray jsonArray;
        synchronized (this.cacheLock) {
            jsonArray = this.authorNamesCache;
        }
        if (jsonArray == null) {
            final QueryResult2 queryAuthors = this.queryAuthors();
            if (queryAuthors != null) {
                jsonArray = new JsonArray(queryAuthors.items.size());
                final int size = queryAuthors.items.size();
                for (int i = 0; i < size; ++i) {
                    final Author author = (Author) queryAuthors.get(i);
                    if (author != null) {
                        final long documentAuthorId = HashUtil.hashLong(author.GetObjectId(), this.GetObjectId());
                        TextString fullName = null;
                        ManagedObject documentAuthor;
                        if (documentAuthorId <= 0L || !otLibrary.getInstance().GetManagedDataContext().objectExists(documentAuthorId, DocumentAuthorsTable.TableName(), false)) {
                            documentAuthor = null;
                        }
                        else {
                            documentAuthor = new DocumentAuthorsTable(documentAuthorId);
                        }
                        if (documentAuthor != null) {
                            fullName = documentAuthor.getStringAtColumnNamed("display_name");
                        }
                        if (fullName == null) {
                            fullName = author.getFullName();
                        }
                        final String value = fullName.value;
                        final TextString name = new TextString(value);
                        if (name.value.length() > 0 && !jsonArray.contains(name)) {
                            jsonArray.addItem(name);
                        }
                    }
                }
                jsonArray.sortNatural();
            }
            synchronized (this.cacheLock) {
                final JsonArray cached = this.authorNamesCache;
                if (cached == null) {
                    this.authorNamesCache = jsonArray;
                }
                else {
                    jsonArray = cached;
                }
            }
            return jsonArray;
        }
        return jsonArray;
    }

    /** getAbbreviatedTitle and getFileOfType under the names the library and drawer screens use. */
    public final String getShortTitle() {
        return getAbbreviatedTitle();
    }

    public final DocumentFileRecord GetInstalledFile(int fileType) {
        return getFileOfType(fileType);
    }

    /** isAvailable under the name the annotation updater uses. */
    public final boolean isInstalled() {
        return isAvailable();
    }

    /** The document is one of the library's favourites (a managed document). */
    public final boolean isFavorite() {
        return otLibrary.getInstance().isManaged(this);
    }

    /** The author names (getAuthorNames) for the old library list's author line. */
    public final JsonArray getAuthors() {
        return getAuthorNames();
    }

    /** getAuthorsDisplay under the name the library screens use. */
    public final String getAuthorsText() {
        return getAuthorsDisplay();
    }

    public final String getAuthorsDisplay() {
        final JsonArray authorNames = this.getAuthorNames();
        if (authorNames != null && authorNames.items.size() > 0) {
            return Author.joinNames(authorNames);
        }
        return null;
    }

    /**
     * Authors come back in docAuthors sort_order, then by document-author row id. Authors with a
     * pdb_value are kept only while the product is available. While unavailable, the result holds
     * only authors without a pdb_value whose first and last names are both non-empty and not the
     * literal "null". Returns null when there is no data context and nothing is cached.
     */
    public final QueryResult2 queryAuthors() {
        final JsonArray cached = this.authorsCache;
        if (cached == null && this.mManagedDataContext != null) {
            final Object[] args = new Object[9];
            final LazyValue dataModelHolder = otLibrary.getDataModelFactory;
            final SortableColumn relation = ((NotificationTableRegistry) dataModelHolder.getValue()).findRelation(Author.TableName(), TableName());
            final SortableColumn relation2 = ((NotificationTableRegistry) dataModelHolder.getValue()).findRelation(DocumentAuthorsTable.TableName(), Author.TableName());
            final SortableColumn relation3 = ((NotificationTableRegistry) dataModelHolder.getValue()).findRelation(DocumentAuthorsTable.TableName(), TableName());
            args[0] = relation.columnName;
            args[1] = Author.TableName().value;
            args[2] = relation.sortColumnName;
            args[3] = DocumentAuthorsTable.TableName().value;
            args[4] = relation2.sortColumnName;
            args[5] = relation3.sortColumnName;
            args[6] = relation.alternateSortColumnName;
            args[7] = this.GetObjectId();
            args[8] = "sort_order";
            // %3$s and %7$s are each used twice: once for the join and once for the filter. The
            // product id is formatted inline through %8$d.
            final TextString format = TextString.format("SELECT authors.id FROM %1$s authorsDocs LEFT JOIN %2$s authors ON authors.id = authorsDocs.%3$s                                                        LEFT JOIN %4$s docAuthors ON docAuthors.%5$s = authorsDocs.%3$s AND docAuthors.%6$s = authorsDocs.%7$s                                                        WHERE authorsDocs.%7$s = %8$d ORDER BY docAuthors.%9$s, docAuthors.id", args);
            JsonArray resultList = new JsonArray();
            final JsonArray namedAuthors = new JsonArray();
            final boolean available = this.isAvailable();
            final SqliteRowCursor rawQuery = this.mManagedDataContext.database.rawQuery(format);
            try {
                while (rawQuery != null && rawQuery.hasRow()) {
                    final long authorId = rawQuery.readLong(0);
                    final ManagedObject author = new Author(authorId, this.library);
                    final TextString firstName = author.getStringAtColumnNamed("first_name");
                    final TextString lastName = author.getStringAtColumnNamed("last_name");
                    if (author.getStringAtColumnNamed("pdb_value") != null) {
                        resultList.addItem(author);
                        continue;
                    }
                    if (!available && firstName != null && firstName.value.length() > 0
                            && lastName != null && lastName.value.length() > 0
                            && !firstName.equalsString("null", false) && !lastName.equalsString("null", false)) {
                        namedAuthors.addItem(author);
                    }
                }
            }
            catch (final Throwable ex) {
                rawQuery.Dispose();
                throw ex;
            }
            if (rawQuery != null) {
                rawQuery.Dispose();
            }
            if (!available) {
                resultList = namedAuthors;
            }
            synchronized (this.cacheLock) {
                final JsonArray current = this.authorsCache;
                if (current == null) {
                    this.authorsCache = resultList;
                }
                else {
                    resultList = current;
                }
            }
            return resultList;
        }
        return cached;
    }

    /**
     * A book_set_upgrade_id above zero gives 8 whatever the type. Types 3, 4 and 5 give 5, 6 and
     * 7. Types 2, 6, 7 and 8 give 0. Any other type with a parent_bookset_id above zero takes its
     * component role when that role is 1 to 4. Everything else gives 0.
     */
    public final int getBookSetRole() {
        if (this.getInt64AtColumnNamed("book_set_upgrade_id") > 0L) {
            return 8;
        }
        switch (this.getDocumentType()) {
            case 2:
            case 6:
            case 7:
            case 8:
                break;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            default: {
                final long parentId = this.getInt64AtColumnNamed("parent_bookset_id");
                if (parentId <= 0L) {
                    break;
                }
                final long objectId = this.GetObjectId();
                final CollectionComponent collectionComponent = CollectionComponent.findOrCreate(otLibrary.getInstance(), parentId, objectId);
                int role;
                if (collectionComponent == null) {
                    role = 0;
                }
                else {
                    role = collectionComponent.getRole();
                }
                int result = 1;
                if (role != 1) {
                    result = 2;
                    if (role != 2) {
                        result = 3;
                        if (role != 3) {
                            result = 4;
                            if (role != 4) {
                                break;
                            }
                        }
                    }
                }
                return result;
            }
        }
        return 0;
    }

    public final TextString getDescription() {
        final TextString textString = this.descriptionCache;
        if (textString == null && this.isAvailable()) {
            final ProductContext productContext = this.getProductContext();
            if (productContext != null) {
                final MetadataStore productInfo = productContext.getProductInfo();
                TextString copyright;
                if (productInfo != null) {
                    final String copyrightText = productInfo.getCopyright();
                    copyright = new TextString(copyrightText);
                }
                else {
                    copyright = null;
                }
                if (copyright != null && copyright.value.length() > 0) {
                    final TextString plainText = TextUtils2.unescapeHtml(copyright, null);
                    final MutableOTString string = new MutableOTString(plainText);
                    string.replaceAllPattern("<br>", "\n", false);
                    string.replaceAllPattern("<br/>", "\n", false);
                    string.replaceAllPattern("<br />", "\n", false);
                    copyright = new TextString(string);
                }
                synchronized (this.cacheLock) {
                    final TextString cached = this.descriptionCache;
                    if (cached == null) {
                        this.descriptionCache = copyright;
                    }
                    else {
                        copyright = cached;
                    }
                }
                return copyright;
            }
        }
        return textString;
    }

    /**
     * Changes 1 and 3 clear this product's caches whatever ids they carry. Any other change
     * applies only when this id is in the list. 24 drops the cover location, 28 and 31 clear all
     * caches, and 16 and 17 drop the author caches. 9, 11, 14, 15 and 21 drop the cover location
     * and the file list. After that, 11 also drops the content and first-file caches, and the
     * others only clear the content context's own caches. Every other change, including 12, 13, 30
     * and 32, is ignored here. setTitle therefore clears titleCache itself.
     */
    @Override
    public final void OnLibraryChange(final StringListHolder value) {
        final int position = value.position;
        if (position != 1 && position != 3) {
            final long objectId = this.GetObjectId();
            // The id is boxed as Long. The list must hold Long values for contains to match.
            final Long boxedId = objectId;
            if (value.items.items.contains(boxedId)) {
                if (position != 9 && position != 11 && position != 21) {
                    if (position == 24) {
                        synchronized (this.cacheLock) {
                            this.locationCache = null;
                        }
                        return;
                    }
                    if (position == 28 || position == 31) {
                        this.clearCaches();
                        return;
                    }
                    switch (position) {
                        case 14:
                        case 15:
                            break;
                        case 16:
                        case 17:
                            synchronized (this.cacheLock) {
                                this.authorNamesCache = null;
                                this.authorsCache = null;
                            }
                            return;
                        default:
                            return;
                    }
                }
                synchronized (this.cacheLock) {
                    this.locationCache = null;
                }
                synchronized (this.relationLock) {
                    this.componentsCache = null;
                }
                if (position == 11) {
                    this.contentCache = null;
                    this.textFileCache = null;
                    return;
                }
                final ProductContext contentCache = this.contentCache;
                if (contentCache != null) {
                    contentCache.clearCaches();
                    return;
                }
            }
            return;
        }
        this.clearCaches();
    }

    /**
     * getBookSetRole, getProductContext and ownsProduct under the other names callers use. The
     * product kind is the book set role (1 to 4 a part of a book set, 5 to 7 a set, 8 an upgrade):
     * callers read kinds 1 and 2 with parent_bookset_id, and leave kinds 1 to 3 out of the library
     * lists as parts shown through their set.
     */
    public final int getProductKind() {
        return getBookSetRole();
    }

    /** The kinds of content the product holds, or null without content. */
    public final ProductFormat getProductFormat() {
        final ProductContext content = getProductContext();
        return content == null ? null : new ProductFormat(content);
    }

    /** The product's related-content index (the ePub's "Content" index database), or null without one. */
    public final DatabaseFile getContentDatabase() {
        final ProductContext content = getProductContext();
        final PublicationContainer book = content == null ? null : content.getBook();
        if (book == null || content.source == null) {
            return null;
        }
        return (DatabaseFile) new CallbackDispatcher2(content.source, book, 7).invoke("Content");
    }

    /** The product has a related-content index. */
    public final boolean isIndexed() {
        return getContentDatabase() != null;
    }

    /** The product carries verse data; with indexedOnly it must also have its related-content index. */
    public final boolean hasLocations(boolean indexedOnly) {
        final ProductContext content = getProductContext();
        return content != null && content.HasVerseData() && (!indexedOnly || isIndexed());
    }

    public final ProductContext getContent() {
        return getProductContext();
    }

    public final boolean isOwned() {
        return ownsProduct();
    }

    public final int getDocumentType() {
        return (int) this.getInt64AtColumnNamed("document_type");
    }

    public final DocumentFileRecord getFileOfType(final int fileType) {
        final QueryResult2 files = this.getFiles();
        for (int i = 0; i < files.items.size(); ++i) {
            final DocumentFileRecord documentFileRecord = (DocumentFileRecord) files.get(i);
            if ((int) documentFileRecord.getInt64AtColumnNamed("file_type") == fileType) {
                return documentFileRecord;
            }
        }
        return null;
    }

    /**
     * The list for this product id is cached under relationLock. The returned list is the cached
     * instance itself. Records the library cannot resolve are left out. Without a library or
     * context, the result is an empty list that is not cached.
     */
    public final QueryResult2 getFiles() {
        synchronized (this.relationLock) {
            final JsonArray cached = this.componentsCache;
            if (cached != null) {
                return cached;
            }
        }
        final JsonArray componentsCache = new JsonArray();
        if (this.library != null && this.mManagedDataContext != null) {
            final QueryBuilder dataQuery = new QueryBuilder();
            dataQuery.setTableName(DocumentFileRecord.TableName());
            final String s = String.format("%1$s = ?", "product_id");
            dataQuery.whereClause = new WhereClauseBuilder(s, ValueArray.fromLong(this.GetObjectId()));
            this.mManagedDataContext.beginTransaction();
            final ArrayList rows = this.mManagedDataContext.query(dataQuery, false).items;
            for (int i = 0; i < rows.size(); ++i) {
                final TimestampId row = (TimestampId) rows.get(i);
                final DocumentFileRecord fileRecord = this.library.getFileRecord(row.value);
                if (fileRecord != null) {
                    componentsCache.addItem(fileRecord);
                }
            }
            this.mManagedDataContext.endTransaction();
            synchronized (this.relationLock) {
                this.componentsCache = componentsCache;
            }
            return componentsCache;
        }
        return componentsCache;
    }

    /**
     * The cached record is used only while its product_id matches this id. A block_id above zero
     * gives a word location. A book above zero gives a verse location that carries that word
     * location. Otherwise the result is the word location or null.
     */
    public final BookLocation getLocation() {
        RecentTextLocation record;
        synchronized (this.cacheLock) {
            record = this.locationRecordCache;
        }
        if (record == null) {
            record = RecentTextLocation.findByObject(this);
            synchronized (this.cacheLock) {
                if (this.locationRecordCache == null && record != null) {
                    this.locationRecordCache = record;
                }
            }
        }
        otEPubWordLocation wordLocation = null;
        if (record != null && record.getInt64AtColumnNamed("product_id") == this.GetObjectId()) {
            final int book = (int) record.getInt64AtColumnNamed("book");
            final int chapter = (int) record.getInt64AtColumnNamed("chapter");
            final int verse = (int) record.getInt64AtColumnNamed("verse");
            final long blockId = record.getInt64AtColumnNamed("block_id");
            final long wordId = record.getInt64AtColumnNamed("word_id");
            if (blockId > 0L) {
                wordLocation = otEPubWordLocation.create(this.GetObjectId(), blockId, wordId);
            }
            if (book > 0) {
                final otVerseLocation verseLocation = new otVerseLocation(this.GetObjectId(), book, chapter, 0L, verse);
                if (wordLocation != null) {
                    verseLocation.SetWordLocation(wordLocation);
                }
                return verseLocation;
            }
            return wordLocation;
        }
        return null;
    }

    /**
     * A null result is not cached, so the files are scanned again on each call until a
     * LibraryEntry shows up.
     */
    public final LibraryEntry getFirstFile() {
        LibraryEntry textFile;
        synchronized (this.cacheLock) {
            textFile = this.textFileCache;
        }
        if (textFile == null) {
            final QueryResult2 files = this.getFiles();
            if (files.items.size() > 0) {
                for (int i = 0; i < files.items.size(); ++i) {
                    final DocumentFileRecord documentFileRecord = (DocumentFileRecord) files.get(i);
                    if (documentFileRecord instanceof LibraryEntry) {
                        textFile = (LibraryEntry) documentFileRecord;
                        break;
                    }
                }
            }
            synchronized (this.cacheLock) {
                final LibraryEntry cached = this.textFileCache;
                if (cached == null) {
                    this.textFileCache = textFile;
                }
                else {
                    textFile = cached;
                }
            }
            return textFile;
        }
        return textFile;
    }

    /** The document's content has been loaded (getProductContext has built and cached it). */
    public final boolean isLoaded() {
        synchronized (this.cacheLock) {
            return this.contentCache != null;
        }
    }

    /**
     * Type 4 never has a context. Type 3 builds one from its collection, and only when
     * BookSetManager returns a product file for it. Other types open the first file. A null result
     * is not cached, so each call retries the lookup.
     */
    public final ProductContext getProductContext() {
        final int documentType = this.getDocumentType();
        ProductContext created = null;
        if (documentType == 4) {
            return null;
        }
        ProductContext contentCache;
        synchronized (this.cacheLock) {
            contentCache = this.contentCache;
        }
        if (contentCache == null) {
            if (this.getDocumentType() == 3) {
                final ProductComponentList collection = (ProductComponentList) this.library.getCollectionMap().getValue(this.GetObjectId());
                if (collection != null) {
                    if (BookSetManager.getInstance().getOrCreateProductFile(collection, false) != null) {
                        created = new ProductContext();
                        created.lock = new Object();
                        created.drmInfo = collection;
                        created.managerLazy = new LazyValue(new ObjectFactory(created, 4));
                        created.bookLazy = new LazyValue(new ObjectFactory(created, 5));
                        created.initialize();
                    }
                    contentCache = created;
                }
            }
            else {
                final DocumentFileRecord firstFile = this.getFirstFile();
                if (firstFile != null) {
                    final NamedItem fileHandle = firstFile.getFileHandle();
                    if (fileHandle != null) {
                        created = ProductContext.create(fileHandle);
                    }
                }
                contentCache = created;
            }
            if (contentCache != null) {
                synchronized (this.cacheLock) {
                    final ProductContext cached = this.contentCache;
                    if (cached == null) {
                        this.contentCache = contentCache;
                    }
                    else {
                        contentCache = cached;
                    }
                }
                return contentCache;
            }
        }
        return contentCache;
    }

    /**
     * The first associated publisher's name, or an empty string. The empty string is cached, so a
     * publisher added later shows up only after seriesNameCache is cleared.
     */
    public final TextString getPublisherName() {
        TextString seriesName;
        synchronized (this.cacheLock) {
            seriesName = this.seriesNameCache;
        }
        if (seriesName == null) {
            this.library.GetManagedDataContext().beginTransaction();
            final QueryResult2 associatedObjectIds = this.library.GetAssociatedObjectIds(this, PublisherRecord.TableModel().GetTableName(), 0);
            TextString textString;
            if (associatedObjectIds != null && associatedObjectIds.items.size() > 0) {
                final TimestampId publisherId = (TimestampId) associatedObjectIds.get(0L);
                final ManagedObject publisher = new PublisherRecord(publisherId.value, this.library);
                textString = new TextString(publisher.getStringAtColumnNamed("name"));
            }
            else {
                textString = new TextString("");
            }
            this.library.GetManagedDataContext().endTransaction();
            synchronized (this.cacheLock) {
                final TextString cached = this.seriesNameCache;
                if (cached == null) {
                    this.seriesNameCache = textString;
                }
                else {
                    textString = cached;
                }
            }
            return textString;
        }
        return seriesName;
    }

    /**
     * Unavailable products are "missing". Bits 0x2, 0x200 and 0x1000 make "commentary" and take
     * precedence over all others. The rest are checked in the order listed, and no matching bit
     * gives "ebook". Example: 0x5 is "dictionary", and 0x201 is "commentary".
     */
    public final TextString getCategoryName() {
        if (!this.isAvailable()) {
            return new TextString("missing");
        }
        final long int64AtColumnNamed = this.getInt64AtColumnNamed("user_categories");
        TextString textString = null;
        if (int64AtColumnNamed != 0L) {
            if ((0x2L & int64AtColumnNamed) == 0x0L && (0x200L & int64AtColumnNamed) == 0x0L && (0x1000L & int64AtColumnNamed) == 0x0L) {
                if ((0x4L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("dictionary");
                }
                else if ((0x800L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("original language");
                }
                else if ((0x1L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("bible");
                }
                else if ((0x20L & int64AtColumnNamed) != 0x0L || (0x2000L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("devotional");
                }
                else if ((0x10L & int64AtColumnNamed) != 0x0L || (0x40L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("cross ref");
                }
                else if ((0x10000L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("image");
                }
                else if ((0x80L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("map");
                }
                else if ((0x8000L & int64AtColumnNamed) != 0x0L) {
                    textString = new TextString("video");
                }
            }
            else {
                textString = new TextString("commentary");
            }
        }
        if (textString == null) {
            textString = new TextString("ebook");
        }
        return textString;
    }

    /**
     * Falls back to 0 when the context is missing or throws. For type 7, a video file's
     * build_timestamp replaces it.
     */
    public final long getBuildTimestamp() {
        final ProductContext productContext = this.getProductContext();
        long timestamp;
        if (productContext != null) {
            try {
                timestamp = productContext.getDefaultId();
            }
            catch (final otException ex) {
                otLogger.Instance().LogError("Failed to get Build timestamp");
                timestamp = 0L;
            }
        }
        else {
            timestamp = 0L;
        }
        if (this.getDocumentType() == 7) {
            final CollectionsDatabase videoFile = this.library.openVideoFile(this.GetObjectId());
            if (videoFile != null) {
                timestamp = MetadataEntity2.getLongValue(videoFile, "build_timestamp");
            }
        }
        return timestamp;
    }

    /**
     * For type 1, the result is non-zero only when there is no "<id>.update" file beside the first
     * file. For id 42 that file is "42.update". Database files use the build timestamp from the
     * license lookup, and other files use the context's default id. Types 2 and 7 read their audio
     * or video metadata. Anything else gives 0.
     */
    public final long getFileBuildTimestamp() {
        final int documentType = this.getDocumentType();
        if (documentType == 1) {
            final DocumentFileRecord firstFile = this.getFirstFile();
            MetadataStore store = null;
            NamedItem fileHandle;
            if (firstFile == null) {
                fileHandle = null;
            }
            else {
                fileHandle = firstFile.getFileHandle();
            }
            if (fileHandle != null) {
                final Directory summary = fileHandle.getParent();
                final String s = String.format("%1$d.update", this.GetObjectId());
                if (((FileDirectory) summary).getFile(s) == null) {
                    final DatabaseFile databaseFile = OTBaseObject.asType(fileHandle, DatabaseFile.class);
                    if (databaseFile != null) {
                        final PublicationContainer lookup = LicenseLookup.lookup(new ManifestSource(databaseFile));
                        if (lookup != null) {
                            store = lookup.store;
                        }
                        if (store != null) {
                            return store.getBuildTimestamp();
                        }
                    }
                    else {
                        final ProductContext productContext = this.getProductContext();
                        if (productContext != null) {
                            return productContext.getDefaultId();
                        }
                    }
                }
            }
        }
        else {
            final otLibrary library = this.library;
            if (documentType == 2) {
                final ProductModel productModel = OTBaseObject.asType(library.openAudioFile(this.GetObjectId()), ProductModel.class);
                if (productModel != null) {
                    return MetadataEntity.getLongValue(productModel, "BuildDate");
                }
            }
            else if (documentType == 7) {
                final CollectionsDatabase videoFile = library.openVideoFile(this.GetObjectId());
                if (videoFile != null) {
                    return MetadataEntity2.getLongValue(videoFile, "build_timestamp");
                }
            }
        }
        return 0L;
    }

    public final boolean isQueued() {
        final DailyTaskManager instance = DailyTaskManager.getInstance();
        final long objectId = this.GetObjectId();
        synchronized (instance.owner) {
            return instance.bookStore.items.contains(objectId);
        }
    }

    public final boolean isBible() {
        final ProductContext productContext = this.getProductContext();
        return productContext != null && productContext.hasFlag("bible");
    }

    public final boolean isCollection() {
        final int documentType = this.getDocumentType();
        return documentType == 3 || documentType == 4;
    }

    public final boolean isDisplayedInLibrary() {
        return this.getInt64AtColumnNamed("display_in_library") != 0L;
    }

    /**
     * Type 3 needs a product context whose manager holds at least one component. Type 8 is always
     * available. Type 4 needs at least one accessible component that has a type 5 file. Type 5
     * needs both its role 4 and role 3 components to be available. Any other type needs a
     * LibraryEntry file, or a file of type 6 or 7.
     */
    public final boolean isAvailable() {
        final int documentType = this.getDocumentType();
        BookComponent bookComponent = null;
        DocumentProduct secondComponent = null;
        if (documentType == 3) {
            final ProductContext productContext = this.getProductContext();
            if (productContext != null) {
                bookComponent = OTBaseObject.asType(productContext.getManager(), BookComponent.class);
            }
            if (bookComponent != null && bookComponent.getComponentCount() >= 1) {
                return true;
            }
        }
        else {
            if (this.getDocumentType() == 8) {
                return true;
            }
            if (this.getDocumentType() == 4) {
                final otLibrary library = otLibrary.getInstance();
                final Object[] args = new Object[9];
                final long objectId = this.GetObjectId();
                args[0] = CollectionComponent.TableName().value;
                args[1] = TableName().value;
                args[2] = "component_product_id";
                args[3] = "collection_product_id";
                args[4] = objectId;
                args[5] = DocumentFileRecord.TableName().value;
                args[6] = "product_id";
                args[7] = "file_type";
                args[8] = 5;
                // Selects this collection's component products that have at least one file record
                // with file_type 5.
                final String s = String.format("SELECT %2$s.id FROM %1$s INNER JOIN %2$s ON %1$s.%3$s = %2$s.id                                     WHERE %4$s = %5$d AND EXISTS                                     (SELECT id FROM %6$s WHERE %7$s = %1$s.%3$s AND %8$s = %9$d)", args);
                final SqliteRowCursor rawQuery = library.GetManagedDataContext().database.rawQuery(s);
                int accessibleCount = 0;
                try {
                    while (rawQuery != null && rawQuery.hasRow()) {
                        final DocumentProduct document = library.getDocument(rawQuery.readLong(0));
                        if (document != null && document.getItemAccess().isAccessible()) {
                            ++accessibleCount;
                        }
                    }
                }
                catch (final Throwable ex) {
                    rawQuery.Dispose();
                    throw ex;
                }
                if (rawQuery != null) {
                    rawQuery.Dispose();
                }
                return accessibleCount > 0;
            }
            if (this.getDocumentType() == 5) {
                final ProductComponentList collection = this.library.getCollection(this.GetObjectId());
                DocumentProduct firstComponent;
                if (collection == null) {
                    firstComponent = null;
                }
                else {
                    firstComponent = collection.getComponentProduct(4);
                }
                if (collection != null) {
                    secondComponent = collection.getComponentProduct(3);
                }
                if (firstComponent != null && firstComponent.isAvailable() && secondComponent != null && secondComponent.isAvailable()) {
                    return true;
                }
            }
            else if (this.getFirstFile() != null || this.getFileOfType(6) != null || this.getFileOfType(7) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A product info that cannot be read counts as no violation.
     */
    public final boolean hasDrmViolation() {
        final ProductContext productContext = this.getProductContext();
        if (productContext == null) {
            return false;
        }
        MetadataStore productInfo;
        int drmViolationAction = 0;
        try {
            productInfo = productContext.getProductInfo();
        }
        catch (final otException ex) {
            otLogger.Instance().LogError("Failed to get DRM Violation Action");
            productInfo = null;
        }
        if (productInfo != null) {
            drmViolationAction = productInfo.getDrmViolationAction();
        }
        return drmViolationAction > 0;
    }

    public final boolean ownsProduct() {
        return this.getInt64AtColumnNamed("owns_product") != 0L;
    }

    public final boolean hasStoreInfo() {
        return this.getInt64AtColumnNamed("store_info_set") > 0L;
    }

    /**
     * A store entry still carrying the schema's placeholder title is hidden, compared ignoring
     * case. Otherwise the product must be displayed, have store or local file info set, and not be
     * user hidden.
     */
    public final boolean isVisibleInLibrary() {
        final String title = this.GetTitle();
        // Store entries still showing the placeholder title are not listed yet
        if (this.hasStoreInfo() && title != null && ("Fetching info..." == title || StringUtils.equalsIgnoreCase("Fetching info...", title))) {
            return false;
        }
        return this.isDisplayedInLibrary() && (this.hasStoreInfo() || this.getInt64AtColumnNamed("local_file_info_set") != 0L) && !this.isUserHidden();
    }

    /** True while the row still carries the schema's placeholder title (its info not fetched yet). */
    public final boolean isPlaceholder() {
        final String title = this.GetTitle();
        return title != null && ("Fetching info..." == title || StringUtils.equalsIgnoreCase("Fetching info...", title));
    }

    /** The product's document type (7 a video, 3 a book set ...). */
    public final int getProductType() {
        return getDocumentType();
    }

    public final String getTitle() {
        return GetTitle();
    }

    public final boolean isVisible() {
        return isVisibleInLibrary();
    }

    public final boolean isHidden() {
        return isUserHidden();
    }

    public final LibraryItemAccess getProductInfo() {
        return getItemAccess();
    }

    /** A book set (collection) product. */
    public final boolean isBundle() {
        return isCollection();
    }

    public final boolean isUserHidden() {
        return this.getInt64AtColumnNamed("user_hidden") != 0L;
    }

    public final LibraryItemAccess getItemAccess() {
        return new LibraryItemAccess(this, this.library);
    }

    /**
     * Replaces the whole author set. A null list leaves the current authors untouched. Otherwise
     * every current author is detached first, each with change 17 carrying both ids. Then each
     * name in the list is resolved to an author or created as one, and attached. Names that are
     * empty or equal "--" (ignoring case) are skipped.
     */
    public final void updateAuthors(final ObjectList list) {
        if (list != null) {
            // Iterates a copy of the author list, because queryAuthors hands out the shared cached
            // instance.
            final ArrayList currentAuthors = this.queryAuthors().copy().items;
            for (int i = 0; i < currentAuthors.size(); ++i) {
                final ManagedObject author = (Author) currentAuthors.get(i);
                if (author != null) {
                    final DataContext context = this.mManagedDataContext;
                    if (context != null) {
                        final otLibrary ownerLibrary = this.library;
                        if (ownerLibrary == null) {
                            continue;
                        }
                        context.beginTransaction();
                        final boolean deassociated = ownerLibrary.DeassociateManagedDataObjects(this, author);
                        this.mManagedDataContext.endTransaction();
                        if (deassociated) {
                            ownerLibrary.notifyChange(new long[] { this.GetObjectId(), author.GetObjectId() }, 17, true);
                        }
                    }
                }
            }
            for (final TextResolver next : (Iterable<TextResolver>) list) {
                final TextString second = next.second;
                if (second != null && second.value.length() > 0 && !second.equalsString("--", true)) {
                    final otLibrary library = otLibrary.getInstance();
                    Author author;
                    if (library != null) {
                        // The doubled percent signs survive TextString.format as single ones, so
                        // SQLite's printf receives '%s %s' and '%s, %s'. For the name "Smith,
                        // John" this matches a pdb_value of "Smith, John", or first_name "John"
                        // with last_name "Smith". A trailing "." form also matches, as in "Smith,
                        // John.".
                        final TextString format = TextString.format("SELECT id FROM %1$s WHERE %2$s = ? OR printf('%%s %%s', trim(%3$s), trim(%4$s)) = ? OR printf('%%s, %%s', trim(%4$s), trim(%3$s)) = ? OR printf('%%s, %%s.', trim(%4$s), trim(%3$s)) = ?",
                                Author.TableName().value, "pdb_value", "first_name", "last_name");
                        final ValueArray valueArray = new ValueArray();
                        valueArray.addValue(second);
                        valueArray.addValue(second);
                        valueArray.addValue(second);
                        valueArray.addValue(second);
                        final SqliteRowCursor rawQuery = library.GetManagedDataContext().database.rawQueryWithArgs(format, valueArray);
                        if (rawQuery != null) {
                            try {
                                if (rawQuery.moveToFirst()) {
                                    final long authorId = rawQuery.readLong(0);
                                    author = new Author(authorId, library);
                                }
                                else {
                                    author = null;
                                }
                            }
                            catch (final Throwable ex) {
                                rawQuery.Dispose();
                                throw ex;
                            }
                        }
                        else {
                            author = null;
                        }
                        if (rawQuery != null) {
                            rawQuery.Dispose();
                        }
                    }
                    else {
                        author = null;
                    }
                    // "Last, First" form
                    if (author == null) {
                        // Only a name with exactly one ", " separator is tried here. For "Smith,
                        // John", firstName is "John" and lastName is "Smith". The full name "John
                        // Smith" is tried first, then the first/last pair. Last comes the same
                        // pair with a trailing "." toggled on the last name: "Smith" becomes
                        // "Smith.", and "Smith." becomes "Smith".
                        final QueryResult2 splitLiteral = second.splitLiteral(", ");
                        if (splitLiteral.items.size() == 2) {
                            final Object[] args = new Object[2];
                            final MutableOTString firstName = new MutableOTString((TextString) splitLiteral.get(1L));
                            final MutableOTString lastName = new MutableOTString((TextString) splitLiteral.get(0L));
                            firstName.trimWhitespace();
                            lastName.trimWhitespace();
                            args[0] = firstName.buffer.toString();
                            args[1] = lastName.buffer.toString();
                            author = Author.findByFullName(library, TextString.format("%1$s %2$s", args));
                            if (author == null) {
                                author = Author.findByFirstLast(library, new TextString(firstName), new TextString(lastName));
                            }
                            if (author == null && lastName.endsWithText(".", false)) {
                                final MutableOTString trimmedLastName = new MutableOTString(lastName);
                                trimmedLastName.trimTrailingChars(".");
                                author = Author.findByFirstLast(library, new TextString(firstName), new TextString(trimmedLastName));
                            }
                            if (author == null && !lastName.endsWithText(".", false)) {
                                final MutableOTString dottedLastName = new MutableOTString(lastName);
                                dottedLastName.appendString(".");
                                author = Author.findByFirstLast(library, new TextString(firstName), new TextString(dottedLastName));
                            }
                        }
                    }
                    // "First Last" or "First Middle Last" form
                    if (author == null) {
                        // For "John Smith" this tries the full name "Smith, John", then first
                        // "John" with last "Smith". A three-word name is also tried here with its
                        // middle word taken as the last name. So "John Q Smith" first tries "Q,
                        // John".
                        final QueryResult2 splitChars = second.splitChars(" ");
                        MutableOTString firstWord;
                        if (splitChars.items.size() >= 2) {
                            final Object[] args = new Object[2];
                            firstWord = new MutableOTString((TextString) splitChars.get(0L));
                            final MutableOTString secondWord = new MutableOTString((TextString) splitChars.get(1L));
                            firstWord.trimWhitespace();
                            secondWord.trimWhitespace();
                            args[0] = secondWord.buffer.toString();
                            args[1] = firstWord.buffer.toString();
                            author = Author.findByFullName(library, TextString.format("%1$s, %2$s", args));
                            if (author == null) {
                                author = Author.findByFirstLast(library, new TextString(firstWord), new TextString(secondWord));
                            }
                        }
                        else {
                            firstWord = null;
                        }
                        // Only three-word names get the middle-name forms. For "John Q Smith" the
                        // order is "Smith, John Q", then "Smith, John Q.", then "Q Smith, John". A
                        // middle word ending in "." is also retried without it, so "John Q. Smith"
                        // becomes "Smith, John Q".
                        if (author == null && splitChars.items.size() == 3) {
                            final MutableOTString middleWord = new MutableOTString((TextString) splitChars.get(1L));
                            final MutableOTString lastWord = new MutableOTString((TextString) splitChars.get(2L));
                            middleWord.trimWhitespace();
                            lastWord.trimWhitespace();
                            final StringBuilder middleBuffer = middleWord.buffer;
                            final StringBuilder lastBuffer = lastWord.buffer;
                            if (author == null) {
                                author = Author.findByFullName(library,
                                        TextString.format("%1$s, %2$s %3$s", lastBuffer.toString(), firstWord.buffer.toString(), middleBuffer.toString()));
                            }
                            if (author == null) {
                                author = Author.findByFullName(library,
                                        TextString.format("%1$s, %2$s %3$s.", lastBuffer.toString(), firstWord.buffer.toString(), middleBuffer.toString()));
                            }
                            if (author == null) {
                                author = Author.findByFullName(library,
                                        TextString.format("%1$s %2$s, %3$s", middleBuffer.toString(), lastBuffer.toString(), firstWord.buffer.toString()));
                            }
                            if (author == null && middleWord.endsWithText(".", false)) {
                                final Object[] args = new Object[3];
                                final MutableOTString trimmedMiddle = new MutableOTString(middleWord);
                                trimmedMiddle.trimTrailingChars(".");
                                args[0] = lastBuffer.toString();
                                args[1] = firstWord.buffer.toString();
                                args[2] = trimmedMiddle.buffer.toString();
                                author = Author.findByFullName(library, TextString.format("%1$s, %2$s %3$s", args));
                            }
                        }
                    }
                    // With no match, a new author row is inserted holding only the raw name as
                    // pdb_value, and change 25 is sent for it. If the insert fails, the name is
                    // dropped.
                    if (author == null) {
                        final otLibrary instance = otLibrary.getInstance();
                        if (instance != null) {
                            final DataContext context = instance.GetManagedDataContext();
                            if (context != null) {
                                final ValueDictionary valueDictionary = new ValueDictionary();
                                valueDictionary.putOTString("pdb_value", second);
                                final long insertRecord = context.insertRow(Author.TableName(), valueDictionary);
                                if (insertRecord > 0L) {
                                    author = new Author(insertRecord, instance);
                                    instance.notifyChange(new long[] { insertRecord }, 25, true);
                                }
                                else {
                                    author = null;
                                }
                            }
                            else {
                                author = null;
                            }
                        }
                        else {
                            author = null;
                        }
                    }
                    if (author == null) {
                        continue;
                    }
                    // An author matched by name but without a pdb_value gets the raw name stored.
                    // The first query then finds it directly on the next update.
                    final TextString stringAtColumnNamed = author.getStringAtColumnNamed("pdb_value");
                    if (stringAtColumnNamed == null || stringAtColumnNamed.value.length() == 0) {
                        author.putStringAtColumnNamed("pdb_value", second);
                        author.Save();
                    }
                    // notify is always true here. associateAuthor still sends change 16 only when
                    // store info is set.
                    this.associateAuthor(author, next, true);
                }
            }
        }
    }

    public final void setDocumentType(final int documentType) {
        this.putInt64AtColumnNamed("document_type", documentType);
    }

    /**
     * Clears the title cache first. Change 30 is sent only when the title actually changes,
     * including to or from null. Unlike setHidden, this does not call Save.
     */
    public final void setTitle(final TextString textString, final boolean notify) {
        synchronized (this.cacheLock) {
            this.titleCache = null;
        }
        final TextString stringAtColumnNamed = this.getStringAtColumnNamed("title");
        this.putStringAtColumnNamed("title", textString);
        if (notify && ((textString == null) != (stringAtColumnNamed == null)
                || textString != null && !textString.equalsValue(stringAtColumnNamed))) {
            otLibrary.getInstance().notifyChange(new long[] { this.GetObjectId() }, 30, true);
        }
    }

    /** removeFiles under the name the library screens use: the downloaded files go, the product stays listed. */
    public final void Offload() {
        removeFiles();
    }

    /**
     * Does nothing when the state is unchanged. Because the new state is saved before any
     * recursion, the parent and child calls below end. A child that unhides its parent is reached
     * again, finds no change and returns. Products with role 5, 6 or 7 pass the state on to every
     * component except role 4. Unhiding a product that has a parent_bookset_id also unhides the
     * parent, unless its own role is 4. Sends change 12 on hide and 13 on show.
     */
    public final void setHidden(final boolean hidden) {
        if (hidden != this.isUserHidden()) {
            this.putInt64AtColumnNamed("user_hidden", hidden ? 1L : 0L);
            this.Save();
            final int role = this.getBookSetRole();
            final otLibrary library = this.library;
            if (role == 7 || role == 5 || role == 6) {
                final ArrayList items = library.getCollection(this.GetObjectId()).elementList.items;
                for (int i = 0; i < items.size(); ++i) {
                    final CollectionComponent collectionComponent = (CollectionComponent) items.get(i);
                    if (collectionComponent.getRole() == 4) {
                        continue;
                    }
                    final DocumentProduct document = otLibrary.getInstance().getDocument(collectionComponent.getInt64AtColumnNamed("component_product_id"));
                    if (document != null) {
                        document.setHidden(hidden);
                    }
                }
            }
            final long parentId = this.getInt64AtColumnNamed("parent_bookset_id");
            if (parentId != 0L && !hidden && role != 4) {
                final DocumentProduct parent = otLibrary.getInstance().getDocument(parentId);
                if (parent != null) {
                    parent.setHidden(hidden);
                }
            }
            final int changeType = hidden ? 12 : 13;
            library.notifyChange(new long[] { this.GetObjectId() }, changeType, true);
        }
    }

    /**
     * The product's DRM status as DRMManager reads it for blocking: 4 when the product has no DRM
     * violation, 3 when no manifest (or no manifest entry) holds it, else its manifest entry's status.
     */
    public final int GetStatus() {
        if (!this.hasDrmViolation()) {
            return 4;
        }
        final SectionEntryList manifest = DRMManager.getInstance().findManifest(this.GetObjectId());
        final DrmInfo entry = manifest == null ? null : manifest.findEntry(this.GetObjectId());
        return entry == null ? 3 : entry.status;
    }

    public final boolean isBlocked() {
        return DRMManager.getInstance().isProductBlocked(this.GetObjectId());
    }

    /** True when DRM keeps the product from being used: its access is blocked. */
    public final boolean isDrmProtected() {
        return isBlocked();
    }

    /**
     * Throws for null or for any pair that cannot be compared. Otherwise orders by title.
     */
    @Override
    public final long CompareToObject(final ComparableItem item, final String s) {
        if (item == null) {
            throw new otIncomparableException(DocumentProduct.class.getName(), null, null, s);
        }
        if (!this.CanCompare(item, s) || !item.CanCompare(this, s)) {
            final OTBaseObject otherObject = OTBaseObject.asType(item, OTBaseObject.class);
            throw new otIncomparableException(DocumentProduct.class.getName(), otherObject.getClass().getName(), null, s);
        }
        final DocumentProduct other = OTBaseObject.asType(item, DocumentProduct.class);
        if (other != null && (s == null || s == "TITLE")) {
            final String title = this.GetTitle();
            final TextString textString = new TextString(title);
            final String otherTitle = other.GetTitle();
            return textString.CompareToObject(new TextString(otherTitle), null);
        }
        return -1L;
    }
}
