/*
 * Runs document downloads with a cap on how many run at once, and queues product definition
 * downloads in batches. Document tasks sit in pendingQueue, where entries up to currentIndex have
 * been started and later entries wait; running tasks are also keys of activeDownloads.
 * enqueueDownloads adds tasks and tries to start them. VisitChild frees a slot when a task reports
 * back and calls advanceQueue to start the next waiting entry. advanceQueue calls finishQueue once
 * nothing waits and no definition batch remains. Queue fields are read and changed under lock, and
 * progress goes out as otNotificationCenter notifications.
 */
package unnamed;

import core.otFoundation.application.otApplication;
import core.otFoundation.application.otNotificationCenter;

import java.util.Iterator;

public class DocumentDownloadManager extends OTBaseObject implements ChildVisitor {
    /**
     * Guards currentIndex, pendingQueue, activeDownloads, queuedGroups, queuedIds and
     * lastDocumentId. VisitChild re-enters it through advanceQueue, which Java monitors allow
     * because they are reentrant.
     */
    public final Object lock = new Object();
    /**
     * Read once at construction; startDownload treats zero or a negative value as no limit.
     */
    public final int parallelDownloadLimit = otApplication.Instance().GetParallelDownloadLimit();
    /**
     * Index of the last pendingQueue entry already started; -1 means none, so the next entry to
     * start is always at currentIndex + 1.
     */
    public int currentIndex = -1;
    /**
     * Maps each running task to the BackgroundTaskRunner started for it; its size is the running
     * count that startDownload compares against parallelDownloadLimit.
     */
    public final KeyedStore activeDownloads = new KeyedStore(BackgroundTaskRunner.class);
    public final JsonArray pendingQueue = new JsonArray();
    /**
     * Definition batches created by queueDefinitions; while any is listed, advanceQueue does not
     * finish the queue.
     */
    public final JsonArray queuedGroups = new JsonArray();
    public final AsyncTaskQueue scheduler = new AsyncTaskQueue();
    public boolean paused = false;
    /**
     * Ids of tasks whose finish was reported to VisitChild with type 4.
     */
    public final ItemList downloadingIds = new ItemList(Long.class);
    public long lastDocumentId = 0L;
    public final JsonSet queuedIds;

    public DocumentDownloadManager() {
        synchronized (this.scheduler.lock) {
            this.scheduler.maxConcurrent = 10;
        }
        this.queuedIds = new JsonSet(new Long[0]);
    }

    /**
     * Builds a fresh snapshot of events: first those of running tasks, then those of waiting
     * pendingQueue entries.
     */
    public final JsonArray getRemainingItems() {
        JsonArray result;
        synchronized (this.lock) {
            result = new JsonArray();
            for (DocumentDownloadTask task : (Iterable<DocumentDownloadTask>) this.activeDownloads) {
                if (task != null) {
                    result.addItem(task.event);
                }
            }
            // Started entries stay in pendingQueue, so the scan begins after currentIndex: 5
            // entries with currentIndex 2 add indices 3 and 4.
            int index = this.currentIndex + 1;
            while (index < this.pendingQueue.items.size()) {
                DocumentDownloadTask task = (DocumentDownloadTask) this.pendingQueue.get(index);
                result.addItem(task.event);
                index++;
            }
        }
        return result;
    }

    public final int getTotalQueued() {
        int total;
        synchronized (this.lock) {
            total = this.activeDownloads.map.size();
            int queued = this.pendingQueue.items.size();
            // Started entries remain in pendingQueue until finishQueue and are already counted as
            // running, so they are subtracted: 2 running, 5 entries and currentIndex 2 give 2 + (5
            // - 3) = 4.
            if (queued > 0) {
                queued -= this.currentIndex + 1;
            }
            total += queued;
        }
        return total;
    }

    /**
     * Validates the given download events and queues those not already active or pending,
     * starting them when the parallel limit allows. With replaceCurrent the items are moved
     * to the front of the pending queue.
     */
    public void enqueueDownloads(JsonArray items, boolean replaceCurrent) {
        if (items.items.size() == 0) return;
        for (int i = 0; i < items.items.size(); i++) {
            DownloadFinishedEvent event = (DownloadFinishedEvent) items.get(i);

            int state = event.state;
            // Events in state 0 or 4 skip these checks; any other event with nothing remaining, or
            // with remaining -1 and no usable query, is set to state 4 and not queued.
            if (state != 0 && state != 4) {
                int remaining = event.remaining;
                if (remaining == 0) {
                    event.setState(4);
                    continue;
                }
                if (remaining == -1) {
                    QueryProcessor query = event.query;
                    if (query == null || query.isStale()) {
                        event.setState(4);
                        continue;
                    }
                }
            }

            // An event matches a task when both id and version are equal; a match among running
            // tasks leaves the event untouched.
            synchronized (this.lock) {
                boolean alreadyListed = false;
                for (DocumentDownloadTask task : (Iterable<DocumentDownloadTask>) this.activeDownloads) {
                    if (task == null) {
                        continue;
                    }
                    if (task.event.id == event.id && task.event.version == event.version) {
                        alreadyListed = true;
                        break;
                    }
                }
                if (!alreadyListed) {
                    // Scans only the waiting part of pendingQueue; reaching its end means the
                    // event is not yet listed.
                    for (int j = this.currentIndex + 1; ; j++) {
                        if (j >= this.pendingQueue.items.size()) {
                            event.markStarted();
                            DocumentDownloadTask task = new DocumentDownloadTask(event);
                            if (replaceCurrent) {
                                this.pendingQueue.insertAt(task, this.currentIndex + 1);
                            } else {
                                this.pendingQueue.addItem(task);
                            }
                            // With a free slot the new task starts at once and currentIndex
                            // advances by one; otherwise it waits for advanceQueue and listeners
                            // get DocumentDownloadQueued.
                            if (!startDownload(task)) {
                                otNotificationCenter.Instance().PostNotification(this,
                                        "DocumentDownloadQueued",
                                        new TimestampId(event.id));
                                break;
                            }
                            this.currentIndex++;
                            break;
                        }
                        DocumentDownloadTask candidate = (DocumentDownloadTask) this.pendingQueue.get(j);
                        if (candidate.event.id == event.id && candidate.event.version == event.version) {
                            // A waiting duplicate is not added again; with replaceCurrent it moves
                            // to currentIndex + 1 so it is the next one advanceQueue tries.
                            if (replaceCurrent) {
                                this.pendingQueue.removeAt(j);
                                this.pendingQueue.insertAt(candidate, this.currentIndex + 1);
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Posted once per call for any non-empty input, even when every event was skipped.
        otNotificationCenter.Instance().PostNotification(this,
                "DownloadFilesCountChanged", null);
    }

    /**
     * Drops all entries, started or waiting, and resets currentIndex so the next enqueue starts
     * from index 0; advanceQueue may call it while lock is held.
     */
    public void finishQueue() {
        this.pendingQueue.Clear();
        this.currentIndex = -1;
        otNotificationCenter.Instance().PostNotification(this,
                "DocumentsDoneDownloading");
    }

    /**
     * Returns true only when objectId is absent from queuedIds and some group in queuedGroups
     * lists it; an id found in queuedIds gives false.
     */
    public boolean isQueued(long objectId) {
        synchronized (this.lock) {
            if (!this.queuedIds.contains(objectId)) {
                for (Object o : this.queuedGroups.items) {
                    Iterator<?> ids = ((ProductManifestDownloader) o).productIds.iterator();
                    while (ids.hasNext()) {
                        if ((Long) ids.next() == objectId) {
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Public and non-final, so a subclass can supply its own batch object; queueDefinitions calls
     * it for every batch.
     */
    public ProductManifestDownloader createDownloadGroup(String sourceKey, ItemList idList, boolean force) {
        return new ProductManifestDownloader(idList, sourceKey, force);
    }

    /**
     * Queues product definitions for download in batches of up to 100 ids,
     * each batch handled by a ProductManifestDownloader task.
     */
    public final void queueDefinitions(ObjectList idList, String sourceKey, boolean force) {
        synchronized (this.lock) {
            // Every id from idList lands here and is removed from queuedIds.
            ItemList newlyQueued = new ItemList(Long.class);

            Iterator<?> idIterator = idList.iterator();
            while (idIterator.hasNext()) {
                Long id = (Long) idIterator.next();
                long objectId = id;

                // Scans the groups of the same source for the id; every id is queued regardless.
                for (Object o : this.queuedGroups.items) {
                    ProductManifestDownloader group = (ProductManifestDownloader) o;
                    if (!group.sourceKey.equalsString(sourceKey, true)) {
                        continue;
                    }
                    Iterator<?> existing = group.productIds.iterator();
                    while (existing.hasNext() && (Long) existing.next() != objectId) {
                    }
                }

                newlyQueued.add(id);
                this.queuedIds.remove(id);
            }

            // Ids go out in batches of at most 100: 250 ids give groups of 100, 100 and 50, each
            // listed in queuedGroups and handed to scheduler.
            ItemList batch = new ItemList(Long.class);
            for (Object o : newlyQueued.items) {
                Long newId = (Long) o;
                batch.add(newId);
                if (batch.items.size() >= 100) {
                    ProductManifestDownloader task = createDownloadGroup(sourceKey, batch, force);
                    task.callback = new CallbackDispatcher(this, 12);
                    this.queuedGroups.addItem(task);
                    this.scheduler.enqueue(task);
                    // A new list is started after each full batch so every group keeps its own id
                    // list.
                    batch = new ItemList(Long.class);
                }
            }

            // Sends the last partial batch; an empty idList creates no group at all.
            if (batch.items.size() > 0) {
                ProductManifestDownloader task = createDownloadGroup(sourceKey, batch, force);
                task.callback = new CallbackDispatcher(this, 12);
                this.queuedGroups.addItem(task);
                this.scheduler.enqueue(task);
            }

            // One DocumentDefinitionDownloadStarted per id, posted only after every batch is
            // queued.
            for (Object o : newlyQueued.items) {
                long newId = (Long) o;
                otNotificationCenter.Instance().PostNotification(
                        this,
                        "DocumentDefinitionDownloadStarted",
                        new TimestampId(newId));
            }
        }
    }

    /**
     * Takes no lock itself; enqueueDownloads and advanceQueue call it with lock held. Example:
     * limit 3 with 3 running returns false and starts nothing.
     */
    public final boolean startDownload(DocumentDownloadTask task) {
        KeyedStore set = this.activeDownloads;
        int limit = this.parallelDownloadLimit;
        if (limit <= 0 || set.map.size() < limit) {
            set.putValue(task, BackgroundTaskRunner.StartNew(task, true, false, this));
            otNotificationCenter.Instance().PostNotification(this,
                    "DocumentDownloadStarted",
                    new TimestampId(task.event.id));
            return true;
        }
        return false;
    }

    public final void advanceQueue() {
        boolean queueFinished;
        synchronized (this.lock) {
            // True while waiting entries remain: with 5 entries and currentIndex 4 nothing waits.
            // At most one entry starts per call; without a free slot currentIndex stays and the
            // entry waits for the next call.
            if (this.currentIndex < this.pendingQueue.items.size() - 1) {
                queueFinished = false;
                DocumentDownloadTask task = (DocumentDownloadTask) this.pendingQueue.get(this.currentIndex + 1);
                if (this.startDownload(task)) {
                    this.currentIndex += 1;
                }
            } else {
                queueFinished = this.queuedGroups.items.size() == 0;
            }
        }
        // Runs after this method's own lock block, though VisitChild calls advanceQueue while
        // already holding lock.
        if (queueFinished) {
            this.finishQueue();
        }
    }

    /**
     * Handles finished child tasks: finished downloads free their slot and start the next
     * queued one; progress events record the last document id.
     */
    @Override
    public void VisitChild(Task2 task, int type) {
        DocumentDownloadTask downloadTask = OTBaseObject.asType(task, DocumentDownloadTask.class);
        if (downloadTask != null) {
            synchronized (this.lock) {
                // Only a task still in activeDownloads frees a slot, so a repeated report cannot
                // start extra entries; removal happens for any type value.
                if (this.activeDownloads.map.containsKey(downloadTask)) {
                    if (type == 4) {
                        this.downloadingIds.add(downloadTask.event.id);
                    }
                    this.activeDownloads.removeKey(downloadTask);
                    this.advanceQueue();
                }
            }

            DownloadFinishedEvent event = downloadTask.event;
            long objectId = event.id;

            // When id is 0 and an alternate id exists, version is reported instead.
            if (objectId == 0 && event.hasAlternateId()) {
                objectId = event.version;
            }

            // Both notifications go out for every DocumentDownloadTask report, whether or not it
            // was still active.
            otNotificationCenter.Instance().PostNotification(this,
                    "DocumentDownloadFinished",
                    new TimestampId(objectId));
            otNotificationCenter.Instance().PostNotification(this,
                    "DownloadFilesCountChanged", null);
        }

        DocumentDownloadTask progressEvent = OTBaseObject.asType(task, DocumentDownloadTask.class);
        // A type 5 report records the task's event id as lastDocumentId.
        if (progressEvent != null && type == 5) {
            synchronized (this.lock) {
                this.lastDocumentId = progressEvent.event.id;
            }
        }
    }

    /** The document waiting at this place of the download queue (getRemainingItems), or null. */
    public final DownloadFinishedEvent GetDocumentAtIndexInDownloadQueue(int index) {
        // Each call takes a new snapshot, so an index only refers to that moment's order: running
        // tasks first, then waiting ones.
        JsonArray remaining = getRemainingItems();
        return index >= 0 && index < remaining.items.size() ? (DownloadFinishedEvent) remaining.items.get(index) : null;
    }

    /** How many documents wait in the download queue (getRemainingItems). */
    public final Integer GetTotalDocumentsInDownloadQueue() {
        return getRemainingItems().items.size();
    }
}
