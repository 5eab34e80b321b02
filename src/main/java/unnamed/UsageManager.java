package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otReader.webTextView.otWebTextView;

/**
 * Keeps what the reader shows: read word ranges (read_ranges), viewed images (image_usage) and
 * reads that follow a cross reference (read_xrefs), as rows of the reporting database. Each row is
 * saved with the customer and product it belongs to and handed to the report queue, which posts
 * it. A cross-reference read waits per window until its window logs how far it was read.
 */
public final class UsageManager extends OTBaseObject implements BookContentMarker, LifecycleListener {
    public static final LazyValue instanceHolder = new LazyValue(new ModelFactory(9));

    public Object lock;
    public SqliteDataContext connection;
    public MelvoVioAccountManager accountManager;
    /** Counts words before a location, so ranges are stored as absolute word indexes. */
    public AnnotationUpdater wordIndexer;
    public otLibrary library;
    public otLibrary dataLibrary;
    /** Pending cross-reference reads by window id. */
    public KeyedStore pendingRecords;
    public AsyncPostDispatcher dispatcher;
    public long pendingIndex;
    public long pendingCount;
    /** Page timeouts from the server (readTimeout, imageTimeout); negative until known. */
    public int pauseTimeout = -1;
    public int validTimeout = -1;
    /** The reading session, renewed on every resume. */
    public long sessionId = TimestampId.generateId();

    public static UsageManager getInstance() {
        return (UsageManager) instanceHolder.getValue();
    }

    public static UsageManager Instance() {
        return getInstance();
    }

    public final long getSessionId() {
        synchronized (this.lock) {
            return this.sessionId;
        }
    }

    @Override
    public final void OnResume() {
        synchronized (this.lock) {
            this.sessionId = TimestampId.generateId();
        }
    }

    @Override
    public final void OnSuspend(CancellationToken token) {
        synchronized (this.lock) {
            // Cross-reference reads not yet measured are dropped with the session.
            this.pendingRecords.Clear();
        }
    }

    /** A saved and queued read range; null when it could not be saved. */
    public final ReadRange createReadRange(long productId, long sessionId, long windowId, long start, long end) {
        ReadRange range = new ReadRange(this.connection);
        fillRecord(range, productId);
        range.PutInt64("windowId", windowId);
        range.PutInt64("start", start);
        range.PutInt64("end", end);
        if (!range.Save()) {
            return null;
        }
        this.dispatcher.PostAsync(range.GetObjectId(), new ModelFactory(14));
        return range;
    }

    /** An image shown inline in the text. */
    public final void markImageUsage(long start, long wordOffsetFromTop, long wordOffsetFromBottom, String documentId) {
        ImageUsage usage = new ImageUsage(this.connection);
        fillRecord(usage, 0L);
        usage.PutString("idref", documentId);
        if (usage.Save()) {
            this.dispatcher.PostAsync(usage.GetObjectId(), new ModelFactory(15));
        }
    }

    /** An image opened full screen, with the size it was shown at. */
    public final void storeImageSize(long productId, long width, long height, String imageId) {
        ImageUsage usage = new ImageUsage(this.connection);
        fillRecord(usage, productId);
        usage.PutString("idref", imageId);
        usage.PutInt64("width", width);
        usage.PutInt64("height", height);
        if (usage.Save()) {
            this.dispatcher.PostAsync(usage.GetObjectId(), new ModelFactory(15));
        }
    }

    /** The window was opened from a cross reference into the product; its next read range completes the record. */
    public final void setXRefSourceProductId(otWebTextView view, long productId) {
        ReadXrefsRecord record = new ReadXrefsRecord(this.connection);
        fillRecord(record, productId);
        synchronized (this.lock) {
            this.pendingRecords.putValue(view.GetWindowId(), record);
        }
    }

    /** The customer and, when known, the product (with its build) a usage row belongs to. */
    private void fillRecord(DataObject record, long productId) {
        record.PutInt64("customer", this.accountManager.getUserId());
        if (productId <= 0L) {
            return;
        }
        record.PutInt64("productId", productId);
        DocumentProduct product = this.library.getDocument(productId);
        if (product != null) {
            record.PutInt64("productBuild", product.getBuildTimestamp());
        }
    }
}
