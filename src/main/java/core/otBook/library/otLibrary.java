/*
 * Keeps the library of installed documents in a managed, syncable database and serves them to the
 * rest of the app. Files found on disk come in through FileFound, which moves them into place,
 * creates or updates DocumentProduct rows and file records, and then reports the change. Changes
 * are reported through notifyLibraryChanged, mostly via postLibraryChange, which first drops the
 * affected in-memory caches (per product through onDocumentChanged, or all at once) and then
 * informs listeners and the notification center. The cached lists (title-ordered documents,
 * collections, components, categories and per-id documents) are guarded by mLock and rebuilt
 * lazily on the next read. Database work is wrapped in beginTransaction/commitTransaction pairs on
 * the managed data context; Instance creates the singleton, and loadLibrary drives the first scan,
 * the subscription sync and the auto-downloads.
 */
package core.otBook.library;

import core.otBook.library.drm.DRMManager;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.EventLogger;
import core.otFoundation.application.android.IoC;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.datasource.otIDataSourceIterator;
import core.otFoundation.datasource.otIDataSourceIteratorListener;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.tasks.otTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

import unnamed.QueryResult2;
import unnamed.BookSetManager;
import unnamed.DoubleValue;
import unnamed.CollectionComponent;
import unnamed.LibraryLifecycleListener;
import unnamed.Handle2;
import unnamed.CachedState;
import unnamed.DailyReadingManager;
import unnamed.LibraryCategory;
import unnamed.KeyedStore;
import unnamed.DownloadManager2;
import unnamed.BaseDatabase;
import unnamed.EventHub;
import unnamed.LibraryRecord2;
import unnamed.ProductModel;
import unnamed.SettingsBase;
import unnamed.StringListHolder;
import unnamed.RegexMatcher;
import unnamed.NotificationTableRegistry;
import unnamed.LibraryEntry;
import unnamed.DailyTaskManager;
import unnamed.MetadataEntity;
import unnamed.ManagedTable;
import unnamed.DatabaseFile;
import unnamed.SqliteDatabase;
import unnamed.DocumentFileRecord;
import unnamed.Directory;
import unnamed.SettingsManager;
import unnamed.ValueArray;
import unnamed.AttributeSet2;
import unnamed.DownloadFinishedEvent;
import unnamed.ManifestSource;
import unnamed.LibraryMetaData;
import unnamed.NamedItem;
import unnamed.FileEntry;
import unnamed.CallbackDispatcher;
import unnamed.DateTimeValue;
import unnamed.Subscription2;
import unnamed.FileDirectory;
import unnamed.LibraryDownload;
import unnamed.TimestampId;
import unnamed.LibraryChangeListener;
import unnamed.SubscriptionInfo;
import unnamed.ValueDictionary;
import unnamed.NoOpMigration;
import unnamed.WebTextViewProviderHolder;
import unnamed.ProductContext;
import unnamed.StringFormatUtils;
import unnamed.AppLifecycleObserver;
import unnamed.SourceProvider;
import unnamed.Database;
import unnamed.JsonSet;
import unnamed.JsonArray;
import unnamed.LifecycleListener;
import unnamed.SortableColumn;
import unnamed.CallbackDispatcher2;
import unnamed.HistoryEvent;
import unnamed.MutableOTString;
import unnamed.MetadataStore;
import unnamed.LicenseLookup;
import unnamed.AppServices;
import unnamed.ObjectArray;
import unnamed.ResourceItem;
import unnamed.ObjectList;
import unnamed.ItemList;
import unnamed.OTBaseObject;
import unnamed.BookNameFormatter;
import unnamed.HistoryEventManager;
import unnamed.ManagedObject;
import unnamed.CustomerChangeListener;
import unnamed.SharedFlags;
import unnamed.SqliteRowCursor;
import unnamed.HashUtil;
import unnamed.DataContext;
import unnamed.ValueCallback2;
import unnamed.ExpiresComparator;
import unnamed.ManagedDataSyncBase;
import unnamed.ByteBuffer2;
import unnamed.DocumentProduct;
import unnamed.CustomerDataStore;
import unnamed.PublicationContainer;
import unnamed.Disposable;
import unnamed.LibraryChangeHandler;
import unnamed.AudioPositionRecord;
import unnamed.CancellationToken;
import unnamed.SortOrderComparator;
import unnamed.WhereClauseBuilder;
import unnamed.RecentTextLocation;
import unnamed.CollectionsDatabase;
import unnamed.QueryBuilder;
import unnamed.LazyValue;
import unnamed.Transform;
import unnamed.LibraryUpdateTask;
import unnamed.ContentMigrator;
import unnamed.ManifestLoader;
import unnamed.ReaderView;
import unnamed.SubscriptionSynchronizer;
import unnamed.TextString;
import unnamed.MetadataEntity2;
import unnamed.BookLocation;
import unnamed.IdResolver;
import unnamed.TextUtils3;
import unnamed.ProductComponentList;
import unnamed.AsyncTaskWrapper;
import unnamed.QueryProcessor;
import unnamed.SchemaProvider2;

/**
 * This class manages the state of the documents in the library.
 */
public class otLibrary extends ManagedDataSyncBase implements otIDataSourceIteratorListener, LibraryLifecycleListener, CustomerChangeListener, LifecycleListener {
	/** Posted with the product id (otInt64) when a newer file of a library document replaces it. */
	public static final String ProductReplacedInLibraryNotification = "ProductReplacedInLibrary";

	
	/* Members */
	public static otLibrary instance;
	/**
	 * Instance creates the singleton while holding this lock, so concurrent first calls build and
	 * register it only once.
	 */
	public static final Object mSingletonLock = new Object();
	
	/**
	 * Static, so it is shared by every otLibrary; GetDataModel hands out its value instead of
	 * building a model per call.
	 */
	public static final LazyValue getDataModelFactory = new LazyValue(new SchemaProvider2(14));
	
	/**
	 * Title-ordered cache of every document, filled by getAllDocuments and patched or cleared by
	 * onDocumentChanged; null means it is rebuilt on the next read.
	 */
	public JsonArray allDocuments;
	/**
	 * Cache of the category list built by getCategories; cleared by clearCaches, change type 5,
	 * change type 28 and the full invalidation in notifyLibraryChanged.
	 */
	public ObjectArray allDocumentsMap;
	
	/**
	 * Cache for getDocumentsByType(0) only; every other type value is filtered again on each call.
	 */
	public JsonArray allTypedDocuments;
	
	/**
	 * Cache of component product ids read by getComponentIds; cleared on change types 9, 10 and 28
	 * and by clearCaches.
	 */
	public JsonSet productComponentsById;
	
	/**
	 * Cache of collections keyed by collection product id, built by getCollectionMap and read by
	 * getCollection and findCollectionContaining.
	 */
	public KeyedStore productListMap;
	
	/**
	 * Latest recent-text-location row that a sync brought in from another device;
	 * HandleNotification announces it once the sync manager finishes and then sets it back to
	 * null.
	 */
	public RecentTextLocation lastReadLocationUpdated;
	
	/**
	 * Set by performUpgradePreDataManager when the component table lacks its role column;
	 * syncSubscriptions then forces one sync and resets it.
	 */
	public boolean bUpgradePreDataSyncInvoked;
	
	/**
	 * Per-product-id cache of DocumentProduct objects used by getDocument, so repeated lookups
	 * share one instance; FileFound and change type 10 drop entries so the next lookup reads fresh
	 * rows.
	 */
	public final KeyedStore documentsFromFileIdMap = new KeyedStore(DocumentProduct.class);
	
	/**
	 * Holds the two lock objects and the current cancellation token that successive
	 * syncSubscriptions calls share.
	 */
	public final SubscriptionSynchronizer mSubscriptionSynchronizer;
	
	/* Methods */

	public otLibrary() {
		// Sets the managed data set and database names; HandleNotification compares
		// GetDatabaseName with the database named in update notifications.
		super("managed_bookshelf", "Library");
		
		SubscriptionSynchronizer retval = new SubscriptionSynchronizer();
		// cachedState and callback are plain lock objects: syncSubscriptions locks callback while
		// swapping cancelFlag, and cachedState while deleting the cached account file.
		retval.cachedState = new Object();
		retval.callback = new Object();
		retval.library = this;
		retval.cancelFlag = null;
		mSubscriptionSynchronizer = retval;
		// Subscribes to the ten notification names that HandleNotification dispatches on;
		// LowMemory is received but its branch does nothing.
		otNotificationCenter.Instance().Register(this, "ManagedDataUpdatedOnOtherThread", "SyncDidFinishOnOtherThread", "DocumentDownloadFinished", "FileDownloadFailed", "ProductDownloadFinished", "ProductsRegistered", "SyncManagerFinishedSync", "LowMemory", "SettingsChangeEvent", "LibraryUpdatesAvailable");
	}

	
	/**
	 * Returns the product id of the history event chosen from the most recently opened Bibles.
	 * 
	 * @return product id, or 0 if none was found
	 */
	public static long getMostRecentlyOpenedBibleId() {
		HistoryEventManager context = HistoryEventManager.getInstance();
		// Only history events whose source_engine_type is 1 or 2 are considered; the same clause
		// is reused in the per-product query below.
		TextString whereClause = TextString.format("%1$s IN (%2$d, %3$d)", "source_engine_type", 1, 2);
		String where = whereClause.value;
		// One row per product, ordered by that product's newest event, so products are tried from
		// most to least recently used.
		TextString formatString = TextString.format("SELECT %1$s FROM %2$s WHERE %3$s GROUP BY %4$s ORDER BY max(%5$s) DESC", "productId", HistoryEvent.TableName().value, where, "productId", "timestamp");
		DataContext dataContext = context.GetManagedDataContext();
		BaseDatabase db = (dataContext == null) ? null : dataContext.db;
		ManagedObject history = null;
		if (db != null){
			SqliteRowCursor cursor = db.executeQuery(formatString.value, null);
			if (cursor != null) {
				HistoryEvent event;
				try{
					event = null;
					// The outer loop stops as soon as an event is kept; products that are not in
					// the library or are not Bibles are passed over without a second query.
					while (cursor.hasRow() && event == null){
						long productId = cursor.readLong(0);
						DocumentProduct doc = Instance().getDocument(productId);
						if (doc != null && doc.isBible()){
							// Lists this product's qualifying events newest first, so the most
							// recent one with a usable verse location is the one kept.
							SqliteRowCursor cursor2 = db.executeQuery(TextString.format("SELECT id FROM %1$s WHERE %2$s = %3$d AND %4$s ORDER BY %5$s DESC", HistoryEvent.TableName().value, "productId", productId, where, "timestamp").value, null);
							try{
								while (cursor2 != null && cursor2.hasRow()){
									event = context.getHistoryEvent(cursor2.readLong(0));
									BookLocation containerLocation = (event == null) ? null : event.GetLocation();
									otVerseLocation verseLocation = (containerLocation == null) ? null : containerLocation.getVerseLocation();
									// An event counts only if it has a valid verse location whose
									// book resolves to a non-empty, non-placeholder name; the
									// break keeps it in event.
									if (verseLocation != null && !verseLocation.isInvalid()) {
										MutableOTString book = new MutableOTString(BookNameFormatter.getBookName(verseLocation.book, false));
										if (book.buffer.length() > 0 && !TextUtils3.isPlaceholder(book)) {
											// keep this event
											break;
										}
									}
									// Resetting here means that when none of this product's events
									// qualify, event is null after the inner loop and the outer
									// loop moves on to the next product.
									event = null;
								}
							}finally{
								// The inner cursor is disposed even when reading a row throws,
								// before the outer cursor is disposed in its own finally block.
								if (cursor2 != null)
									cursor2.Dispose();
							}
						}
					}
				}finally {
					cursor.Dispose();
				}
				history = event;
			}
		}
		if (history == null){
			// 0 covers a missing data context or database, a failed query and the case where no
			// Bible event qualifies.
			return 0L;
		}
		return history.getInt64AtColumnNamed("productId");
	}

	public static otLibrary getInstance() {
		return Instance();
	}

	public static otLibrary Instance() {
		synchronized (mSingletonLock) {
			if(instance == null) {
				instance = IoC.Graph().Library();				
				instance.InitContextManager(false, false);
				// The integrity flag is read without creating its row. The library registers as
				// syncable only when the flag is already set or the database was just created, so
				// an existing database whose flag is unset is not registered.
				ManagedObject a1 = LibraryMetaData.get(instance, "syncable_library_integrity_check_complete", false);
				if ((a1 != null ? a1.getInt64AtColumnNamed("meta_data_value") : 0L) != 0L
						|| instance.GetManagedDataContext() != null && instance.GetManagedDataContext().isNewDatabase()) {
				    // Creates the row if needed and stores 1, so later starts pass this check even
				    // though the database is no longer new.
				    a1 = LibraryMetaData.get(instance, "syncable_library_integrity_check_complete", true);
				    if (a1 != null) {
						a1.putInt64AtColumnNamed("meta_data_value", 1L);
						a1.Save();
				    }
					// Sync registration is further gated by setting 1310, read with false as the
					// default.
					boolean retval = SettingsManager.getInstance().getBoolean(1310, false);
					if(retval) {
				        instance.RegisterAsSyncable(90000);
					}
				}
				
				// Added only on first creation, registering the singleton with the account manager
				// and the app lifecycle observer.
				MelvoVioAccountManager.Instance().addListener(instance);
				
		        AppLifecycleObserver.getInstance().addListener(instance);
			}
			return instance;
		}
	}

	/**
	 * Finds or creates the file record for doc with this file type and a url ending in the file's
	 * name, then stores buildTimestamp on it. Example: for the name 123.otpub and type 5, an
	 * existing record whose url ends in 123.otpub with file_type 5 is updated in place; otherwise
	 * a new row is inserted. Returns without any change when there is no data context or the
	 * insert gives no row id.
	 */
	public static void saveFileRecord(NamedItem fileHandle, DocumentProduct doc, int fileType, long buildTimestamp) {
		QueryResult2 files = doc.getFiles();
		ManagedObject newFile = null;
		ManagedObject file = null;
		for (int i = 0; i < files.items.size(); i++) {
			file = (DocumentFileRecord) files.get(i);
			if(file != null){
				TextString h1 = file.getStringAtColumnNamed("url");
				// A match needs the same product, a url ending with the file name (compared with
				// the true option) and the same file type.
				if (file.getInt64AtColumnNamed("product_id") == doc.GetObjectId() &&
						h1 != null &&
						h1.endsWithOption(fileHandle.GetName(), true) &&
						(int) file.getInt64AtColumnNamed("file_type") == fileType){
					break;
				}
				// Clearing here leaves file non-null after the loop only when the loop broke on a
				// match.
				file = null;
			}
		}
		
		if(file == null){
			otLibrary library = Instance();
			DataContext context = library.GetManagedDataContext();
			if (context != null) {
				// Inserts an empty row and fills its columns through the object; a row id of 0 or
				// less is treated as a failed insert.
				long rowId = context.insertRow(DocumentFileRecord.TableName(), null);
				if (rowId > 0L) {
					newFile = new DocumentFileRecord(rowId, library);
				}
			}
			if (newFile == null) {
				return;
			}
			newFile.putInt64AtColumnNamed("product_id", doc.GetObjectId());
			newFile.putStringAtColumnNamed("url", new TextString(fileHandle.GetName()));
			newFile.putInt64AtColumnNamed("file_type", fileType);
			newFile.Save();
			file = newFile;
		}
		// Runs for both found and new records, so finding the same file again refreshes its build
		// timestamp.
		file.putInt64AtColumnNamed("build_timestamp", buildTimestamp);
		file.Save();
	}
	
	/**
	 * Ensures doc has a favourites entry by calling getManagedTable with create inside one
	 * transaction, then posts change 19 without cache invalidation.
	 */
	public final void refreshDocumentEntry(DocumentProduct doc) {
		mManagedDataContext.beginTransaction();

		ManagedTable table = getManagedTable(doc.GetObjectId(), true);

		mManagedDataContext.commitTransaction();
						
		// No change is posted when the entry could neither be found nor created.
		if (table != null){
			synchronized (mLock) {
				postLibraryChange(new long[]{doc.GetObjectId()}, 19, false);
			}
		}
	}
	
	/**
	 * Registers the content at fileHandle as a library document and returns the stored
	 * DocumentProduct, or null when the file is skipped, gives no product id or no document could
	 * be made. action 0 deletes the cached .sqlite copy and forces the file info to be rewritten,
	 * 1 reports change 27 instead of 23, and 2 marks the product as owned.
	 */
	public final DocumentProduct addDocumentFromFile(NamedItem fileHandle, int action) {
		String name = fileHandle.GetName();
		
		TextString nameString = new TextString(name);
		
		otLogger.Instance().LogInfo(String.format("%1$s", fileHandle.GetName()));
		
		// move file to bookshelf
		NamedItem newLocation = fileHandle;
		DatabaseFile potentialFile = OTBaseObject.asType(fileHandle, DatabaseFile.class);
		DatabaseFile readingTemplate = null;
		// Only .otpub files that are DatabaseFiles go through the version check and the move; any
		// other file is used where it lies.
		if(potentialFile != null && nameString.endsWithOption(".otpub", false)) {
			
			PublicationContainer publication = LicenseLookup.load(new ManifestSource(potentialFile));
			MetadataStore comparisonManifest = publication == null ? null : publication.store;
			
			if (comparisonManifest != null) {
				long buildTimestamp = comparisonManifest.getBuildTimestamp();
				ProductContext context = getProductContext(comparisonManifest.GetProductId());
				long buildTimestamp2 = context == null ? 0L : context.getBuildTimestamp();
				MetadataStore z = (context == null) ? null : context.getProductInfo();
				boolean j = (z != null && z.isForceAutoUpdate());
				
				// An older file does not replace a newer installed build unless the installed
				// product forces auto update. Example: installed build 200 and file build 150 sets
				// newLocation to null and the method returns null; equal builds or a newer file
				// continue.
				if (buildTimestamp2 > buildTimestamp && !j) {
					newLocation = null;
				} else {
					Directory targetDir = AppServices.getSettings();
					Directory parentDir = potentialFile.getParent();
					
					if (parentDir != null){
						FileDirectory fileDir = (FileDirectory)parentDir;
						String path = fileDir.file.getPath();
						FileDirectory targetFileDir = (FileDirectory)targetDir;
						// Moves the file into the settings directory only when it is somewhere
						// else, then points newLocation at the moved file.
						if (path != targetFileDir.file.getPath() &&
								!StringUtils.equals(fileDir.file.getPath(), targetFileDir.file.getPath())) {
							potentialFile.Move(targetDir, potentialFile.GetName(), false);
							newLocation = targetFileDir.getFile(potentialFile.GetName());
						}
					}
				}
			}
		}
			
		if (newLocation != null) {
			
			ProductContext epub = ProductContext.create(newLocation);
							
			// With action 0 the content migrator's cached <source name>.sqlite is deleted before
			// the product is read from the file.
			if (action == 0){
				SettingsBase container = epub.source;
				if (container != null) {
					ContentMigrator contentMigrator = (ContentMigrator) ContentMigrator.getInstance();
					String db2Path = String.format("%1$s.sqlite", ((NamedItem) container.source).GetName());
					FileEntry db2 = (FileEntry) contentMigrator.fileCache.getFile(db2Path);
					
					if (db2 != null) {
						db2.delete();
					}
				}
			}
			
			long productId = epub.GetProductId();
			// A product id of 0 means the file gave no usable product, and null is returned
			// without touching the database.
			if (productId != 0L) {
				
				TextString displayTitle = epub.getProductTitle();
				long buildTimestamp = epub.getBuildTimestamp();
				
				// The lookup or creation of the document and all column writes share one
				// transaction; the early return below commits before leaving.
				mManagedDataContext.beginTransaction();
				
				DocumentProduct doc = getDocument(productId);
				
				// flag decides whether titles, authors and the file record are rewritten: it is
				// set for action 0, for a new document, for an unavailable document, or when the
				// first file's build timestamp differs.
				boolean flag = action == 0;
				if (doc != null) {
					ManagedObject old = doc.getFirstFile();
					if (!doc.isAvailable() || old != null && old.getInt64AtColumnNamed("build_timestamp") != buildTimestamp) {
						flag = true;
					}
					// A file of another build in place of an available document replaces the product.
					if (doc.isAvailable() && old != null && old.getInt64AtColumnNamed("build_timestamp") != buildTimestamp) {
						otNotificationCenter.Instance().PostNotification(this, ProductReplacedInLibraryNotification, new core.otFoundation.types.otInt64(productId));
					}
					// Finding the file again un-hides an existing document.
					doc.setHidden(false);
				} else {
					long newProductId = epub.GetProductId();
					if (newProductId <= 0L) {
						// Thrown as otException, which FileFound catches and logs, so the scan
						// goes on with other files.
						throw new otException("ePub has a bad Product Id!");
					}
					doc = DocumentProduct.create(this, newProductId, true);
					
					if(doc == null) {
						String docName = newLocation.GetName();
						if(docName == null){
							docName = "name is null";
						}
						// A failed create is reported to telemetry and then handled by the null
						// check below, which returns null.
						otTelemetry.LogException(new otException(String.format(Locale.getDefault(), "doc is null, productId=%d, %s", Long.valueOf(newProductId), docName)));
					}
					flag = true;
				}
				
				if (doc == null) {
					mManagedDataContext.commitTransaction();
					return null;
				}
							
				// Publication files are stored as document type 1; FileFound stores audio as 2 and
				// video as 7.
				doc.setDocumentType(1);
				if(action == 2) {
					doc.putInt64AtColumnNamed("owns_product", 1L);
				}
				doc.Save();
	
				boolean initLocalInfo;
				if (flag) {
					doc.setTitle(displayTitle, true);
					
					TextString shortName = epub.getProductName();
			
					// initLocalInfo records whether an abbreviated title was stored; change 21 is
					// posted after the commit only in that case.
					if (shortName != null){
						doc.putStringAtColumnNamed("abbreviated_title", shortName);
						initLocalInfo = true;
					} else {
						initLocalInfo = false;
					}
											
					doc.putInt64AtColumnNamed("user_categories", epub.getFeatureFlags());

					MetadataStore ManifestRole = epub.getProductInfo();
					doc.updateAuthors((ManifestRole != null) ? ManifestRole.getCreators() : null);
											
					// add the new epub
					saveFileRecord(newLocation, doc, 5, epub.getBuildTimestamp());
					
					// The document's cached file info and content are dropped, the two caches
					// under its cache lock, so later reads reopen the newly recorded file.
					doc.resetFileInfo();
					synchronized (doc.cacheLock) {
						doc.textFileCache = null;
						doc.contentCache = null;
					}
					doc.putInt64AtColumnNamed("local_file_info_set", 1L);
					doc.Save();
				} else {
					initLocalInfo = false;
				}
				
				// Commit comes before any change is posted, so listeners read the stored rows.
				mManagedDataContext.commitTransaction();
				
				if (initLocalInfo) {
					postLibraryChange(new long[]{doc.GetObjectId()}, 21, true);
				}
				
				// Re-read through getDocument so the caller gets the cached instance for this id.
				DocumentProduct updatedDoc = getDocument(doc.GetObjectId());
				
				// add the default reading template
				DocumentFileRecord file = updatedDoc.getFirstFile();
				ProductContext epub2;
				NamedItem fileHandle2;
				if (file != null && (fileHandle2 = file.getFileHandle()) != null) {
					epub2 = ProductContext.create(fileHandle2);
				} else {
					epub2 = null;
				}
				
				if (epub2 != null){
					PublicationContainer item = epub2.getBook();
					if (item != null) {
						KeyedStore itemStore = item.getItems();
						for (String key : (Iterable<String>) itemStore) {
							// Takes the first package item whose key matches
							// readingTemplate_*.sqlite, ignoring case; the resolved resource is
							// installed below.
							if (!RegexMatcher.containsMatch(key, "^(?i)readingTemplate_.*?\\.sqlite$")) {
								continue;
							}
							String file1Url = item.resolvePath((ResourceItem) itemStore.getValue(key));
							readingTemplate = epub2.source.getResource(file1Url);
							break;
						}
					}
				}else{
					// A first file without a usable handle is only logged; the document is still
					// returned, without a reading template.
					EventLogger.logExceptionWithMessage(String.format(Locale.getDefault(), "productId=%d, doc.GetProductId()=%d", Long.valueOf(productId), Long.valueOf(updatedDoc.GetObjectId())));
					EventLogger.logException(new otException("Null ePub file"));
				}
				
				if (readingTemplate != null){
					DailyReadingManager.getInstance().installTemplateFile(readingTemplate, false);
				}
				
				// Reports the addition or update: 27 for action 1, 23 otherwise, and nothing when
				// the file info was left as it was.
				if (flag) {
					int eventId;
					
					if (action == 1){
						eventId = 27;
					}else{
						eventId = 23;
					}
					postLibraryChange(new long[]{productId}, eventId, true);
				}					
				return updatedDoc;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the collection that contains the given component.
	 * 
	 * @param componentProductId product id of the component
	 * 
	 * @return collection containing the component, or null
	 */
	public final ProductComponentList findCollectionContaining(long componentProductId) {
		
		// Linear scan of getCollectionMap's values; the first collection holding the component is
		// returned, and null when none does.
		KeyedStore collectionMap = getCollectionMap();
		
		Iterator iterator = java.util.Arrays.asList(collectionMap.keySet().elements).iterator();
		ProductComponentList collection;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			Long key = (Long) iterator.next();
			collection = (ProductComponentList) collectionMap.getValue(key);
		} while (!collection.containsComponent(componentProductId));
		
		return collection;
	}
	
	/**
	 * Called for each file a scan finds; routes by the file name's ending to publication, DRM
	 * manifest, audio or video handling. Any otException is logged instead of propagating, and
	 * when a product id was resolved its cached document is dropped so the next getDocument reads
	 * fresh rows.
	 */
	@Override
	public final void FileFound(NamedItem fileHandle, int action) {
		TextString nameString = new TextString(fileHandle.GetName());
		
		long productId = 0L;

		try {
			// Both the .otpub extension and the _otPub suffix go to addDocumentFromFile; only the
			// .otpub form has its product id checked from the name first.
			if (nameString.endsWithOption(".otpub", false) || nameString.endsWithOption("_otPub", false)){
				// skip otPub files of hidden documents
				if (nameString.endsWithOption(".otpub", false)){
					MutableOTString b1 = new MutableOTString(nameString);
					b1.replaceAllPattern(".otpub", "", false);
					
					// The name minus .otpub is parsed for its leading number, so 12345.otpub gives
					// product 12345. A user-hidden document is skipped unless action is 0.
					DocumentProduct doc = getDocument(StringFormatUtils.parseLeadingLong(b1.buffer));
					if (doc != null && (doc.isUserHidden() && action != 0)){
						return;
					}
				}
				
				DocumentProduct doc = addDocumentFromFile(fileHandle, action);
				if(doc != null) {
					productId = doc.GetObjectId();
					
					// remove a pending update file for this product
					DocumentFileRecord file = doc.getFirstFile();
					NamedItem contentHandle = (file == null) ? null : file.getFileHandle();
					Directory dir = (contentHandle == null) ? null : contentHandle.getParent();
					DatabaseFile updateFile = null;
					if (dir != null) {
						// A leftover <productId>.update file beside the installed content, for
						// example 12345.update, is deleted once the content is registered.
						updateFile = ((FileDirectory) dir).getFile(String.format("%1$d.update", productId));
					}
					if (updateFile != null) {
						((FileEntry) updateFile).delete();
					}
				}else{
					otLogger.Instance().LogError(String.format("Failed to create otDocument for FileFound otPub item '%1$s', PID %2$d", fileHandle.getPath(), productId));
				}
			}else if (nameString.endsWithOption("manifest.xml", true) || nameString.endsWithOption("manifest.json", true)){
				
				DRMManager manager = DRMManager.Instance();
				DatabaseFile manifestHandle = OTBaseObject.asType(fileHandle, DatabaseFile.class);
				
				// The move into the folder for id -1 and the manifest reload happen together while
				// holding the DRM manager's lock.
				synchronized (manager.lock){
					Directory userDir = AppServices.getUserData();
					String manifestName = ManifestLoader.folderNameFor(-1L);
					
					manifestHandle.Move(((FileDirectory) userDir).createDirectory(3, manifestName), manifestHandle.GetName(), true);
					
					manager.loadManifest(-1L);
				}
			}else if (nameString.endsWithOption(".hcAudio", false)){
				Directory dest = AppServices.getSettings();
				DatabaseFile audioFile = OTBaseObject.asType(fileHandle, DatabaseFile.class);

				// Audio files are moved into the settings directory and reopened from there, so
				// the file record points at the new place.
				audioFile.Move(dest, audioFile.GetName(), true);

				DatabaseFile file = ((FileDirectory)dest).getFile(audioFile.GetName());
				
				if (file != null) {
					
					ProductModel db = new ProductModel(file);
					boolean installed;
					
					try {
						// Get the product id to validate the file.
						db.Open(1);
						productId = db.GetProductId();
						
						// A product id of 0 or less rejects the file; it is only logged and stays
						// in the settings directory.
						if (productId > 0L) {
							// Check if the audio is for a registered product.
							DocumentProduct doc = getDocument(productId);
							if (doc == null) {
								// Add the new audio.
								doc = DocumentProduct.create(this, productId, true);
							}
							if (doc != null) {
								doc.setDocumentType(2);
								doc.Save();
								// Audio is recorded as file type 6 with the database's BuildDate
								// as build timestamp, the type openAudioFile looks for.
								saveFileRecord(file, doc, 6, MetadataEntity.getLongValue(db, "BuildDate"));
								installed = true;
							} else {
								otLogger.Instance().LogError(String.format("Failed to create otDocument for FileFound audio item '%1$s', PID %2$d", fileHandle.getPath(), productId));
								installed = false;
							}
						} else {
							otLogger.Instance().LogError(String.format("Audio file '%1$s' returned product ID %2$d - skipping install", ((FileEntry) file).file.getName(), productId));
							installed = false;
						}
						
					} finally {
						db.Dispose();
					}
								
					if (installed){
						// Changes 21 and 23 are posted only after the database is disposed and
						// only for a successful install.
						postLibraryChange(new long[]{productId}, 21, true);
						postLibraryChange(new long[]{productId}, 23, true);
					}
				}
			}else if (nameString.endsWithOption(".otvideo", false)){
				
				Directory dest = AppServices.getSettings();
				DatabaseFile videoFile = OTBaseObject.asType(fileHandle, DatabaseFile.class);
				videoFile.Move(dest, videoFile.GetName(), true);
				
				DatabaseFile file = ((FileDirectory)dest).getFile(videoFile.GetName());
				
				if (file != null){
					CollectionsDatabase db = new CollectionsDatabase(file);
					boolean installed;
					
					try {
						db.Open(1);
						// Video databases keep their product id and build timestamp in metadata,
						// read here through MetadataEntity2.
						productId = MetadataEntity2.getLongValue(db, "product_id");
						
						if (productId > 0L){
							DocumentProduct doc = getDocument(productId);
							if (doc == null) {
								doc = DocumentProduct.create(this, productId, true);
							}
							if (doc != null) {
								doc.setDocumentType(7);
								doc.Save();
								// Video is recorded as file type 7, the type openVideoFile looks
								// for.
								saveFileRecord(file, doc, 7, MetadataEntity2.getLongValue(db, "build_timestamp"));
								installed = true;
							}else{
								otLogger.Instance().LogError(String.format("Failed to create otDocument for FileFound video item '%1$s', PID %2$d", fileHandle.getPath(), productId));
								installed = false;
							}
						} else {
							otLogger.Instance().LogError(String.format("otVideo file '%1$s' returned product ID %2$d - skipping install", ((FileEntry) file).file.getName(), productId));
							installed = false;
						}
						
					} finally {
						db.Dispose();
					}
					
					if (installed){
						postLibraryChange(new long[]{productId}, 21, true);
						postLibraryChange(new long[]{productId}, 23, true);
					}
				}
			}
		} catch (otException e) {
			// Exceptions from any branch end here, so the caller's scan continues with the next
			// file.
			otLogger.Instance().LogException("otLibrary::FileFound", e);
			otLogger.Instance().LogInfo(String.format("%1$s", e.GetErrorMessage()));
		}
		
		// productId stays 0 when nothing was resolved; on the audio and video paths it is set as
		// soon as it is read, even when the install failed.
		if (productId > 0L){
			synchronized (mLock) {
				this.documentsFromFileIdMap.removeKey(productId);
			}
		}
	}
	
	/**
	 * Drops every in-memory list and the per-id document cache at once under mLock; the next reads
	 * rebuild them from the database.
	 */
	public final void clearCaches() {
		synchronized (mLock) {
			allDocumentsMap = null;
			this.documentsFromFileIdMap.Clear();
			this.productListMap = null;
			allTypedDocuments = null;
			this.productComponentsById = null;
			this.allDocuments = null;
		}
	}
	
	@Override
	public final NotificationTableRegistry GetDataModel() {
		return (NotificationTableRegistry) getDataModelFactory.getValue();
	}

	@Override
	public final int GetExpectedVersion() {		
		return 1;
	}
	
	/**
	 * Updates the caches for one change type and product before listeners are told; each case
	 * clears only what that type can affect, for example type 5 clears only the category cache.
	 */
	public final void onDocumentChanged(int eventType, long productId) {
		switch (eventType){
		 	// Types 1 and 3 drop everything, including the cached document objects.
		 	case 1:
		 	case 3: {
		 		clearCaches();
		 		break;
		 	}
		 	case 2:
		 	case 4:
		 	case 12:
		 	// These types keep cached objects and collections and only force the two document
		 	// lists to be rebuilt; type 13 also queues a download for video (7) or audio (2)
		 	// documents.
		 	case 13: {
		 		synchronized (mLock) {
		 			this.allDocuments = null;
		 			allTypedDocuments = null;
		 			if (eventType == 13) {
		 				DocumentProduct doc = getDocument(productId);
		 				if (doc != null && (doc.getDocumentType() == 7 || doc.getDocumentType() == 2)) {
		 					DownloadManager2.getInstance().downloadProduct(productId, false);
		 				}
		 			}
		 		}
		 		break;
		 	}
		 	case 5: {
		 		synchronized (mLock) {
		 			allDocumentsMap = null;
		 		}
		 		break;
		 	}
		 	case 9:
		 	case 10:
		 	// 9, 10 and 28 drop the typed and component caches; 28 also drops categories and
		 	// collections.
		 	case 28: {
		 		synchronized (mLock) {
		 			allTypedDocuments = null;
		 			productComponentsById = null;
		 			if (eventType == 28) {
		 				allDocumentsMap = null;
		 				productListMap = null;
		 			}
		 		}
		 		
		 		// Type 10, which removeDocument posts, removes the product from the id cache and
		 		// filters it out of the cached title list instead of rebuilding it.
		 		if (eventType == 10) {
		 			synchronized (mLock) {
		 				this.documentsFromFileIdMap.removeKey(productId);
		 				if (productId > 0L && this.allDocuments != null) {
		 					JsonArray remainingDocs = new JsonArray();
		 					for (Object docObject : this.allDocuments.items) {
		 						DocumentProduct otherDoc = (DocumentProduct) docObject;
		 						if (otherDoc.GetObjectId() != productId) {
		 							remainingDocs.addItem(otherDoc);
		 						}
		 					}
		 					this.allDocuments = remainingDocs;
		 				}
		 			}
		 			break;
		 		}
		 		
		 		// For 9 and 28 the document is read again and placed into the cached title list
		 		// without a full reload.
		 		DocumentProduct doc = this.getDocument(productId);
		 		
		 		synchronized (mLock) {
		 			if (doc != null && this.allDocuments != null)
		 			{
		 				TextString title = doc.getStringAtColumnNamed("title");
		 				
		 				boolean flag1 = false;
		 				JsonArray sortedDocs = new JsonArray();
		 				
		 				for (Object docObject : this.allDocuments.items){
		 					DocumentProduct otherDoc = (DocumentProduct)docObject;
		 					
		 					// Inserts doc before the first entry whose title compares at or after
		 					// its own, and skips its previous entry. Example: [Acts, Genesis,
		 					// Psalms] with doc Exodus becomes [Acts, Exodus, Genesis, Psalms].
		 					if (!flag1 && TextUtils3.compare(otherDoc.getStringAtColumnNamed("title").value, title.value) >= 0){
		 						sortedDocs.addItem(doc);
		 						flag1 = true;
		 					}
		 					
		 					if (otherDoc.GetObjectId() != doc.GetObjectId()){
		 						sortedDocs.addItem(otherDoc);
		 					}
		 				}
		 				
		 				// A title that sorts after every other goes at the end.
		 				if (!flag1){
		 					sortedDocs.addItem(doc);
		 				}
		 				this.allDocuments = sortedDocs;
		 			}else if (doc == null && productId > 0L) {
		 				// With no document for a positive id the list is left as it was; only a
		 				// warning is logged.
		 				otLogger.Instance().LogWarning(String.format("Added null document %d to title sorted", Long.valueOf(productId)));
		 			}
		 		}
		 		break;
		 	}
		 	case 22:
		 	case 23:
		 	case 25:
		 	case 27: {
		 		// These types change no cache; the block only waits for mLock.
		 		synchronized (mLock) {}
		 		break;
		 	}
		 	case 29: {
		 		synchronized (mLock) {
		 			// Type 29, which HandleNotification posts for setting 1365, only drops the
		 			// typed list.
		 			allTypedDocuments = null;
		 		}
		 		break;
		 	}
		 	case 30: {
		 		synchronized (mLock) {
		 			this.allDocuments = null;
		 			allTypedDocuments = null;
		 		}
		 		break;
		 	}
		 	default:
		 		break;
		}
	}
	
	/**
	 * Routes each registered notification by name; the == test is a quick check before the string
	 * comparison.
	 */
	@Override
	public final void HandleNotification(OTBaseObject sender, String notificationName, OTBaseObject details) {
		if (notificationName == "ManagedDataUpdatedOnOtherThread" || StringUtils.equals(notificationName, "ManagedDataUpdatedOnOtherThread"))
		{
			// Only updates to this library's own database, named in details, post change 2 for all
			// documents (-1).
			if (details instanceof TextString && OTBaseObject.asType(details, TextString.class).equalsValue(this.GetDatabaseName()))
			{
				postLibraryChange(new long[]{-1L}, 2, true);
			}
		}
		else if (notificationName == "DocumentDownloadFinished" || StringUtils.equals(notificationName, "DocumentDownloadFinished")
				|| notificationName == "ProductDownloadFinished" || StringUtils.equals(notificationName, "ProductDownloadFinished"))
		{
			DownloadFinishedEvent info = OTBaseObject.asType(details, DownloadFinishedEvent.class);
			if (info != null)
			{
				// ProductDownloadFinished identifies the record by the event's productId,
				// DocumentDownloadFinished by its id; either way the record is marked
				// download_done.
				ManagedObject libraryRecord = LibraryRecord2.open(notificationName != "DocumentDownloadFinished"
						&& !StringUtils.equals(notificationName, "DocumentDownloadFinished") ? info.productId : info.id, this);
				if (libraryRecord != null)
				{
					libraryRecord.putInt64AtColumnNamed("download_done", 1L);
					libraryRecord.Save();
				}
			}
		}
		else if ((notificationName == "FileDownloadFailed" || StringUtils.equals(notificationName, "FileDownloadFailed")) && details != null)
		{
			LibraryDownload download = OTBaseObject.asType(details, LibraryDownload.class);
			if (download != null)
			{
				long libraryRecordProductId = download.GetProductId();
				ManagedObject doc = getDocument(libraryRecordProductId);
				if (doc != null)
				{
					doc.putInt64AtColumnNamed("can_auto_download", 0L);
					doc.Save();
				}
				
				ManagedObject libraryRecord = LibraryRecord2.open(libraryRecordProductId, this);
				if (libraryRecord != null)
				{
					libraryRecord.putInt64AtColumnNamed("download_done", 1L);
					libraryRecord.Save();
				}
			}
		}
		else if (notificationName == "SyncDidFinishOnOtherThread" || StringUtils.equals(notificationName, "SyncDidFinishOnOtherThread"))
		{
			KeyedStore packageInfo = OTBaseObject.asType(details, KeyedStore.class);
			if (packageInfo != null)
			{
				// Only the change list for this data set is read; each entry names its table in
				// value.name and its change kind in version.
				ItemList changeInfos = (ItemList)packageInfo.get(this.GetManagedDataSetName().value);
				if (changeInfos != null)
				{
					for (Object changeInfoObj : changeInfos.items)
					{
						CachedState changeInfo = (CachedState) changeInfoObj;
						AttributeSet2 keyValue = changeInfo.value;
						if (keyValue == null)
						{
							continue;
						}
						String a1 = keyValue.name;
						if (!new TextString(a1).equalsValue(RecentTextLocation.TableName()))
						{
							continue;
						}
						int type = changeInfo.version;
						// Only kinds 101 and 103 on the recent-text-location table are looked at.
						if (type != 101 && type != 103)
						{
							continue;
						}
						
						long itemId = keyValue.getIdValue();
						
						RecentTextLocation vl = new RecentTextLocation(itemId, this);
						String deviceId = otDevice.Instance().getDeviceId();
						MutableOTString a2 = new MutableOTString(deviceId);
						TextString b1 = vl.getStringAtColumnNamed("device_id");
						// A row counts as from another device when it has no device_id or this
						// device's id does not contain it; the last such row in the list is the
						// one kept.
						if (b1 == null || !a2.containsText(b1.toJavaString()))
						{
							lastReadLocationUpdated = vl;
						}
					}
					
					// Posted once per sync package that has a change list, whether or not a
					// location was kept.
					postLibraryChange(new long[]{-1L}, 4, true);
				}
			}
		}
		else if (notificationName == "SyncManagerFinishedSync" || StringUtils.equals(notificationName, "SyncManagerFinishedSync"))
		{
			// The remote location is announced only after the whole sync finishes, and only once.
			if (lastReadLocationUpdated != null)
			{
				otNotificationCenter.Instance().PostNotification(this, "LastReadLocationUpdatedOnAnotherDevice", lastReadLocationUpdated);
				lastReadLocationUpdated = null;
			}
		}
		else if (notificationName == "LowMemory" || StringUtils.equals(notificationName, "LowMemory"))
		{
		}
		else if (notificationName == "SettingsChangeEvent" || StringUtils.equals(notificationName, "SettingsChangeEvent"))
		{
			ObjectList settings = OTBaseObject.asType(details, ObjectList.class);

			if (settings != null)
			{
				for (Object settingObj : settings)
				{
					// A change to setting 1365 posts change 29 and returns; the rest of the list
					// is not checked.
					if (((TimestampId) settingObj).value == 1365L)
					{
						postLibraryChange(new long[]{-1L}, 29, true);
						return;
					}
				}
			}
		}
		else if (notificationName == "ProductsRegistered" || StringUtils.equals(notificationName, "ProductsRegistered"))
		{
			JsonSet productIds = OTBaseObject.asType(details, JsonSet.class);
			// Registering at least one product forces a subscription sync.
			if (productIds != null && productIds.items.size() > 0)
			{
				syncSubscriptions(true, null);
			}
		}
		else if (notificationName == "LibraryUpdatesAvailable" || StringUtils.equals(notificationName, "LibraryUpdatesAvailable"))
		{
			DailyTaskManager mgr = DailyTaskManager.getInstance();
			ObjectArray bookList;
			// The reminder product ids are copied into an array under the task manager's lock, so
			// the lookups and downloads below run without that lock.
			synchronized (mgr.owner) {
				int size;
				synchronized (mgr.owner){
					size = mgr.bookStore.items.size();
				}
				bookList = new ObjectArray(Long.class, size);
				int i = 0;
				for (Long readingReminderProductId : (HashSet<Long>) mgr.bookStore.items){
					bookList.setElement(i, readingReminderProductId);
					i++;
				}
			}
			
			ItemList indexes = new ItemList(Long.class);
			
			Iterator iterator = bookList.iterator();
			while (iterator.hasNext()) {
				Long productId = (Long) iterator.next();
				DocumentProduct doc = getDocument(productId);
				// Only video documents (type 7) among the reminder products are downloaded.
				if(doc != null && doc.getDocumentType() == 7){
					indexes.add(productId);
				}
			}
			
			if (indexes.items.size() > 0)
			{
				DownloadManager2.getInstance().downloadProducts(indexes, false);
			}
		}
	}
	
	@Override
	public final void notifyValue(long customerId) {
		rescanLocalFiles();
		syncSubscriptions(false, null);
	}
	
	/**
	 * Clears the store info flag of documents whose title is still the placeholder text.
	 */
	public final void resetFetchingInfoTitles() {
		// All document rows are read in one transaction; only documents that have store info and
		// still show the placeholder title are changed.
		QueryBuilder query = new QueryBuilder(DocumentProduct.TableName());
		this.mManagedDataContext.beginTransaction();
		DataContext context = this.mManagedDataContext;
		ArrayList items = context.query(query, false).items;
		for (Object item : items) {
			DocumentProduct doc = getDocument(((TimestampId) item).value);
			String title = (doc == null) ? null : doc.GetTitle();
			if (title != null && doc.hasStoreInfo() && (title == "Fetching info..." || StringUtils.equals(title, "Fetching info..."))) {
				doc.putInt64AtColumnNamed("store_info_set", 0L);
				doc.Save();
			}
		}
		this.mManagedDataContext.commitTransaction();
	}
	
	/**
	 * Returns the set of components in library.
	 * 
	 * @return List of product ids
	 */
	public final JsonSet getComponentIds() {
		synchronized (mLock) {
			if (this.productComponentsById != null) {
				return this.productComponentsById;
			}	
		}
		
		JsonSet allComponents = new JsonSet(new Long[0]);

		// Component ids are read only when SharedFlags.flagTwo is set; otherwise an empty set is
		// returned and nothing is cached, so the next call checks the flag again.
		if(SharedFlags.flagTwo) {
			String query = String.format("select %1$s from %2$s", "component_product_id", CollectionComponent.TableName().value);
			
			SqliteRowCursor res = GetManagedDataContext().db.queryRow(query);
			try{
				while (res != null && res.hasRow()){
					allComponents.add(res.readLong(0));
				}	
			}finally {
				if (res != null)
					res.Dispose();
			}
		
			synchronized (mLock) {
				this.productComponentsById = allComponents;
			}
				
			return allComponents;
		}
		
		return allComponents;
	}
	
	/**
	 * Gets all the documents in the library.
	 * 
	 * @return Library documents
	 */
	/** getAllDocuments under the name the compare screens use. */
	public final JsonArray getDocuments() {
		return getAllDocuments();
	}

	/**
	 * Returns the cached title list when present; otherwise loads row ids ordered by title, keeps
	 * those getDocument resolves, and caches the result.
	 */
	public final JsonArray getAllDocuments() {
		synchronized (mLock) {
			if(this.allDocuments != null) {
				return this.allDocuments;
			}
		}
		
		QueryBuilder query = new QueryBuilder();
		query.setTableName(DocumentProduct.TableName());
		// COLLATE NOCASE orders titles without regard to case; onDocumentChanged later inserts
		// into this list using TextUtils3.compare.
		TextString format = TextString.format("SELECT rowid FROM %1$s ORDER BY %2$s COLLATE NOCASE", DocumentProduct.TableName().value, "title");
		query.setFilter(format, null);
		
		JsonArray retval = new JsonArray();
		
		mManagedDataContext.beginTransaction();
		
		ArrayList items = mManagedDataContext.query(query, false).items;
		
		for(Object item : items) {
			DocumentProduct doc = getDocument(((TimestampId) item).value);
			if(doc != null) {
				retval.addItem(doc);
			}
		}
		
		mManagedDataContext.commitTransaction();
		
		// The list is built outside the lock, so two concurrent callers may both build it; the one
		// stored last stays cached.
		synchronized (mLock) {
			this.allDocuments = retval;
		}
		
		return retval;
	}

	/**
	 * The library's documents as the old library list takes them; with includeUnavailable false
	 * only those available to open.
	 */
	public final ItemList getAllDocuments(boolean includeUnavailable) {
		ItemList retval = new ItemList(DocumentProduct.class);
		for (Object item : getAllDocuments().items) {
			DocumentProduct doc = (DocumentProduct) item;
			if (includeUnavailable || doc.isAvailable()) {
				retval.add(doc);
			}
		}
		return retval;
	}

	/**
	 * The favourites category: id 2147483647, under which the old library kept the favourites'
	 * order (the managed documents).
	 */
	public final unnamed.Category getCurrentCategory() {
		return new unnamed.Category(unnamed.Category.FAVORITES_ID, this);
	}

	public final unnamed.Category getSelectedCategory() {
		return getCurrentCategory();
	}

	/**
	 * Gets all document ids in the library.
	 * 
	 * @return Library document ids
	 */
	public final ObjectArray getAvailableDocumentIds() {
		JsonArray allDocuments = getAllDocuments();
		ObjectArray documentArray;

		// The cached list is copied under mLock, then filtered outside it, so later cache changes
		// do not affect this pass.
		synchronized (mLock) {
			if(allDocuments.items.size() == 0){
				documentArray = new ObjectArray(DocumentProduct.class, 0);
			} else {
				Class<DocumentProduct> documentClass = DocumentProduct.class;
				DocumentProduct[] documents = (DocumentProduct[])allDocuments.toArray();
				int size = allDocuments.items.size();
				documentArray = new ObjectArray(documentClass, documents, size, true);
			}
		}
		
		GetManagedDataContext().beginTransaction();

		ItemList docIds = new ItemList(Long.class);
		
		Iterator iterator = documentArray.iterator();
		while (iterator.hasNext()) {
			DocumentProduct document = (DocumentProduct) iterator.next();
			// Only documents that report isAvailable contribute, in the title order of
			// getAllDocuments.
			if(document != null && document.isAvailable()) {
				docIds.add(document.GetObjectId());
			}
		}
		
		GetManagedDataContext().commitTransaction();
		
		return docIds.toTypedArray();
	}

	/**
	 * Get all the documents in the library of the given type.
	 * 
	 * @param documentType Document type
	 * 
	 * @return Library documents
	 */
	public final JsonArray getDocumentsByType(int documentType) {
		if (documentType == 0) {
			synchronized (mLock){
				if (this.allTypedDocuments != null) {
					return this.allTypedDocuments;
				}
			}
		}
		
		// documentType is passed as filterDocuments' sortOrder, so 0 keeps title order and other
		// values sort with SortOrderComparator; the predicate is SchemaProvider2(13) for every
		// value.
		JsonArray retval = filterDocuments(documentType, new SchemaProvider2(13));	

		// Only the result for 0 is cached.
		if (documentType == 0){
			synchronized (mLock){
				this.allTypedDocuments = retval;
			}
			return retval;
		}
		
		return retval;
	}

	/**
	 * Opens the first file record of type 6 of an audio document (type 2) that resolves to a
	 * DatabaseFile; the returned database is open and the caller must Dispose it. Returns null
	 * when the product is missing, not audio or has no such file.
	 */
	public final ProductModel openAudioFile(long productId) {
		
		DocumentProduct product = getDocument(productId);
		
		if (product != null && product.getDocumentType() == 2) {
			
			for (Object fileObj : product.getFiles().items) {
				DocumentFileRecord file = (DocumentFileRecord) fileObj;
				
				if (file == null || (int) file.getInt64AtColumnNamed("file_type") != 6) {
					continue;
				}
				
				DatabaseFile dbFile = OTBaseObject.asType(file.getFileHandle(), DatabaseFile.class);
				
				if (dbFile != null) {
					ProductModel db3 = new ProductModel(dbFile);
					db3.Open(1);
					return db3;
				}
			}
		}

		return null;
	}
	
	/**
	 * Returns the list of components in a collection.
	 * 
	 * @param lookupProductId product id of the collection
	 * 
	 * @return Component of product id
	 */
	public final ProductComponentList getCollection(long lookupProductId) {
		// Reads from the collection map, which getCollectionMap builds and caches on first use.
		return (ProductComponentList) getCollectionMap().getValue(lookupProductId);
	}

	@Override
	public final void OnResume() {
		// Returning to the foreground starts an unforced subscription sync.
		syncSubscriptions(false, null);
	}

	@Override
	public final void OnSuspend(CancellationToken token) {}
	
	/**
	 * Returns the map of product components.
	 * 
	 * @return Product components
	 */
	public final KeyedStore getCollectionMap() {
		// Returns the cached map or builds it: one ProductComponentList for each document of type
		// 3, 4 or 5, keyed by its product id.
		synchronized (mLock) {
			if (this.productListMap != null) {
				return this.productListMap;
			}	
		}
		
		KeyedStore retval = new KeyedStore(ProductComponentList.class);
		
		QueryBuilder documentQuery = new QueryBuilder(DocumentProduct.TableName());
		
		WhereClauseBuilder whereClause = new WhereClauseBuilder();
		
		JsonArray documentTypes = new JsonArray();
		
		documentTypes.addItem(new TimestampId(3L));
		documentTypes.addItem(new TimestampId(4L));
		documentTypes.addItem(new TimestampId(5L));
		
		// document_type IN ( ? , ? , ? )
		long typeCount = documentTypes.items.size();
		TextString column = new TextString("document_type");
		// Placeholders and parameters are added together so paramCount matches the bound values;
		// an earlier condition would be joined with AND.
		if (whereClause.paramCount > 0) {
			whereClause.query.appendString(" AND ");
		}
		whereClause.query.appendOTString(column);
		whereClause.query.appendString(" IN (");
		for (int i = 0; i < typeCount; i++) {
			if (i > 0) {
				whereClause.query.appendChar(',');
			}
			whereClause.query.appendString(" ? ");
			whereClause.paramCount++;
		}
		whereClause.query.appendString(")");
		ItemList arguments = whereClause.params.items;
		int typeSize = documentTypes.items.size();
		// Each value is bound according to its type; all three here are TimestampId.
		for (int i = 0; i < typeSize; i++) {
			OTBaseObject value = documentTypes.get(i);
			TimestampId idValue = OTBaseObject.asType(value, TimestampId.class);
			if (idValue != null) {
				arguments.add(idValue);
			} else {
				DoubleValue doubleValue = OTBaseObject.asType(value, DoubleValue.class);
				if (doubleValue != null) {
					arguments.add(doubleValue);
				} else {
					ByteBuffer2 bytesValue = OTBaseObject.asType(value, ByteBuffer2.class);
					if (bytesValue != null) {
						arguments.add(bytesValue);
					} else if (value != null) {
						arguments.add(value.ToOTString());
					}
				}
			}
		}
	
		documentQuery.whereClause = whereClause;
		
		QueryResult2 documentList = GetManagedDataContext().query(documentQuery, false);
		// Mapping between subscriptions and documents, used in the component query to find
		// subscriptions covering a component.
		SortableColumn mapping = GetMappingTableStringsForTables(Subscription2.TableName(), DocumentProduct.TableName());
		
		for (Object resultObj : documentList.items)
		{
			TimestampId result = (TimestampId)resultObj;
			
			DocumentProduct document = DocumentProduct.findById(result.value);
			if (document == null)
			{
				continue;
			}
			
			ItemList componentList = new ItemList(CollectionComponent.class);
			ItemList allComponents = new ItemList(CollectionComponent.class);
				
			// Lists the collection's components by component_order; the third column is 1 when the
			// component document exists and is owned (owns_product = 1) or is linked to a
			// subscription with status 1, 3 or 4.
			String query = String.format("SELECT %1$s.id, %2$s.rowid,                                        CASE WHEN %2$s.rowid IS NOT NULL AND (%2$s.%4$s = 1 OR EXISTS                                         (SELECT * FROM %8$s LEFT JOIN %9$s ON %9$s.id = %8$s.%10$s WHERE %11$s = %2$s.id AND %9$s.%12$s IN (%13$d, %14$d, %15$d))) THEN 1 ELSE 0 END                                         FROM %1$s LEFT JOIN %2$s ON %1$s.%3$s = %2$s.rowid                                          WHERE %1$s.%5$s = %6$d                                         ORDER BY %1$s.%7$s",
					CollectionComponent.TableName().value, DocumentProduct.TableName().value, "component_product_id", "owns_product", "collection_product_id", result.value, "component_order", mapping.columnName, Subscription2.TableName().value, mapping.getSortColumnFor(Subscription2.TableName()), mapping.getSortColumnFor(DocumentProduct.TableName()), "status", Integer.valueOf(1), Integer.valueOf(3), Integer.valueOf(4));
			
			SqliteRowCursor res = GetManagedDataContext().db.queryRow(query);
			try{
				while (res != null && res.hasRow()){
					CollectionComponent component = new CollectionComponent(res.readLong(0), this); 
					componentList.add(component);
					// componentList gets every component, elementList only those flagged 1 in the
					// third column.
					if (res.readLong(2) == 1L)
					{
						allComponents.add(component);
					}
				}				
			}finally {
				if (res != null)
					res.Dispose();
			}
		
			ProductComponentList collection = new ProductComponentList();
			collection.productRef = document;
			collection.componentList = componentList;
			collection.elementList = allComponents;
			collection.componentMap = new KeyedStore(CollectionComponent.class);
			
			for (Object componentObj : componentList.items)
			{
				ManagedObject component = (CollectionComponent)componentObj;
				// componentMap indexes the components by their component product id.
				collection.componentMap.putValue(component.getInt64AtColumnNamed("component_product_id"), component);
			}
			
			// orderIndex follows the collection's type: 3 gives 1, 4 gives 2, 5 gives 3, anything
			// else 0.
			switch (collection.productRef.getDocumentType())
			{
			case 3:
				collection.orderIndex = 1;
				break;
			case 4:
				collection.orderIndex = 2;
				break;
			case 5:
				collection.orderIndex = 3;
				break;
			default:
				collection.orderIndex = 0;
				break;
			}
	
			retval.putValue(result.value, collection);
		}
		
		synchronized (mLock) {
			this.productListMap = retval;
		}
			
		return retval;
	}
	
	@Override
	public final boolean PrepareDatabaseForFirstUse() {
		// On top of the base preparation, copies an older library.sqlite from the customer's
		// library directory the first time, while the database version is 0.
		boolean prepared = super.PrepareDatabaseForFirstUse();
		if (prepared) {
			FileDirectory libraryDir = CustomerDataStore.customerStoreFor(CustomerDataStore.getInstance().customerId).getDirectory("library");
			DatabaseFile oldDatabase = (libraryDir == null) ? null : libraryDir.getFile("library.sqlite");
			if (GetCurrentDatabaseVersion() == 0 && oldDatabase != null) {
				new NoOpMigration();
				String deviceId = otDevice.Instance().getDeviceId();
				DataContext context = GetManagedDataContext();
				BaseDatabase db = context.db;
				Database connection = db.database;
				// The old file's encoding is migrated first; if that fails nothing is copied and
				// false is returned.
				boolean valid = SqliteDatabase.migrateEncoding(oldDatabase, null);
				boolean migrated = false;
				if (valid) {
					// copy the data of the old library database
					boolean attached = connection.attach(((FileEntry) oldDatabase).file.getAbsolutePath(), "old");
					context.beginTransaction();
					// Steps are chained with & instead of &&, so every step runs even after one
					// fails and success tells whether all of them succeeded.
					boolean success = attached
							& db.execute(String.format("INSERT INTO %1$s (id, %2$s, %3$s)                                      SELECT id, %2$s, %3$s FROM %4$s.%1$s",
							DocumentProduct.TableName().value, "title", "abbreviated_title", "old"))
							& db.execute(String.format("UPDATE %1$s SET %2$s = (SELECT %3$s FROM %4$s WHERE %5$s = %1$s.rowid),                                      %6$s = (SELECT %7$s FROM %4$s WHERE %5$s = %1$s.rowid),                                      %8$s = (SELECT %9$s FROM %4$s WHERE %5$s = %1$s.rowid)",
							DocumentProduct.TableName().value, "user_categories", "user_categories", "user_document_details",
							"product_id", "document_type", "document_type", "display_in_library", "display_in_library"));
					// last_opened comes only from this device's opened timestamps; the device id
					// is bound as the parameter.
					String openedQuery = String.format("UPDATE %1$s SET %2$s = (SELECT opened_timestamp FROM %3$s LEFT JOIN %4$s ON %3$s.%5$s = %4$s.rowid WHERE %4$s.product_id = %1$s.rowid AND %3$s.device_id = ?)",
							DocumentProduct.TableName().value, "last_opened", "recently_opened_attributes", "user_document_details",
							"user_document_detail_id");
					ValueArray openedArgs = ValueArray.fromString(deviceId);
					Database openedConnection = db.database;
					success = success & (openedConnection == null ? false : openedConnection.ExecuteSQL(openedQuery, openedArgs));
					// Documents archived on this device are marked user_hidden.
					String hiddenQuery = String.format("UPDATE %1$s SET %2$s = 1 WHERE EXISTS (SELECT %3$s.id FROM %3$s LEFT JOIN %4$s ON %3$s.%5$s = %4$s.rowid                            WHERE %4$s.product_id = %1$s.rowid AND %3$s.device_id = ?)",
							DocumentProduct.TableName().value, "user_hidden", "archived_attributes", "user_document_details",
							"user_document_detail_id");
					ValueArray hiddenArgs = ValueArray.fromString(deviceId);
					Database hiddenConnection = db.database;
					success = success & (hiddenConnection == null ? false : hiddenConnection.ExecuteSQL(hiddenQuery, hiddenArgs));
					
					// Audio positions of this device, or with no device, are copied row by row,
					// keeping their old row ids.
					Disposable audioPositions = db.executeQuery(String.format("SELECT %7$s.%5$s.rowid, %7$s.%5$s.%1$s, %7$s.%5$s.%2$s, %7$s.%5$s.%3$s, %4$s.product_id                            FROM %7$s.%5$s LEFT JOIN %4$s ON %7$s.%5$s.%6$s = %4$s.rowid                            WHERE %4$s.product_id IS NOT NULL AND (%7$s.%5$s.%3$s = ? OR %7$s.%5$s.%3$s IS NULL)",
							"track", "time_offset", "device_id", "user_document_details", "last_listened_locations",
							"user_document_detail_id", "old"), ValueArray.fromString(deviceId));
					try {
						while (audioPositions != null && ((SqliteRowCursor) audioPositions).hasRow()) {
							SqliteRowCursor row = (SqliteRowCursor) audioPositions;
							long rowId = row.readLong(0);
							ValueDictionary values = new ValueDictionary();
							values.putLong(row.readLong(1), "track");
							values.putLong(row.readLong(2), "time_offset");
							values.putOTString("device_id", row.readString(3));
							values.putLong(row.readLong(4), "product_id");
							success &= context.insertRow(rowId, values, AudioPositionRecord.TableName());
						}
					} finally {
						if (audioPositions != null)
							audioPositions.Dispose();
					}
					
					// Old read locations are copied likewise; their absolute_record and
					// absolute_offset become block_id and word_id.
					Disposable readLocations = db.executeQuery(String.format("SELECT %10$s.%8$s.rowid, %10$s.%8$s.%1$s, %10$s.%8$s.absolute_record,                            %10$s.%8$s.absolute_offset, %10$s.%8$s.%2$s, %10$s.%8$s.%3$s, %10$s.%8$s.%4$s,                            %10$s.%8$s.%5$s, %10$s.%8$s.%6$s, %7$s.product_id                            FROM %10$s.%8$s LEFT JOIN %7$s ON %7$s.rowid = %10$s.%8$s.%9$s                            WHERE %7$s.product_id IS NOT NULL AND (%10$s.%8$s.%6$s = ? OR %10$s.%8$s.%6$s IS NULL)",
							"doc_id_version", "book", "chapter", "verse", "window_id", "device_id",
							"user_document_details", "last_read_locations", "user_document_detail_id", "old"),
							ValueArray.fromString(deviceId));
					try {
						while (readLocations != null && ((SqliteRowCursor) readLocations).hasRow()) {
							SqliteRowCursor row = (SqliteRowCursor) readLocations;
							long rowId = row.readLong(0);
							ValueDictionary values = new ValueDictionary();
							values.putLong(row.readLong(1), "doc_id_version");
							values.putLong(row.readLong(2), "block_id");
							values.putLong(row.readLong(3), "word_id");
							values.putLong(row.readLong(4), "book");
							values.putLong(row.readLong(5), "chapter");
							values.putLong(row.readLong(6), "verse");
							values.putLong(row.readLong(7), "window_id");
							values.putOTString("device_id", row.readString(8));
							values.putLong(row.readLong(9), "product_id");
							success &= context.insertRow(rowId, values, RecentTextLocation.TableName());
						}
					} finally {
						if (readLocations != null)
							readLocations.Dispose();
					}
					
					// Maps detail row ids to product ids; detail ids not found here are resolved
					// through IdResolver.
					KeyedStore productIdsByDetail = new KeyedStore(Long.class);
					SqliteRowCursor details = db.queryRow("SELECT rowid, product_id FROM user_document_details");
					try {
						while (details != null && details.hasRow()) {
							productIdsByDetail.putValue(details.readLong(0), details.readLong(1));
						}
					} finally {
						if (details != null)
							details.Dispose();
					}
					
					// Favourites order: entries of category 2147483647, in their sort index order,
					// become ManagedTable rows with sort_order 0, 1, 2 and so on.
					Disposable managedDetails = db.executeQuery(String.format("SELECT user_document_detail_id FROM %1$s WHERE category_id = ?                            ORDER BY user_document_detail_id_sort_index ASC",
							"category_user_document_details"), ValueArray.fromLong(2147483647L));
					int sortOrder = 0;
					try {
						while (managedDetails != null && ((SqliteRowCursor) managedDetails).hasRow()) {
							SqliteRowCursor row = (SqliteRowCursor) managedDetails;
							long detailId = row.readLong(0);
							Long detailKey = detailId;
							long productId;
							if (productIdsByDetail.map.containsKey(detailKey)) {
								productId = (Long) productIdsByDetail.getValue(detailId);
							} else {
								productId = IdResolver.resolveProductId(detailId);
							}
							ValueDictionary values = new ValueDictionary();
							values.putLong(productId, "product_id");
							values.putLong(sortOrder, "sort_order");
							// The row id uses the same HashUtil.hashLong(productId, 0) as
							// getManagedTable, so migrated rows are found by later lookups.
							success &= context.insertRow(HashUtil.hashLong(productId, 0L), values, ManagedTable.TableName());
							sortOrder++;
						}
					} finally {
						if (managedDetails != null)
							managedDetails.Dispose();
					}
					
					// The commit and the detach count toward the result, so a failure in either
					// also marks the migration as failed.
					migrated = success & context.commitTransaction() & connection.detach("old");
				}
				// The database counts as prepared only if the migration also succeeded.
				return prepared & migrated;
			}
		}
		return prepared;
	}

	/**
	 * Cached list of categories ordered by title, leaving out the favourites id 2147483647 and
	 * categories reporting hasNoComponents.
	 */
	public final ObjectList getCategories()
	{
		synchronized (mLock)
		{
			if (this.allDocumentsMap != null)
			{
				return this.allDocumentsMap;
			}
		}

		ItemList retval = new ItemList(SourceProvider.class);

		QueryBuilder categoryQuery = new QueryBuilder();
		categoryQuery.setTableName(LibraryCategory.TableName());
		categoryQuery.setOrderBy("title");

		mManagedDataContext.beginTransaction();

		ArrayList categories = mManagedDataContext.query(categoryQuery, false).items;
		for (Object tsObj : categories)
		{
			long categoryId = ((TimestampId)tsObj).value;
			if (categoryId != 2147483647L)
			{
				otLibrary library = Instance();
				LibraryCategory category;
				DataContext context;
				// Each id is checked to exist in the library's data context before a
				// LibraryCategory is built for it.
				if (library != null && (context = library.GetManagedDataContext()) != null
						&& context.objectExists(categoryId, LibraryCategory.TableName(), false)) {
					category = new LibraryCategory(categoryId, library);
				} else {
					category = null;
				}

				if (!category.hasNoComponents())
					retval.add(category);
			}
		}

		mManagedDataContext.commitTransaction();

		synchronized (mLock)
		{
			this.allDocumentsMap = retval.toTypedArray();
		}

		return retval;
	}

	public final LibraryCategory getCategory(long categoryId)
	{
		LibraryCategory retval;
		
		mManagedDataContext.beginTransaction();
		
		// Looks up the category row by id; null when no such row exists.
		QueryBuilder query = new QueryBuilder(LibraryCategory.TableName());
		query.setWhereClause("id == ?", ValueArray.fromLong(categoryId));
		
		QueryResult2 categories = mManagedDataContext.query(query, false);
		if (categories.items.size() > 0)
		{
			TimestampId categoryId2 = OTBaseObject.asType(categories.get(0L), TimestampId.class);
			retval = new LibraryCategory(categoryId2.value, this);
		}
		else
		{
			retval = null;
		}
		
		mManagedDataContext.commitTransaction();
		
		return retval;
	}

	public final DocumentProduct getDefaultBible()
	{
		return getDefaultBibleForWindow(WebTextViewProviderHolder.getActiveWindow());
	}
	
	@Override
	public final void SyncClientDatabaseHandleChanged()
	{
		// The new database handle is prepared, and migrated if needed, before the caches are
		// dropped, so rebuilt lists read the new database; the base class runs last.
		boolean flag1 = PrepareDatabaseForFirstUse();
		if (flag1)
		{
			clearCaches();
		}

		super.SyncClientDatabaseHandleChanged();
	}

	/**
	 * Tries the active window's document when setting 1252 is not above 0, otherwise the document
	 * named by that setting; if that gave nothing, the most recently opened Bible. The candidate
	 * is used only if available and not blocked. Else the first installed id from a fixed list of
	 * ten products, else the first available, displayed Bible in title order, else null.
	 */
	public final DocumentProduct getDefaultBibleForWindow(Handle2 windowHandle)
	{
		long defaultBibleProductId = SettingsManager.getInstance().getLong(1252, 0);
		DocumentProduct retval = null;
		DocumentProduct activeBible;
		
		if(defaultBibleProductId <= 0L) {
			// check active bible
			ReaderView result = windowHandle.getResult();
			activeBible = (result == null) ? null : result.GetDocument();
			
			// The window's document is dropped unless it is an available, unblocked Bible.
			if(activeBible == null || !activeBible.isBible() || !activeBible.isAvailable() || activeBible.isBlocked())
				activeBible = null;
		} else {
			activeBible = null;
		}
		
		if(activeBible == null && defaultBibleProductId != 0L) {
			activeBible = getDocument(defaultBibleProductId);
		}
		
		if(activeBible == null) {
			long mostRecentlyOpenedBible = getMostRecentlyOpenedBibleId();
			if(mostRecentlyOpenedBible > 0L)
				activeBible = getDocument(mostRecentlyOpenedBible);
		}
		
		if(activeBible != null && activeBible.isAvailable() && !activeBible.isBlocked()) {
			return activeBible;
		}
		activeBible = null;
		
		// find set of installed Bibles
		JsonSet installedBibles = new JsonSet(new Long[0]);
		
		JsonArray users = new JsonArray();
		
		for(Object document : getAllDocuments().items){
			DocumentProduct doc2 = (DocumentProduct) document;
	
			// Bibles are gathered in title order; the first available, displayed one becomes the
			// fallback.
			if(doc2 != null && doc2.isBible()){
				users.addItem(doc2);
			}
		}
		
		for(Object document : users.items)
		{
			DocumentProduct doc2 = (DocumentProduct) document;
			if(doc2.isAvailable() && doc2.isDisplayedInLibrary()) {
				installedBibles.add(doc2.GetObjectId());
				
				if (retval == null){
					retval = doc2;
				}
			}
		}
		
		// Fixed preference list; the first id that is installed and resolves wins over the
		// title-order fallback.
		Long[] potentialBibles = {16583L, 16633L, 16642L, 17562L, 16703L, 16604L, 17422L, 16631L, 16615L, 16554L};
		Iterator iterator = new ObjectArray(Long.class, potentialBibles, 10, false).iterator();
		
		while (iterator.hasNext()) {
			Long bibleId = (Long) iterator.next();
			long bibleProductId = bibleId;
			if (!installedBibles.items.contains(bibleId)){
				continue;
			}
			activeBible = getDocument(bibleProductId);
			if (activeBible != null){
				break;
			}
		}
		
		if (activeBible == null) {
			return retval;
		}
		return activeBible;
	}
	
	public final DocumentProduct getDefaultDocument(){
		DocumentProduct activeBible = getDefaultBibleForWindow(WebTextViewProviderHolder.getActiveWindow());
		if (activeBible != null){
			return activeBible;
		}
		
		// Without any Bible, the first document passing SchemaProvider2(12), in title order, is
		// returned.
		JsonArray privateGroups = filterDocuments(0, new SchemaProvider2(12));
		
		if (privateGroups.items.size() > 0)
		{
			return (DocumentProduct) privateGroups.get(0L);
		}
		
		return null;
	}

	/** getDefaultDocument under the names the reader and related content use: the default Bible, else the first document. */
	public final DocumentProduct getPrimaryDocument() {
		return getDefaultDocument();
	}

	/** useThreadIfRescan comes from the old file-scanning library; this library does no rescan here. */
	public final DocumentProduct GetDefaultDocument(boolean useThreadIfRescan) {
		return getDefaultDocument();
	}

	/** getDefaultBible under the name the welcome screen uses. */
	public final DocumentProduct getPrimaryBible() {
		return getDefaultBible();
	}

	/** When there is no primary Bible: the default document (a Bible, else the first document). */
	public final DocumentProduct getFallbackBible() {
		return getDefaultDocument();
	}

	/** The first document in title order (getAllDocuments); null for an empty library. */
	public final DocumentProduct getFirstDocument() {
		JsonArray documents = getAllDocuments();
		return documents.items.size() > 0 ? (DocumentProduct) documents.get(0L) : null;
	}

	/**
	 * The component product ids of the book set whose document is missing or not installed; empty
	 * when the product is no book set.
	 */
	public final unnamed.LongList getMissingComponentIds(long productId) {
		ItemList missing = new ItemList(Long.class);
		ProductComponentList collection = getCollection(productId);
		if (collection != null) {
			// Only elementList components, the owned or subscribed ones from getCollectionMap, are
			// checked.
			for (Object element : collection.elementList.items) {
				long componentId = ((CollectionComponent) element).getInt64AtColumnNamed("component_product_id");
				DocumentProduct document = getDocument(componentId);
				if (document == null || !document.isAvailable()) {
					missing.add(componentId);
				}
			}
		}
		return new unnamed.LongList(missing);
	}

	/** The documents opened on this library (markOpened's last_opened), most recent first. */
	public final ItemList getRecentDocuments() {
		ArrayList<DocumentProduct> opened = new ArrayList<DocumentProduct>();
		for (Object documentObj : getAllDocuments().items) {
			DocumentProduct document = (DocumentProduct) documentObj;
			if (document != null && document.getInt64AtColumnNamed("last_opened") > 0L) {
				opened.add(document);
			}
		}
		// Sorted by last_opened, newest first; documents never opened (0) were left out above.
		java.util.Collections.sort(opened, (a, b) -> Long.compare(b.getInt64AtColumnNamed("last_opened"), a.getInt64AtColumnNamed("last_opened")));
		ItemList recent = new ItemList(DocumentProduct.class);
		for (DocumentProduct document : opened) {
			recent.add(document);
		}
		return recent;
	}

	/** Removes the library's product that has the document's id (removeDocument); nothing when there is none. */
	public final void RemoveDocumentFromLibrary(otDocument document) {
		removeDocument(getDocument(document.GetProductId()));
	}

	/** filterDocuments under the name the reader uses. */
	public final JsonArray findDocuments(int sortOrder, Transform predicate) {
		return filterDocuments(sortOrder, predicate);
	}

	/** getDocumentByFileName under the name the hyperlinks use: the document whose file URL ends so. */
	public final DocumentProduct findDocumentByUrl(TextString url)
	{
		return getDocumentByFileName(url);
	}

	public final DocumentProduct getDocumentByFileName(TextString fileName)
	{
		QueryBuilder filter = new QueryBuilder(DocumentFileRecord.TableName());
		// One leading slash or backslash is removed and the name lowercased, then matched as a
		// suffix of the lowercased url. Example: /Books/ABC.otpub becomes the pattern
		// %books/abc.otpub.
		MutableOTString lowerName = new MutableOTString(fileName.value.replaceAll("^[\\\\/]", ""));
		lowerName.toLowerCaseInPlace();
		String clause = String.format("lower(%1$s) LIKE ?", "url");
		
		DocumentProduct retval = null;
		
		filter.setWhereClause(clause, ValueArray.fromString("%" + lowerName.buffer.toString()));
		
		mManagedDataContext.beginTransaction();
		
		ArrayList documentFiles = GetManagedDataContext().query(filter, false).items;

		// Every matching record is visited, and the last one that resolves decides the result.
		for (Object timestampObj : documentFiles)
		{
			ManagedObject potentialDocFile = getFileRecord(((TimestampId)timestampObj).value);
			
			if (potentialDocFile != null)
			{
				retval = getDocument(potentialDocFile.getInt64AtColumnNamed("product_id"));
			}
		}
		
		mManagedDataContext.commitTransaction();
		
		return retval;
	}

	public final DocumentProduct getDocumentByTitle(TextString title)
	{
		String titleJava = title.value;
		
		if(titleJava.length() == 0)
		{
			return null;
		}

		DocumentProduct result = null;
		
		mManagedDataContext.beginTransaction();
		JsonArray allDocuments = getAllDocuments();
		for (Object documentObj : allDocuments.items)
		{
			DocumentProduct document = (DocumentProduct)documentObj;
			if (document == null)
			{
				continue;
			}

			String documentTitle;

			documentTitle = document.getAbbreviatedTitle();
			// The abbreviated title is checked before the full title, both ignoring case; the
			// first document in title order that matches either wins.
			if (documentTitle != null && (documentTitle == titleJava || StringUtils.equalsIgnoreCase(documentTitle, titleJava)))
			{
				result = document;
				break;
			}

			documentTitle = document.GetTitle();
			if (documentTitle != null && (documentTitle == titleJava || StringUtils.equalsIgnoreCase(documentTitle, titleJava)))
			{
				result = document;
				break;
			}
		}

		mManagedDataContext.commitTransaction();
		
		return result;
	}
	
	/**
	 * Get a document.
	 * 
	 * @param productId productId of the document
	 * 
	 * @return otDocument
	 */
	/** getDocument under the other names its callers use. */
	public final DocumentProduct getProduct(long productId) {
		return getDocument(productId);
	}

	public final DocumentProduct getProductById(long productId) {
		return getDocument(productId);
	}

	public final DocumentProduct findLibraryRecord(long productId) {
		return getDocument(productId);
	}

	public final DocumentProduct findProduct(long productId) {
		return getDocument(productId);
	}

	/** The content of the product, or null when it is not in the library. */
	public final ProductContext findProductContext(long productId) {
		DocumentProduct document = getDocument(productId);
		return document == null ? null : document.getProductContext();
	}

	public final ProductComponentList getBookSet(long productId) {
		return getCollection(productId);
	}

	/** As openVideoFile: the caller must Dispose the returned database. */
	public final CollectionsDatabase getVideoFile(long productId) {
		return openVideoFile(productId);
	}

	/** openVideoFile under the name the video search screen uses: the video collection's database. */
	public final CollectionsDatabase getVideoCollectionContext(long productId) {
		return openVideoFile(productId);
	}

	public final DocumentProduct GetDocumentFromProductId(long productId) {
		return getDocument(productId);
	}

	/**
	 * Two-step lookup: a cache hit under mLock, else a database read outside the lock. If another
	 * thread cached the product meanwhile, its object is kept and the fresh one discarded, so
	 * callers share one instance per id; a missing product is not cached and is looked up again
	 * next time.
	 */
	public final DocumentProduct getDocument(long productId){
		DocumentProduct result = null;
		synchronized (mLock) {
			result = (DocumentProduct)this.documentsFromFileIdMap.getValue(productId);
		}
		
		if(result == null){
			DocumentProduct potentialResult = DocumentProduct.findInLibrary(productId, this);			
			synchronized (mLock) {
				result = (DocumentProduct)this.documentsFromFileIdMap.getValue(productId);
				if(potentialResult != null && result == null) {
					 this.documentsFromFileIdMap.putValue(productId, potentialResult);
					 result = potentialResult;
				}
			}
		}
		return result;
	}
	
	public final DocumentFileRecord getFileRecord(long objectId) {
		DataContext dataContext2 = GetManagedDataContext();

		dataContext2.beginTransaction();
		
		// Records of file type 5, the type addDocumentFromFile saves, are returned as LibraryEntry
		// and others as DocumentFileRecord; null when no row exists.
		ManagedObject item = dataContext2.findObject(objectId, DocumentFileRecord.TableName(), false, this);
		DocumentFileRecord record = item != null
				? item.getInt64AtColumnNamed("file_type") == 5L ? new LibraryEntry(item.GetObjectId(), this)
				: new DocumentFileRecord(item.GetObjectId(), this) : null;
		
		dataContext2.commitTransaction();
		
		return record;
	}
	
	/**
	 * Gets the managed table for the given product id.  Creates it if it does not exist.
	 * 
	 * @param productId otDocument product id
	 * @param create Flag to create the ManagedTable if it does not exist.
	 * 
	 * @return ManagedTable id
	 */
	public final ManagedTable getManagedTable(long productId, boolean create) {
		ManagedTable result = null;
		
		GetManagedDataContext().beginTransaction();
		
		long sortOrder = 0L;
		// The row id is derived from the product id with HashUtil.hashLong, so lookups and the
		// migration in PrepareDatabaseForFirstUse find the same row for a product.
		long mangedTableId = HashUtil.hashLong(productId, 0L);
		
		if (GetManagedDataContext().objectExists(mangedTableId, ManagedTable.TableName(), false)) {
			result = new ManagedTable(mangedTableId, this);
		}
		
		if (result == null && create){
			// A previously deleted row is restored under its id instead of a new row being
			// inserted.
			if (GetManagedDataContext().isRowDeleted(ManagedTable.TableName(), mangedTableId)){
				GetManagedDataContext().undeleteRow(ManagedTable.TableName(), mangedTableId);
				result = new ManagedTable(mangedTableId, this);
			}else{
				ValueDictionary arguments = new ValueDictionary();
				arguments.putLong(productId, "product_id");
				
				QueryBuilder query = new QueryBuilder(ManagedTable.TableName());
				query.setFilterString(String.format("SELECT id, %1$s FROM %2$s ORDER BY %1$s DESC LIMIT 1", "sort_order", ManagedTable.TableName().value), null);
				
				// As in getManagedDocuments, flags 1 and offset 1 make the result values come from
				// the second selected column, here sort_order.
				query.flags = 1;
				query.offset = 1;
				QueryResult2 results = GetManagedDataContext().query(query, false);
				
				// New entries go after the highest sort_order: a top value of 4 gives 5, and an
				// empty table gives 0.
				arguments.putLong(results.items.size() > 0 ? ((TimestampId)results.get(0L)).value + 1L : sortOrder, "sort_order");
				arguments.putLong(productId, "product_id");
				
				if (GetManagedDataContext().insertRow(mangedTableId, arguments, ManagedTable.TableName())){
					result = new ManagedTable(mangedTableId, this);
				}
			}
		}
		
		GetManagedDataContext().commitTransaction();
		
		return result;
	}
	
	public final JsonArray getManagedDocuments() {
		mManagedDataContext.beginTransaction();
		
		QueryBuilder query = new QueryBuilder(ManagedTable.TableName());
		query.setFilterString(String.format("SELECT id, %1$s FROM %2$s", "product_id", ManagedTable.TableName().value), null);

		query.flags = 1;
		query.offset = 1;
		
		query.setOrderBy("sort_order");
		
		// Favourite documents in sort_order, leaving out products no longer in the library or not
		// displayed.
		QueryResult2 results = GetManagedDataContext().query(query, false);
		
		JsonArray retval = new JsonArray();
				
		for(Object result : results.items) {				
			DocumentProduct product = getDocument(((TimestampId) result).value);
			if (product != null && product.isDisplayedInLibrary()){
				retval.addItem(product);
			}
		}
		
		mManagedDataContext.commitTransaction();
		
		return retval;
	}
	
	/** getProductContext under the name most callers use. */
	public final ProductContext getPurchaseInfo(long productId) {
		return getProductContext(productId);
	}

	/**
	 * Get a ProductContext.
	 * 
	 * @param productId productId of the document.
	 * 
	 * @return ProductContext
	 */
	public final ProductContext getProductContext(long productId) {
		// Any Throwable during the lookup is swallowed and reported as null, the same as a missing
		// document.
		try {
			DocumentProduct doc = getDocument(productId);
			if (doc != null) {
				return doc.getProductContext();
			}
		}
		catch(Throwable ex) {
		}
		
		return null;
	}
	
	/**
	 * Returns a list of the current subscriptions.
	 * 
	 * @return list of Subscription2 objects
	 */
	public final ItemList getSubscriptions() {
		// Keeps one subscription per subscription_id where possible, preferring valid ones, in
		// name order without regard to case.
		KeyedStore masterList = new KeyedStore(Subscription2.class);
		
		QueryBuilder query = new QueryBuilder(Subscription2.TableName());
		query.setOrderBy(String.format("%1$s COLLATE NOCASE ASC", "name"));
		
		DataContext dataContext = this.mManagedDataContext;
		
		QueryResult2 items = dataContext.query(query, false);
		
		ItemList retval = new ItemList(SubscriptionInfo.class);
		
		ExpiresComparator comparator = new ExpiresComparator();

		for(Object item : items.items) {
			long objectId = ((TimestampId) item).value;
			Subscription2 subscription = new Subscription2(objectId, this);
			Subscription2 existingSubscription = (Subscription2)masterList.getValue(subscription.getInt64AtColumnNamed("subscription_id"));
			
			// For a repeated subscription_id: valid after valid keeps both; invalid after valid is
			// skipped; valid after invalid replaces it; invalid after invalid replaces it only
			// when ExpiresComparator ranks the earlier one below the new one.
			if (existingSubscription != null && (existingSubscription.IsValid() || !subscription.IsValid() && comparator.compare(existingSubscription, subscription) >= 0)
					&& (!existingSubscription.IsValid() || !subscription.IsValid())) {
				continue;
			}
			retval.add(subscription);
			if (existingSubscription != null && !existingSubscription.IsValid())
			{
				// A replaced invalid entry is removed from the result; masterList then points at
				// the new one.
				retval.items.remove(existingSubscription);
			}
			masterList.putValue(subscription.getInt64AtColumnNamed("subscription_id"), subscription);
		}
		
		return retval;
	}
	
	/**
	 * Returns a list of the collection selection of a product.
	 * 
	 * @param componentId product id of the collection
	 * 
	 * @return Selected products.
	 */
	public final ItemList getCollectionSelection(long componentId) {
		
		ItemList retval = new ItemList(Long.class);
		
		ProductComponentList collections = getCollection(componentId);
				
		// Returns nothing unless the user owns at least one owned-or-subscribed component; then
		// lists every component id, in component_order, whose document is missing or not
		// accessible.
		if(collections != null) {
			boolean p1 = false;
			
			for (Object componentObj : collections.elementList.items){
				DocumentProduct document = getDocument(((CollectionComponent) componentObj).getInt64AtColumnNamed("component_product_id"));
				
				if (document != null && document.ownsProduct()){
					p1 = true;
					break;
				}
			}						
			
			if (!p1){
				return retval;
			}
			
			String query = String.format("SELECT %1$s FROM %2$s WHERE %3$s = %4$d ORDER BY %5$s ASC", "component_product_id", CollectionComponent.TableName().value, "collection_product_id", Long.valueOf(componentId), "component_order");
			
			SqliteRowCursor cursor = GetManagedDataContext().db.queryRow(query);
			
			try{
				while (cursor != null && cursor.hasRow()){
					long productId = cursor.readLong(0);
					
					DocumentProduct document = getDocument(productId);
					
					if (document != null && document.getItemAccess().isAccessible()){
						continue;
					}
					retval.add(productId);
				}
			}finally {
				if (cursor != null)
					cursor.Dispose();
			}
		}
		
		return retval;
	}
	
	/**
	 * Like openAudioFile but for video documents (type 7) and file type 7; the returned database
	 * is open and the caller must Dispose it.
	 */
	public final CollectionsDatabase openVideoFile(long productId){
		DocumentProduct doc = getDocument(productId);
		
		if (doc != null && doc.getDocumentType() == 7){
			
			for(Object fileObj : doc.getFiles().items) {
				DocumentFileRecord file = (DocumentFileRecord) fileObj;
				if (file == null || (int) file.getInt64AtColumnNamed("file_type") != 7){
					continue;
				}
				DatabaseFile dbFile = OTBaseObject.asType(file.getFileHandle(), DatabaseFile.class);
				if (dbFile != null){
					CollectionsDatabase retval = new CollectionsDatabase(dbFile);
					retval.Open(1);
					return retval;
				}
			}
		}
		
		return null;
	}
	
	public final void loadLibrary() {
		
		ManagedObject pmo = LibraryMetaData.get(this, "local_scan_complete", false);
		// The file scan runs only while local_scan_complete is not above 0; rescanLocalFiles
		// clears it to force another pass.
		if ((pmo != null ? pmo.getInt64AtColumnNamed("meta_data_value") : 0L) <= 0L){
			clearCaches();
			
			otIDataSourceIterator finder = otIDataSourceIterator.CreateInstance();
			if (finder != null){
				// FileFound is called back for the files found while this object is a listener; it
				// is removed again after the search.
				finder.AddListener(this);
				finder.FindFilesInKnownPaths();
				finder.RemoveListener(this);
			}
			
			setLocalScanComplete(true);
			
			// After the scan, every available product id is registered with the DRM manager.
			ObjectArray docIds = getAvailableDocumentIds();

			DRMManager.Instance().registerProducts(docIds, null);
		}
		
		// One-time update guarded by setting 1371: documents of type 1 or 3 without a parent book
		// set get store_info_set = 1, and the setting is then stored.
		if (!SettingsManager.getInstance().getBoolean(1371, false)) {
			DataContext context = GetManagedDataContext();
			BaseDatabase db = (context == null) ? null : context.db;
			if (db != null){
				db.execute(String.format("UPDATE %1$s SET %2$s = 1 WHERE %3$s IN (%4$d, %5$d) AND IFNULL(%6$s, 0) = 0", DocumentProduct.TableName().value, "store_info_set", "document_type", Integer.valueOf(1), Integer.valueOf(3), "parent_bookset_id"));
				SettingsManager.getInstance().setBoolean(1371, true, false);
			}
		}
		
		// Then come an unforced subscription sync, auto-downloads, a library-change handler task,
		// change 1 for all documents (which clears every cache), stale store-info cleanup, and a
		// book-set task when SharedFlags.flagTwo is set.
		syncSubscriptions(false, null);
		
		queueAutoDownloads();
		
		LibraryChangeHandler libraryChangeListener = (LibraryChangeHandler) LibraryChangeHandler.table.getValue();
		otTask.Run(new CallbackDispatcher(libraryChangeListener, 10));
		
		postLibraryChange(new long[]{-1L}, 1, true);
		QueryProcessor.purgeStaleStoreInfo(false);
		
		BookSetManager retval = BookSetManager.getInstance();
		if (SharedFlags.flagTwo){
			AsyncTaskWrapper task = new AsyncTaskWrapper(new CallbackDispatcher(retval, 7));
			retval.taskQueue.enqueue(task);
		}
	}
	
	/**
	 * Returns whether the document has a managed table entry.
	 * 
	 * @param document otDocument
	 * 
	 * @return Flag for a managed table entry
	 */
	public final boolean isManaged(DocumentProduct document) {
		mManagedDataContext.beginTransaction();
		
		// getManagedTable with create false only checks; its own transaction is nested inside this
		// one.
		boolean retval = getManagedTable(document.GetObjectId(), false) != null;
		
		mManagedDataContext.commitTransaction();
		
		return retval;
	}
	
	/**
	 * Updates the lastOpened field for the given otDocument.
	 * 
	 * @param doc otDocument to update
	 */
	public final void markOpened(DocumentProduct doc){
		// The timestamp is stored as whole epoch seconds.
		long lastOpened = (long) DateTimeValue.now().epochSeconds();
		
		int docType = doc.getBookSetRole();		
		ManagedObject parent;
		// Book-set roles 2 and 3 also stamp the parent book set, so getRecentDocuments lists it
		// with the same time.
		if (docType != 3 && docType != 2){
			parent = null;
		} else {
			parent = getDocument(doc.getInt64AtColumnNamed("parent_bookset_id"));
		}
		GetManagedDataContext().beginTransaction();
		
		doc.putInt64AtColumnNamed("last_opened", lastOpened);
		doc.Save();
		
		if (parent != null){
			parent.putInt64AtColumnNamed("last_opened", lastOpened);
			parent.Save();
		}
		
		GetManagedDataContext().commitTransaction();
		
		// Change 18 is posted without invalidation, so the caches stay as they are.
		postLibraryChange(new long[]{doc.GetObjectId()}, 18, false);
	}
	
	/**
	 * Reorders the libary.
	 * 
	 * @param firstProductId index of the starting position. 
	 * @param secondProductId index of the ending position.
	 */
	public final void moveManagedDocument(long firstProductId, long secondProductId) {
		// Nothing happens if the transaction cannot be started.
		if (!mManagedDataContext.beginTransaction()){
			return;
		}

		// Only displayed documents take part, so both numbers are positions in the visible
		// favourites list.
		ItemList forSorting = new ItemList(ManagedTable.class);
		
		QueryBuilder query = new QueryBuilder(ManagedTable.TableName());
		
		query.setOrderBy("sort_order");
		
		ArrayList results = GetManagedDataContext().query(query, false).items;
				
		for(Object result : results) {
			ManagedObject table = new ManagedTable(((TimestampId) result).value, this);
			DocumentProduct product = getDocument(table.getInt64AtColumnNamed("product_id"));

			if (product != null && product.isDisplayedInLibrary()){
				forSorting.add(table);
			}
		}
		
		ManagedTable movedTable = (ManagedTable)forSorting.get(firstProductId);
		// Moving forward inserts after the target before removing the old slot, so the item ends
		// at the second position. Example: [A,B,C,D] from 1 to 3 gives [A,B,C,D,B], then
		// [A,C,D,B]. Moving back removes first: from 3 to 1 gives [A,B,C], then [A,D,B,C].
		if(secondProductId > firstProductId) {
			forSorting.insert(secondProductId + 1L, movedTable);
			forSorting.removeAt(firstProductId);
		} else {
			forSorting.removeAt(firstProductId);
			forSorting.insert(secondProductId, movedTable);
		}
		
		// Every visible entry is renumbered 0 to n-1; entries left out above keep their old
		// sort_order.
		for(int i = 0; i < forSorting.items.size(); i++) {
			long index = i;
			ManagedObject table2 = (ManagedTable)forSorting.get(index);
			table2.putInt64AtColumnNamed("sort_order", index);
			table2.Save();
		}
		
		mManagedDataContext.commitTransaction();
		
		postLibraryChange(new long[]{-1L}, 6, true);
	}

	/**
	 * Filters the library for documents meeting the filterer criteria.
	 * 
	 * @param sortOrder Sort order
	 * @param predicate Predicate to check assets against
	 * 
	 * @return List of otDocument objects
	 */
	public final JsonArray filterDocuments(int sortOrder, Transform predicate)
	{
		// Walks the title-ordered list; predicate must return a Boolean, and documents it rejects
		// are left out.
		JsonArray retval = new JsonArray();
		
		for (Object documentObj : getAllDocuments().items){
			DocumentProduct document = (DocumentProduct) documentObj;
			if (document == null || !(Boolean) predicate.invoke(document)){
				continue;
			}
			retval.addItem(document);
		}
		
		if (sortOrder != 0){
			retval.sortBy(new SortOrderComparator(sortOrder));
		}
		
		return retval;
	}
	
	/** queueAutoDownloads under the name the auto-download setting's toggle uses. */
	public final void refreshPendingDownloads() {
		queueAutoDownloads();
	}

	public final void queueAutoDownloads()
	{
		ManagedObject pmo = LibraryMetaData.get(this, "local_scan_complete", false);
		
		// Nothing is queued before the first local scan has completed.
		if ((pmo != null ? pmo.getInt64AtColumnNamed("meta_data_value") : 0L) > 0L)
		{
			ItemList documentIds = new ItemList(Long.class);
			
			// Candidates are documents passing SchemaProvider2(11) that the download manager also
			// allows to auto-download.
			JsonArray autoDownloadDocuments = filterDocuments(0, new SchemaProvider2(11));
			for (Object docObject : autoDownloadDocuments.items)
			{
				DocumentProduct document = (DocumentProduct)docObject;
				if (DownloadManager2.getInstance().canAutoDownload(document))
				{
					documentIds.add(document.GetObjectId());
				}
			}
			
			if (documentIds.items.size() > 0)
			{
				DownloadManager2.getInstance().downloadProducts(documentIds.toTypedArray(), false);
			}
		}
	}
	
	/** notifyLibraryChanged under the other names its callers use. */
	public final void notifyLibraryChange(int changeType, boolean invalidate, JsonSet productIds) {
		notifyLibraryChanged(changeType, invalidate, productIds);
	}

	public final void notifyChange(long[] productIds, int changeType, boolean invalidate) {
		// A null array produces an event with no product ids.
		JsonSet ids = new JsonSet(new Long[0]);
		if (productIds != null) {
			for (long productId : productIds) {
				ids.add(productId);
			}
		}
		notifyLibraryChanged(changeType, invalidate, ids);
	}

	/**
	 * Central change path: optionally drops caches, tells the live listeners, queues
	 * auto-downloads for type 28 and finally posts LibraryChangedEvent.
	 */
	public final void notifyLibraryChanged(int changeType, boolean invalidate, JsonSet productIds) {
		if (invalidate) {
			// Types 28, 31 and 29 clear everything at once, including the data context's object
			// cache; other types go through onDocumentChanged once per id. Example:
			// postLibraryChange({-1}, 1, true) calls onDocumentChanged(1, -1), which clears all
			// caches.
			if (changeType != 28 && changeType != 31 && changeType != 29) {
				for (Long productId : (HashSet<Long>) productIds.items) {
					onDocumentChanged(changeType, productId);
				}
			} else {
				synchronized (mLock) {
					this.allTypedDocuments = null;
					this.allDocuments = null;
					productComponentsById = null;
					allDocumentsMap = null;
					productListMap = null;
					DataContext context = GetManagedDataContext();
					// mLock is held while the context's own lock is taken.
					synchronized (context.lock) {
						context.objectCache.clear();
					}
				}
			}
		}
		
		// The event gets its own copy of the product ids.
		StringListHolder event = new StringListHolder();
		event.position = changeType;
		event.items = new JsonSet(new Long[0]);
		for (Long productId : (HashSet<Long>) productIds.items) {
			event.items.add(productId);
		}
		
		// Listeners run on the calling thread, before the notification is posted.
		ArrayList listeners = EventHub.getInstance().listeners.liveListeners().items;
		for (Object listener : listeners) {
			((LibraryChangeListener) listener).OnLibraryChange(event);
		}
		
		if (changeType == 28) {
			ItemList downloadIds = new ItemList(Long.class);
			for (Long productId : (HashSet<Long>) productIds.items) {
				DocumentProduct doc = getDocument(productId);
				// Products reported with type 28 that the download manager allows are queued at
				// once in one request.
				if (DownloadManager2.getInstance().canAutoDownload(doc)) {
					downloadIds.add(productId);
				}
			}
			DownloadManager2.getInstance().downloadProducts(downloadIds.toTypedArray(), false);
		}
		
		otNotificationCenter.Instance().PostNotification(this, "LibraryChangedEvent", event);
	}
	
	public final void postLibraryChange(long[] productIds, int changeType, boolean invalidate) {
		// Boxes the ids into a set, so repeated ids are reported once.
		notifyLibraryChanged(changeType, invalidate, new JsonSet(ArrayUtils.toObject(productIds)));
	}
	
	public final void rescanLocalFiles() {
		// Deletes every file record, clears local_scan_complete only if the delete succeeded, and
		// then runs loadLibrary, which scans again when the flag is cleared.
		this.mManagedDataContext.beginTransaction();
		MutableOTString sql = new MutableOTString();
		sql.appendString("DELETE FROM ");
		sql.appendString(DocumentFileRecord.TableName().value);
		DataContext dataContext = this.mManagedDataContext;
		if (dataContext != null) {
			BaseDatabase db = dataContext.db;
			if (db != null) {
				db.beginTransaction();
				if (db.execute(sql.buffer.toString())) {
					setLocalScanComplete(false);
				}
				db.endTransaction();
			}
		}
		this.mManagedDataContext.commitTransaction();
		loadLibrary();
	}

	@Override
	public final boolean performUpgradePreDataManager()
	{	
		BaseDatabase db = GetManagedDataContext().db;
		TextString tableName = CollectionComponent.TableName();
		// A component table without a role column marks the next syncSubscriptions as forced; the
		// upgrade step itself reports success.
		if (!db.database.getColumnNames(tableName.value).contains(new TextString("role"))) {
			bUpgradePreDataSyncInvoked = true;
		}
		return true;
	}
	
	public final JsonArray getFavorites() {
		return getManagedDocuments();
	}

	/**
	 * The favourites calls of the old library list: favourites are the managed documents, kept in
	 * their own order (reorder's two numbers are positions in that list, as moveManagedDocument
	 * takes them).
	 */
	public final void addFavorite(DocumentProduct doc) { refreshDocumentEntry(doc); }

	public final void removeFavorite(DocumentProduct doc) { removeFromManaged(doc); }

	public final void reorder(unnamed.Category category, long firstPosition, long secondPosition) { moveManagedDocument(firstPosition, secondPosition); }

	public final void deleteDocument(DocumentProduct doc) { removeDocument(doc); }

	public final DocumentProduct GetDocument(long productId) {
		return getDocument(productId);
	}

	public final DocumentProduct GetDocumentById(long productId) {
		return getDocument(productId);
	}

	/** The subscription check the store runs at start: syncSubscriptions without forcing it. */
	public final void CheckRegisteredSubscriptions(ValueCallback2 callback) {
		syncSubscriptions(false, callback);
	}

	/** getAvailableDocumentIds as a set of ids. */
	public final java.util.Set<Long> getAvailableDocumentIdsAsHashTable() {
		java.util.Set<Long> ids = new java.util.LinkedHashSet<Long>();
		for (Object id : getAvailableDocumentIds()) {
			ids.add((Long) id);
		}
		return ids;
	}

	/** isManaged under the name the library screens use: the document is among the favorites. */
	public final boolean hasStoreInfo(DocumentProduct document) {
		return isManaged(document);
	}

	/** removeFromManaged under the name the library screens use: the document leaves the favorites. */
	public final void removeStoreInfo(DocumentProduct doc) {
		removeFromManaged(doc);
	}

	public final void removeFromManaged(DocumentProduct doc) {		
		mManagedDataContext.beginTransaction();

		// Only an existing favourites entry is deleted; change 20 is posted, without invalidation,
		// only when one was deleted.
		ManagedTable managedTable = getManagedTable(doc.GetObjectId(), false);
		boolean flag;
		if (managedTable != null) {
			GetManagedDataContext().deleteObject(managedTable);
			flag = true;
		} else {
			flag = false;
		}
		
		mManagedDataContext.commitTransaction();
						
		if (flag){
			synchronized (mLock) {
				postLibraryChange(new long[]{doc.GetObjectId()}, 20, false);
			}
		}
	}
	
	public final void removeDocument(DocumentProduct doc) {
		
		if (doc != null) {
			DataContext dataContext = this.mManagedDataContext;
			if (dataContext != null){
				// Files, the favourites entry, the audio position, the recent text locations and
				// finally the document row are removed in one transaction; change 10 afterwards
				// drops the product from the caches.
				dataContext.beginTransaction();

				doc.removeFiles();
	
				removeFromManaged(doc);
				
				AudioPositionRecord audioPositionRecord = AudioPositionRecord.find(doc.GetObjectId(), this);
				
				if (audioPositionRecord != null)
				{
					this.mManagedDataContext.deleteObject(audioPositionRecord);
				}
				
				QueryBuilder query = new QueryBuilder(RecentTextLocation.TableName());
	
				WhereClauseBuilder whereClause = new WhereClauseBuilder();
	
				whereClause.whereEquals(doc.GetObjectId(), "product_id");
				query.whereClause = whereClause;	
							
				for(Object result : this.mManagedDataContext.query(query, false).items) {
					RecentTextLocation entity = new RecentTextLocation(((TimestampId) result).value, this);
					
					this.mManagedDataContext.deleteObject(entity);
				}
				
				this.mManagedDataContext.deleteObject(doc);
				
				this.mManagedDataContext.commitTransaction();
								
				postLibraryChange(new long[]{doc.GetObjectId()}, 10, true);
			}
		}
	}
	
	public final void startSync(boolean p1, ValueCallback2 p2) { syncSubscriptions(p1, p2); }

	/**
	 * The endowment volume that is active now (its row gives start_date and product_id), or null
	 * when there is none. Nothing in this build records an endowment (the server's registration
	 * reply is only checked, not stored), so none is active.
	 */
	public final ManagedObject GetActiveEndowment() {
		return null;
	}

	/**
	 * Shows again every document the user hid from the library, then syncs the subscriptions
	 * (forced when p1) and calls p2 when that sync is finished.
	 */
	public final void RestoreInvisibleProducts(boolean p1, ValueCallback2 p2) {
		for (Object item : getAllDocuments().items) {
			DocumentProduct doc = (DocumentProduct) item;
			if (doc.isUserHidden()) {
				doc.setHidden(false);
			}
		}
		syncSubscriptions(p1, p2);
	}

	/**
	 * Sync user subscription state.
	 * 
	 * @param p1 Force sync with server
	 * @param p2 Callback after sync is finished
	 */
	public final void syncSubscriptions(boolean p1, ValueCallback2 p2) {
		// The sync is forced when setting 1367 is unset, when p1 is true, after an upgrade
		// detected by performUpgradePreDataManager, or when a subscription of content_type 2 has a
		// selection slot expiration between 0 and now.
		boolean force = !SettingsManager.getInstance().getBoolean(1367, false) ? true : p1;
		if (bUpgradePreDataSyncInvoked) {
			force = true;
		}
		
		QueryBuilder query = new QueryBuilder(Subscription2.TableName());
		WhereClauseBuilder whereClause = new WhereClauseBuilder();
		whereClause.whereOperator(0L, "selection_slot_expiration", " > ");
		
		double now = DateTimeValue.now().epochSeconds();
		
		// The upper bound's parameter is added by hand: now, in epoch seconds, as a DoubleValue.
		whereClause.appendClause("selection_slot_expiration", " < ", true);
		
		ValueArray args = whereClause.params;
		DoubleValue dv = new DoubleValue(now);	
		args.items.add(dv);
		
		whereClause.whereEquals(2L, "content_type");
		query.whereClause = whereClause;
		
		if (mManagedDataContext.query(query, false).items.size() > 0) {
			force = true;
		}
		// Reset after use, so an upgrade forces only one sync.
		bUpgradePreDataSyncInvoked = false;
		
		MelvoVioAccountManager legacyAccounts = MelvoVioAccountManager.Instance();
		
		TextString settingText = SettingsManager.getInstance().getText(1232, null);
		long setting = settingText == null ? 0L : StringFormatUtils.parseLeadingLong(settingText.value);

		TextString token = legacyAccounts.getAuthToken();
		
		// When setting 1232 holds a positive number but the account has no auth token, no sync is
		// started.
		if (setting > 0L && token.value.length() == 0){
			return;
		}
		
		QueryProcessor context = new QueryProcessor(this);
		
		FileDirectory dir = CustomerDataStore.customerStoreFor(CustomerDataStore.getInstance().customerId).getDirectory(this.GetDatabaseName().value);
			
		SubscriptionSynchronizer synchronizer = this.mSubscriptionSynchronizer;
		long customerId = MelvoVioAccountManager.Instance().getCustomerId();
		CallbackDispatcher2 callback = new CallbackDispatcher2(context, p2, 12);
		CancellationToken token1 = new CancellationToken();
		// A newer call cancels the token of any running update before installing its own.
		synchronized (synchronizer.callback) {
			CancellationToken currentToken = synchronizer.cancelFlag;
			if (currentToken != null) {
				currentToken.RequestCancel();
			}
			synchronizer.cancelFlag = token1;
		}
		
		// Forcing deletes the cached account_state.json in the library's customer directory, under
		// the synchronizer's cache lock.
		if (force)
		{
			synchronized (synchronizer.cachedState) {
				if (dir != null) {
					DatabaseFile cacheFile = dir.getFile("account_state.json");
					if (cacheFile != null) {
						((FileEntry) cacheFile).delete();
					}
				}
			}
		}
		// The update runs as a separate task with the new token, the callback, the directory, the
		// force flag and the customer id.
		otTask.Run(new LibraryUpdateTask(synchronizer, token1, callback, dir, force, customerId));
	}

	public final void setLocalScanComplete(boolean finished){
		
		mManagedDataContext.beginTransaction();
		long update = finished ? 1L : 0L;
		
		// Creates the metadata row if needed; LibraryScanComplete is posted before the transaction
		// commits.
		ManagedObject pmo = LibraryMetaData.get(this, "local_scan_complete", true);
		if (pmo != null) {
			pmo.putInt64AtColumnNamed("meta_data_value", update);
			pmo.Save();
		}
		
		if (finished){
			otNotificationCenter.Instance().PostNotification(this, "LibraryScanComplete");
		}
		
		mManagedDataContext.commitTransaction();
	}
}
