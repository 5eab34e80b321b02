/*
 * Tracks document downloads on top of DocumentDownloadManager, adding two ThrottledTaskQueues, one
 * for downloads and one for installs, plus per-collection bookkeeping. enqueueDownloads sends kind
 * 2 and 7 items to downloadQueue as DocumentDownloadTasks and passes the rest to the inherited
 * queue, gathering collection members into productSets. HandleNotification turns
 * FileDownloadProgress events into a progress fraction per collection. VisitChild receives a
 * DocumentDownloadTask or InstallRecord with a code n: a download visited with code 5 becomes an
 * InstallRecord, which is held in completedItems and queued on installQueue, and a later visit for
 * that record removes it again. getDownloadStatus combines the queue checks, completedItems and
 * library state into one status code.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.tasks.otAsyncTask;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public class DownloadManager2 extends DocumentDownloadManager
{
    /**
     * Created by the first getInstance call; Instance() returns the same object.
     */
    public static DownloadManager2 instance;
    /**
     * Maps a collection's object id to a JsonSet of its DownloadFinishedEvent items, and is read
     * and changed under lock. An entry exists from the first enqueue of a member, or from
     * downloadProducts for an orderIndex 3 collection. It is removed when VisitChild finds none of
     * its items in state 1 or 2, and finishQueue clears every entry.
     */
    public final KeyedStore productSets;
    /**
     * Holds the last fraction HandleNotification computed for each collection id, and is removed
     * together with the matching productSets entry.
     */
    public final KeyedStore downloadProgress;
    /**
     * Runs the kind 2 and 7 items as DocumentDownloadTasks, at most five at a time.
     */
    public final ThrottledTaskQueue downloadQueue;
    /**
     * Receives an InstallRecord for each download that VisitChild sees with code 5.
     */
    public final ThrottledTaskQueue installQueue;
    /**
     * Holds InstallRecords for downloads visited with code 5 whose install has not yet been
     * visited; getDownloadStatus reports 12 while a record is here.
     */
    public final JsonArray completedItems;
    /**
     * Guards only the paused flag; the queues and sets use the inherited lock.
     */
    public final Object stateLock;
    /**
     * Receives the ids that cancelDownloads matched in queued groups; the shown code only adds to
     * it.
     */
    public final JsonSet cancelledDefinitionIds = new JsonSet(new Long[0]);
    
    /** The queue bookkeeping shared by every screen (see DownloadQueueState). */
    private static final DownloadQueueState queueState = new DownloadQueueState();

    public static DownloadQueueState getQueueState() {
        return queueState;
    }

    /**
     * Creates the object on the first call, and later calls return that same object.
     */
    public static DownloadManager2 getInstance() {
        if (DownloadManager2.instance == null) {
            DownloadManager2.instance = new DownloadManager2();
        }
        return DownloadManager2.instance;
    }

    public static DownloadManager2 Instance() {
        return getInstance();
    }
    
    /**
     * Null input and document types 3, 4 and 5 give false, and types 2 and 7 give true while the
     * document is not available. Every other case needs setting 1279 on, a nonzero
     * can_auto_download and an unavailable document, and if setting 1286 is off the device must
     * also not be on cellular data. For example, an unavailable type 1 document with 1279 on, 1286
     * off and the device on cellular gives false; with 1286 on it gives true if can_auto_download
     * is nonzero.
     */
    public static boolean canAutoDownload(final DocumentProduct documentProduct) {
        if (documentProduct != null) {
            final int documentType = documentProduct.getDocumentType();
            if (documentType != 3 && documentType != 4 && documentType != 5) {
                if ((documentType != 2 && documentType != 7) || documentProduct.isAvailable()) {
                    final boolean boolean1 = SettingsManager.getInstance().getBoolean(1279, false);
                    if (((boolean1 && !SettingsManager.getInstance().getBoolean(1286, false)) ? otDevice.Instance().IsOnCellularData() : !boolean1)
                            || documentProduct.getInt64AtColumnNamed("can_auto_download") == 0L
                            || documentProduct.isAvailable()) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both queues run at most five tasks at once and report to this object as their listener. The
     * registration lets HandleNotification receive FileDownloadProgress.
     */
    public DownloadManager2() {
        this.stateLock = new Object();
        this.completedItems = new JsonArray();
        (this.installQueue = new ThrottledTaskQueue()).setMaxConcurrent(5);
        this.installQueue.listener = this;
        (this.downloadQueue = new ThrottledTaskQueue()).setMaxConcurrent(5);
        this.downloadQueue.listener = this;
        this.productSets = new KeyedStore(JsonSet.class);
        this.downloadProgress = new KeyedStore(Double.class);
        otNotificationCenter.Instance().RegisterObjectForNotification(this, "FileDownloadProgress");
    }
    
    @Override
    public final void enqueueDownloads(final JsonArray array, final boolean b) {
        synchronized (this.stateLock) {
            this.paused = false;
        }
        final JsonArray array2 = new JsonArray();
        for (int n = 0; n < array.items.size(); ++n) {
            final DownloadFinishedEvent item = (DownloadFinishedEvent)array.get(n);
            // Items of kind 2 or 7 skip the inherited queue and run on downloadQueue. Every other
            // item goes to super and may also be recorded in its collection's set.
            if (item.kind != 2 && item.kind != 7) {
                array2.addItem(item);
                final long id = item.id;
                int role = 0;
                final ProductComponentList collection = otLibrary.Instance().getCollection(id);
                if (collection != null) {
                    final CollectionComponent collectionComponent = (CollectionComponent)collection.componentMap.getValue(id);
                    if (collectionComponent != null) {
                        role = collectionComponent.getRole();
                    }
                }
                // A nonzero role is only set after the collection lookup succeeded, so collection
                // is not null inside this block.
                if (role != 0) {
                    synchronized (this.lock) {
                        JsonSet set = (JsonSet)this.productSets.getValue(collection.productRef.GetObjectId());
                        // Only roles 1, 2 and 3 can start a new set. Other nonzero roles only join
                        // a set that already exists, such as one created up front by
                        // downloadProducts.
                        if (set == null && (role == 1 || role == 2 || role == 3)) {
                            set = new JsonSet(new DownloadFinishedEvent[0]);
                            this.productSets.putValue(collection.productRef.GetObjectId(), set);
                        }
                        if (set != null) {
                            set.add(item);
                        }
                    }
                }
                continue;
            }
            final DocumentDownloadTask documentDownloadTask = new DocumentDownloadTask(item);
            this.downloadQueue.enqueue(documentDownloadTask);
        }
        // super receives only array2, so no kind 2 or 7 item is queued in both places.
        super.enqueueDownloads(array2, b);
    }
    
    @Override
    public final void finishQueue() {
        // The sets and fractions are dropped after the inherited finishQueue returns, so later
        // progress events for those collections find no set and post nothing.
        super.finishQueue();
        synchronized (this.lock) {
            this.productSets.Clear();
            this.downloadProgress.Clear();
        }
    }
    
    @Override
    public final void HandleNotification(final OTBaseObject sender, final String notification, final OTBaseObject arg) {
        // The identity comparison is a shortcut; StringUtils.equals also matches an equal string
        // held in another object, and gives false for null.
        if (notification == "FileDownloadProgress" || StringUtils.equals(notification, "FileDownloadProgress")) {
            final LibraryDownload download = OTBaseObject.asType(arg, LibraryDownload.class);
            long productId = 0L;
            if (download != null) {
                productId = download.GetProductId();
            }
            TimestampId collectionId = null;
            if (productId > 0L) {
                final ProductComponentList collection = otLibrary.Instance().getCollection(productId);
                if (collection != null) {
                    collectionId = new TimestampId(collection.productRef.GetObjectId());
                }
            }
            if (collectionId != null) {
                JsonSet set = null;
                synchronized (this.lock) {
                    if (productId > 0L) {
                        set = (JsonSet)this.productSets.getValue(collectionId.value);
                    }
                }
                if (set != null) {
                    long totalSize = 0L;
                    long downloadedBytes = 0L;
                    synchronized (this.lock) {
                        // Every item in the set counts, whatever its state, so the fraction covers
                        // the whole set.
                        for (final DownloadFinishedEvent templateItem : (HashSet<DownloadFinishedEvent>)set.items) {
                            totalSize += templateItem.getSize();
                            downloadedBytes += templateItem.getBytesDownloaded();
                        }
                    }
                    // For example, two items of sizes 100 and 300 with 50 and 100 bytes downloaded
                    // give 150 / 400 = 0.375.
                    final double fraction = downloadedBytes / (double)totalSize;
                    synchronized (this.lock) {
                        this.downloadProgress.putValue(collectionId.value, fraction);
                    }
                    final long collectionIdValue = collectionId.value;
                    final NumberValue numberValue = new NumberValue();
                    numberValue.longValue = collectionIdValue;
                    numberValue.doubleValue = fraction;
                    // Listeners receive the collection id in longValue and the fraction in
                    // doubleValue.
                    otNotificationCenter.Instance().PostNotification(this, "book_set_download_progress", numberValue);
                }
            }
        }
    }
    
    @Override
    public final boolean isQueued(final long productId) {
        final ProductComponentList collection = otLibrary.Instance().getCollection(productId);
        synchronized (this.lock) {
            // If the base does not report the product as queued, it still counts as queued when a
            // queued group holds a component of its collection with role 1, 2 or 3. A role 4
            // component also counts, but only while the collection's orderIndex is 3 and the first
            // role 3 component is itself queued in the base. Ids in a group that are not
            // components of the collection are skipped.
            boolean b = super.isQueued(productId);
            if (!b && collection != null) {
                for (final Object group : this.queuedGroups.items) {
                    for (final Long n2 : (Iterable<Long>)((ProductManifestDownloader)group).productIds) {
                        final CollectionComponent collectionComponent = (CollectionComponent)collection.componentMap.getValue(n2);
                        if (collectionComponent != null) {
                            final int role = collectionComponent.getRole();
                            if (role != 1 && role != 2 && role != 3) {
                                if (role != 4 || collection.orderIndex != 3) {
                                    continue;
                                }
                                // the first component with role 3 decides
                                CollectionComponent collectionComponent2 = null;
                                for (final Object component : collection.componentList.items) {
                                    if (((CollectionComponent)component).getRole() == 3) {
                                        collectionComponent2 = (CollectionComponent)component;
                                        break;
                                    }
                                }
                                if (collectionComponent2 == null) {
                                    continue;
                                }
                                if (!super.isQueued(collectionComponent2.getInt64AtColumnNamed("component_product_id"))) {
                                    continue;
                                }
                            }
                            b = true;
                            return b;
                        }
                    }
                }
                b = false;
                return b;
            }
            return b;
        }
    }
    
    /**
     * productId may be a single product or a collection; matches are productId itself and every
     * component of the collection. Matching active and pending tasks are cancelled and removed, and
     * matching ids in queued groups are recorded in cancelledDefinitionIds. Notifications are
     * posted after lock is released.
     */
    public final void cancelDownloads(final long productId) {
        synchronized (this.stateLock) {
            this.paused = false;
        }
        final ProductComponentList collection = otLibrary.Instance().getCollection(productId);
        final JsonSet set = new JsonSet(new Long[0]);
        final JsonSet set2 = new JsonSet(new Long[0]);
        synchronized (this.lock) {
            // Running tasks whose item is productId, or a component of its collection, are asked
            // to cancel and dropped from activeDownloads, and their ids are collected for
            // DocumentDownloadCancelled.
            final Iterator iterator = this.activeDownloads.keySet().iterator();
            while (iterator.hasNext()) {
                final DocumentDownloadTask documentDownloadTask = (DocumentDownloadTask)iterator.next();
                DownloadFinishedEvent templateItem;
                if (documentDownloadTask == null) {
                    templateItem = null;
                }
                else {
                    templateItem = documentDownloadTask.item;
                }
                if (templateItem == null) {
                    continue;
                }
                final long id = templateItem.id;
                if (id != productId && (collection == null || !collection.containsComponent(id))) {
                    continue;
                }
                ((BackgroundTaskRunner)this.activeDownloads.getValue(documentDownloadTask)).RequestCancel();
                this.activeDownloads.removeKey(documentDownloadTask);
                set.add(id);
            }
            DownloadFinishedEvent templateItem2;
            // Walking from the end down to currentIndex + 1 means each removeAt shifts only
            // entries that were already visited. Entries at or before currentIndex are not
            // touched.
            for (int i = this.pendingQueue.items.size() - 1; i > this.currentIndex; --i) {
                final DocumentDownloadTask documentDownloadTask2 = (DocumentDownloadTask)this.pendingQueue.get(i);
                if (documentDownloadTask2 == null) {
                    templateItem2 = null;
                }
                else {
                    templateItem2 = documentDownloadTask2.item;
                }
                if (templateItem2 == null) {
                    continue;
                }
                final long id2 = templateItem2.id;
                if (id2 != productId && (collection == null || !collection.containsComponent(id2))) {
                    continue;
                }
                this.pendingQueue.removeAt(i);
                set.add(id2);
            }
            final ItemList itemList = new ItemList(ProductManifestDownloader.class);
            for (int j = 0; j < this.queuedGroups.items.size(); ++j) {
                final ProductManifestDownloader productManifestDownloader = (ProductManifestDownloader)this.queuedGroups.get(j);
                if (productManifestDownloader != null) {
                    for (final Long n2 : (Iterable<Long>)productManifestDownloader.productIds) {
                        if (n2 != productId && (collection == null || !collection.containsComponent(n2))) {
                            continue;
                        }
                        this.cancelledDefinitionIds.add(n2);
                        set2.add(n2);
                    }
                }
            }
            for (final Object group : itemList.items) {
                final otAsyncTask task = (ProductManifestDownloader)group;
                task.RequestCancel();
                this.queuedGroups.remove(task);
            }
            // advanceQueue runs only when a running or pending task was removed.
            if (set.items.size() > 0) {
                this.advanceQueue();
            }
        }
        // The two sets keep one copy of each id, so each id gets one notification even when it
        // matched in several places.
        for (final Long longValue : (HashSet<Long>)set.items) {
            otNotificationCenter.Instance().PostNotification(this, "DocumentDownloadCancelled", new TimestampId(longValue));
        }
        for (final Long n3 : (HashSet<Long>)set2.items) {
            otNotificationCenter.Instance().PostNotification(this, "DocumentDefinitionDownloadCancelled", new TimestampId(n3));
        }
        // Posted on every call with no sender, even when nothing matched.
        final TextString textString = new TextString("document_removal");
        otNotificationCenter.Instance().PostNotification(null, "DownloadFilesCountChanged", textString);
    }
    
    /**
     * Precedence is downloading, then waiting in downloadQueue or productSets, then queued, then
     * awaiting install, then library state. Availability picks between each pair: 6/7, 11/10 and
     * 5/4. An item recorded in completedItems gives 12. Otherwise an unavailable document gives 1.
     * An available one gives 9 if queued for update and 8 if not, except 12 for a kind 1 product
     * whose parent book set has no components row for productId.
     */
    public final int getDownloadStatus(final long productId) {
        final DocumentProduct document = otLibrary.Instance().getDocument(productId);
        final boolean available = document != null && document.isAvailable();
        final boolean queuedForUpdate = document != null && document.isQueued();
        final boolean queued;
        final boolean pending;
        final boolean downloading;
        boolean completed;
        // isQueued and the other checks take lock again, which Java allows for the thread that
        // already holds it. Holding the lock across all of them keeps the inherited state from
        // changing between checks.
        synchronized (this.lock) {
            queued = this.isQueued(productId);
            pending = this.isPendingDownload(productId);
            downloading = this.isDownloadingProduct(productId);
            synchronized (this.lock) {
                completed = false;
                // Stops at the first record for productId.
                for (int i = 0; !completed && i < this.completedItems.items.size(); ++i) {
                    if (((InstallRecord)this.completedItems.get(i)).task.id == productId) {
                        completed = true;
                    }
                    else {
                        completed = false;
                    }
                }
            }
        }
        // For example, an unavailable document that is pending but not downloading fails the first
        // two tests and returns 10. Once it is downloading it returns 7, whatever the other flags
        // are.
        if (available && downloading) {
            return 6;
        }
        if (!available && downloading) {
            return 7;
        }
        if (!available && pending && !downloading) {
            return 10;
        }
        if (available && pending && !downloading) {
            return 11;
        }
        if (!available && queued && !pending && !downloading) {
            return 4;
        }
        if (available && queued && !pending && !downloading) {
            return 5;
        }
        // A record in completedItems means the download was visited with code 5 and its install
        // was not yet visited; that outranks the library state.
        if (!completed) {
            if (available) {
                // document is not null here because available requires it.
                if (document.getProductKind() == 1) {
                    final ProductContext purchaseInfo = otLibrary.Instance().getPurchaseInfo(document.getInt64AtColumnNamed("parent_bookset_id"));
                    BookComponent bookComponent;
                    if (purchaseInfo == null) {
                        bookComponent = null;
                    }
                    else {
                        bookComponent = OTBaseObject.asType(purchaseInfo.getProductInfo(), BookComponent.class);
                    }
                    if (bookComponent != null) {
                        if (((Integer)bookComponent.Query(String.format("select count(*) from %1$s where %2$s = %3$d",
                                "components", "product_id", Long.valueOf(productId)), SqliteDataContext.ScalarInt32)).intValue() <= 0) {
                            return 12;
                        }
                    }
                }
                if (queuedForUpdate) {
                    return 9;
                }
                return 8;
            }
            return 1;
        }
        return 12;
    }
    
    /** downloadProduct under the name the library screens use. */
    public final void DownloadProduct(long productId, boolean force) {
        downloadProduct(productId, force);
    }

    public final void downloadProduct(final long productId, final boolean force) {
        // Wraps the single id in a one-element list, so the filtering and collection expansion of
        // downloadProducts still apply.
        this.downloadProducts(new ObjectArray(Long.class, new Long[] { productId }, 1, false), force);
    }
    
    /**
     * A null list is ignored, and ids of 0 or less are skipped. A plain product id is queued as
     * given. For a collection, only components whose document exists and is not yet available are
     * queued, never the collection id itself. Collections with orderIndex 3 get an empty set up
     * front, so isPendingDownload reports them before any item is enqueued.
     */
    public final void downloadProducts(final ObjectList list, final boolean force) {
        if (list == null) {
            return;
        }
        final ItemList productIds = new ItemList(Long.class);
        for (final Long n : (Iterable<Long>)list) {
            if (n <= 0L) {
                continue;
            }
            final ProductComponentList collection = otLibrary.Instance().getCollection(n);
            if (collection == null) {
                productIds.add(n);
            }
            else {
                if (collection.orderIndex == 3) {
                    synchronized (this.lock) {
                        JsonSet set = (JsonSet)this.productSets.getValue(collection.productRef.GetObjectId());
                        if (set == null) {
                            set = new JsonSet(new DownloadFinishedEvent[0]);
                            this.productSets.putValue(collection.productRef.GetObjectId(), set);
                        }
                    }
                }
                for (final Object element : collection.elementList.items) {
                    final CollectionComponent collectionComponent = (CollectionComponent)element;
                    final DocumentProduct document = otLibrary.Instance().getDocument(collectionComponent.getInt64AtColumnNamed("component_product_id"));
                    if (document == null) {
                        continue;
                    }
                    if (document.isAvailable()) {
                        continue;
                    }
                    productIds.add(document.GetObjectId());
                }
            }
        }
        // All gathered ids, possibly none, go to the inherited queueDefinitions in a single call,
        // together with the "product_id" name and force.
        this.queueDefinitions(productIds, "product_id", force);
    }
    
    /**
     * Downloads the products the list names (ProductIds or documents) through downloadProducts,
     * force as its flag; unused is not read.
     */
    public final void enqueue(final ObjectList<?> list, final boolean force, final boolean unused) {
        final ItemList ids = new ItemList(Long.class);
        for (final Object item : list) {
            // Elements must be non-null ProductIds or DocumentProducts: any other type throws
            // ClassCastException, and a null element throws NullPointerException at GetObjectId.
            ids.add(item instanceof ProductId ? ((ProductId)item).value : ((DocumentProduct)item).GetObjectId());
        }
        this.downloadProducts(ids, force);
    }
    
    /**
     * True for a running downloadQueue task with item productId, for a collection whose set has an
     * item in state 2, or for an active base download of item productId. The running list is copied
     * under the queue's lock and scanned outside it.
     */
    public final boolean isDownloadingProduct(final long productId) {
        // Copying the running list under downloadQueue.lock keeps that lock held only briefly, and
        // the scan then works on the copy.
        final ThrottledTaskQueue downloadQueue = this.downloadQueue;
        final ObjectArray running;
        synchronized (downloadQueue.lock) {
            running = downloadQueue.running.toTypedArray();
        }
        for (int i = 0; i < running.length; i++) {
            final DocumentDownloadTask documentDownloadTask = OTBaseObject.asType(running.elements[i], DocumentDownloadTask.class);
            if (documentDownloadTask != null && documentDownloadTask.item.id == productId) {
                return true;
            }
        }
        synchronized (this.lock) {
            // productSets is keyed by collection id, so this check matches only when productId
            // names a collection.
            final JsonSet set = (JsonSet)this.productSets.getValue(productId);
            if (set != null) {
                for (final DownloadFinishedEvent templateItem : (HashSet<DownloadFinishedEvent>)set.items) {
                    if (templateItem.getState() != 2) {
                        continue;
                    }
                    return true;
                }
            }
        }
        synchronized (this.lock) {
            final Iterator iterator = this.activeDownloads.iterator();
            while (iterator.hasNext()) {
                final DocumentDownloadTask documentDownloadTask2 = (DocumentDownloadTask)iterator.next();
                if (documentDownloadTask2 == null) {
                    continue;
                }
                if (documentDownloadTask2.item.id == productId) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * True for a waiting downloadQueue task with item productId, for any collection that has a set
     * (even an empty one), or for a base pending entry after currentIndex.
     */
    public final boolean isPendingDownload(final long productId) {
        final ThrottledTaskQueue downloadQueue = this.downloadQueue;
        final ObjectArray pending;
        synchronized (downloadQueue.lock) {
            pending = downloadQueue.pending.toTypedArray();
        }
        for (int i = 0; i < pending.length; i++) {
            final DocumentDownloadTask documentDownloadTask = OTBaseObject.asType(pending.elements[i], DocumentDownloadTask.class);
            if (documentDownloadTask != null && documentDownloadTask.item.id == productId) {
                return true;
            }
        }
        synchronized (this.lock) {
            if (this.productSets.map.containsKey(Long.valueOf(productId))) {
                return true;
            }
        }
        synchronized (this.lock) {
            boolean b = false;
            // The loop stops at the first match.
            for (int i = this.currentIndex + 1; !b && i < this.pendingQueue.items.size(); ++i) {
                if (((DocumentDownloadTask)this.pendingQueue.get(i)).item.id == productId) {
                    b = true;
                }
                else {
                    b = false;
                }
            }
            return b;
        }
    }
    
    @Override
    public final void VisitChild(final Task2 task2, final int n) {
        // The base handles the task first. The rest of the method acts only on a
        // DocumentDownloadTask or an InstallRecord, and any other type stops here.
        super.VisitChild(task2, n);
        final DocumentDownloadTask documentDownloadTask = OTBaseObject.asType(task2, DocumentDownloadTask.class);
        if (documentDownloadTask != null) {
            final long id = documentDownloadTask.item.id;
            final DailyTaskManager dailyTaskManager = DailyTaskManager.getInstance();
            // Whatever the code n, the product is removed from DailyTaskManager's bookStore under
            // that manager's owner lock, and LibraryUpdatesAvailable is then posted with the
            // manager as sender.
            synchronized (dailyTaskManager.owner) {
                dailyTaskManager.bookStore.remove(id);
            }
            otNotificationCenter.Instance().PostNotification(dailyTaskManager, "LibraryUpdatesAvailable");
            final ProductComponentList collection = otLibrary.Instance().getCollection(id);
            TimestampId value = null;
            if (collection != null) {
                value = new TimestampId(collection.productRef.GetObjectId());
            }
            if (value != null) {
                synchronized (this.lock) {
                    final JsonSet set = (JsonSet)this.productSets.getValue(value.value);
                    if (set != null) {
                        // the set is dropped once none of its items is still in state 1 or 2
                        boolean stillActive = false;
                        for (final DownloadFinishedEvent templateItem : (HashSet<DownloadFinishedEvent>)set.items) {
                            final int n2 = templateItem.getState();
                            if (n2 == 1 || n2 == 2) {
                                stillActive = true;
                                break;
                            }
                        }
                        if (!stillActive) {
                            this.productSets.removeKey(value.value);
                            this.downloadProgress.removeKey(value.value);
                        }
                    }
                }
            }
            // Code 5 counts as a finished download. Any other code posts ProductDownloadFailed and
            // queues no install.
            if (n == 5) {
                final DownloadFinishedEvent item = documentDownloadTask.item;
                synchronized (this.lock) {
                    final InstallRecord installRecord = new InstallRecord();
                    installRecord.task = item;
                    // The record is put on installQueue and into completedItems under the same
                    // lock, so getDownloadStatus returns 12 from now until the install is visited.
                    this.installQueue.enqueue(installRecord);
                    this.completedItems.addItem(installRecord);
                }
                // Ids of 0 or less get no ProductDownloadFinished notification.
                if (item.id > 0L) {
                    otNotificationCenter.Instance().PostNotification(this, "ProductDownloadFinished", item);
                }
            }
            else {
                final DownloadFinishedEvent item2 = documentDownloadTask.item;
                otNotificationCenter.Instance().PostNotification(this, "ProductDownloadFailed", item2);
            }
        }
        final InstallRecord installRecord2 = OTBaseObject.asType(task2, InstallRecord.class);
        if (installRecord2 != null) {
            boolean b = false;
            synchronized (this.lock) {
                // removeAllItems drops every entry for this record. The daily check later runs
                // only when no queued groups and no records waiting for install remain.
                this.completedItems.removeAllItems(installRecord2);
                if (this.queuedGroups.items.size() == 0 && this.completedItems.items.size() == 0) {
                    b = true;
                }
            }
            otNotificationCenter.Instance().PostNotification(this, "ProductInstallComplete", new TimestampId(installRecord2.task.id));
            // The check runs after ProductInstallComplete has been posted.
            if (b) {
                DailyTaskManager.getInstance().runDailyCheck(false, null);
            }
        }
    }
}
