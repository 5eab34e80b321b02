/*
 * Runs a background worker that re-anchors stored annotation locations to the current content of
 * products and book sets. Callers queue typed requests through handleUpdateRequest. _doServiceLoop
 * waits until canContinue allows it, takes the front request, gives it a fresh cancellation token
 * and dispatches on its type to the update methods. Those methods refresh locations whose block
 * hash still resolves, move locations to book-set volumes, or search stored phrases for new
 * positions. queueLock guards the queue and the current request, and cancelLock guards the
 * per-request token. Stop, pause and cancel all cancel that token, which the long loops poll
 * between items.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.exception.otArgumentException;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.math.otMath;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Thread coordination uses members inherited from AnnotationServiceStatus: mLock together with
 * mPaused, the task-wide mCancelationToken, and the mServiceLoopBeginCondition and
 * mServiceLoopDoneCondition monitors that the loop and its callers wait and notify on.
 */
public final class AnnotationUpdaterTask extends AnnotationServiceStatus
{
    /**
     * Pending requests, with the next one at index 0. Each item is a LongRangeValue whose
     * startValue is the request type read by _doServiceLoop and whose endValue is its target id,
     * or -1 for all. It is read and changed only while holding queueLock.
     */
    public JsonArray requestQueue;
    /**
     * Request the service loop is working on. It is set when taken off the queue and cleared after
     * dispatch, both under queueLock, and is null while idle. handleUpdateRequest ignores a
     * request equal to it, and RequestPause puts it back on the queue.
     */
    public LongRangeValue currentRequest;

    /**
     * Must be true for canContinue to let the loop start a request and for stopUpdater to wait on
     * it; it is read here but not set in this class.
     */
    public boolean running;

    /**
     * Annotation store used to load annotations and locations and to reach the managed data
     * context for the raw SQL passes.
     */
    public AnnotationManager dataStore;
    public AnnotationUpdater annotationData;

    /**
     * Monitor for requestQueue and currentRequest; it is held only briefly and never across a
     * whole request.
     */
    public Object queueLock;
    /**
     * Monitor for currentCancelationToken, so a cancel from another thread cannot land between the
     * loop dropping the old token and creating the next one.
     */
    public Object cancelLock;
    /**
     * Handshake flag. It is set true with a notify on mServiceLoopBeginCondition to start work,
     * and set false with a notify on mServiceLoopDoneCondition when a request finishes.
     * canContinue requires it to be true, while stopUpdater and RequestPauseAndWait wait until it
     * is false.
     */
    public boolean serviceLoopActive;
    /**
     * Per-request token, replaced by _doServiceLoop before each request and again for type 0. The
     * update methods read it directly, so they must run after the loop has created one.
     */
    public CancellationToken currentCancelationToken;

    /**
     * Queues a request and wakes the service loop. A type 0 request first stops whatever is
     * running. A request equal to the one being serviced is dropped, and a request of any type
     * other than 0 replaces its queued duplicates. The request then goes to the front, so the
     * newest request runs next.
     */
    public final void handleUpdateRequest(LongRangeValue request) {
        // A type 0 request stops the running work unless the current request is type 3, which is
        // left to finish. The check reads currentRequest under queueLock, but stopUpdater is
        // called only after releasing the lock, because it may block waiting for the loop.
        if (request.startValue == 0L) {
            boolean stopNeeded;
            synchronized (queueLock) {
                LongRangeValue current = this.currentRequest;
                stopNeeded = !(current != null && current.startValue == 3L);
            }
            if (stopNeeded) {
                stopUpdater();
            }
        }
        synchronized (queueLock) {
            LongRangeValue current = this.currentRequest;
            // A request equal to the one being serviced is not queued again; IsEqual decides
            // equality.
            if (current == null || !current.IsEqual(request)) {
                removal: {
                    // Type 0 requests skip duplicate removal, so several of them can sit in the
                    // queue together.
                    if (request.startValue != 0L) {
                        if (this.requestQueue.containsItem(request)) {
                            // Drop every queued copy of this request before re-queueing it at the front
                            QueryResult2 queue = this.requestQueue;
                            // Removing from the items list shifts later entries down, so after
                            // each removal the scan restarts at index 0. The outer loop ends only
                            // when a full pass finds no copy. For a queue [A, B, A] and request A,
                            // the first pass removes the first A, the second pass removes the
                            // other A, and the third pass finds none.
                            restart: while (true) {
                                for (int index = 0; index < queue.items.size(); index++) {
                                    OTBaseObject queued = (OTBaseObject) queue.items.get(index);
                                    if (queued.IsEqual(request)) {
                                        queue.items.remove(queued);
                                        continue restart;
                                    }
                                }
                                // Once duplicates were found and removed, the type -1 sweep below
                                // is skipped and control goes straight to the insert.
                                break removal;
                            }
                        }
                        // For type -1, every queued request of the same type is dropped before the
                        // new one goes in. The scan walks from the last index down, so any entries
                        // that move after a removeAt have already been checked. With types [-1, 2,
                        // -1] it removes index 2, keeps index 1, then removes index 0.
                        if (request.startValue == -1L) {
                            for (int size = this.requestQueue.items.size(); size > 0; size--) {
                                QueryResult2 queue = this.requestQueue;
                                long position = size - 1;
                                LongRangeValue queued = (LongRangeValue) queue.getItemAt(position);
                                if (request.startValue == queued.startValue) {
                                    this.requestQueue.removeAt(position);
                                }
                            }
                        }
                    }
                }
                // Inserting at index 0 makes the queue last-in-first-out, because the loop always
                // takes index 0 next.
                this.requestQueue.insertAt(request, 0L);
            }
        }
        // Setting serviceLoopActive and notifying under mServiceLoopBeginCondition releases the
        // wait in _doServiceLoop, whose canContinue check needs this flag to be true.
        synchronized (mServiceLoopBeginCondition) {
            serviceLoopActive = true;
            mServiceLoopBeginCondition.notifyAll();
        }
    }

    /**
     * Cancels the running request's token and, when a request is in progress, blocks until the
     * loop reports it finished by clearing serviceLoopActive.
     */
    public final void stopUpdater() {
        otLogger.Instance().LogInfo("Annotation Updater Stop Requested");
        synchronized (cancelLock) {
            CancellationToken token = this.currentCancelationToken;
            if (token != null) {
                token.RequestCancel();
            }
        }
        // If the task is not running, is paused, or the loop is not active, nothing would clear
        // the flag later. So it is cleared here and the method returns without waiting.
        synchronized (mLock) {
            if (!running || !serviceLoopActive || mPaused) {
                serviceLoopActive = false;
                return;
            }
        }
        try {
            // Waits in a loop to ride out spurious wakeups; _doServiceLoop clears
            // serviceLoopActive and notifies after each request. An interrupt ends the wait early
            // and is not rethrown.
            synchronized (mServiceLoopDoneCondition) {
                while (serviceLoopActive) {
                    mServiceLoopDoneCondition.wait();
                }
            }
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    /**
     * Moves the annotations of every document matched by the library filter onto the book set
     * named in that document's book_set_upgrade_id column.
     */
    public final void updateAllBookSets() {
        otLibrary library = otLibrary.getInstance();
        DatabaseInitializer filter = new DatabaseInitializer(7);
        int index = 0;
        ArrayList documents = library.filterDocuments(0, filter).items;
        int size = documents.size();
        while (index < size) {
            Object item = documents.get(index);
            index++;
            ManagedObject document = (DocumentProduct) item;
            // The annotations found for this document's id are the ones to move; if the result is
            // empty, the document is skipped and updateBookSet is not called.
            QueryResult2 detached = AnnotationUpdater.findBookSetAnnotations(document.GetObjectId());
            if (detached.items.size() > 0) {
                updateBookSet(detached, document.getInt64AtColumnNamed("book_set_upgrade_id"));
            }
        }
    }

    /**
     * Moves each listed annotation's locations to the book-set volume that holds the same block
     * hash, saving that volume id in set_volume_id. Annotations with any location that cannot be
     * placed go to updateAnnotations for a text search. Returns false when the book set is
     * missing, is not a bundle, has no component list or lacks a usable lookup. Otherwise it
     * returns true, or the updateAnnotations result when the fallback ran.
     */
    public final boolean updateBookSet(QueryResult2 annotationIds, long bookSetId) {
        DocumentProduct bookSet = otLibrary.getInstance().getDocument(bookSetId);
        // Only bundles are handled. bundleDatabase is set when the bundle's content manager is a
        // BookComponent, which allows a single SQL lookup per hash.
        if (bookSet != null && bookSet.isBundle()) {
            ProductContext bookSetContent = bookSet.getContent();
            BookComponent bundleDatabase;
            if (bookSetContent == null) {
                bundleDatabase = null;
            } else {
                bundleDatabase = OTBaseObject.asType(bookSetContent.getManager(), BookComponent.class);
            }
            // Without a BookComponent, type 3 documents are not processed; other types fall back
            // to scanning the component volumes one by one.
            if (bundleDatabase != null || bookSet.getDocumentType() != 3) {
                ProductComponentList components = otLibrary.getInstance().getCollection(bookSetId);
                if (components != null) {
                    AnnotationManager manager = this.dataStore;
                    String hashWhere = TextString.format("hash = ?").value;
                    DbSetupTask blocks = EPubBlockLocation.rowMapper;
                    JsonArray failed = new JsonArray();
                    int size = annotationIds.items.size();
                    // Checks both the task-wide mCancelationToken and currentCancelationToken.
                    for (int index = 0; !mCancelationToken.cancelRequested.get() && !this.currentCancelationToken.cancelRequested.get() && index < size; index++) {
                        TimestampId entry = (TimestampId) annotationIds.getItemAt(index);
                        if (entry != null) {
                            AnnotationRecord annotation = manager.getAnnotation(entry.value);
                            if (annotation != null) {
                                QueryResult2 locations = annotation.queryLocations(false, false);
                                if (locations != null) {
                                    ArrayList locationItems = locations.items;
                                    int locationCount = locationItems.size();
                                    // allMoved turns false when a location's block is found in no
                                    // volume, or when the volume document is missing. Locations
                                    // with a null or empty hash only log an error and do not clear
                                    // it.
                                    boolean allMoved = true;
                                    int locationIndex = 0;
                                    while (locationIndex < locationCount) {
                                        Object item = locationItems.get(locationIndex);
                                        locationIndex++;
                                        ManagedObject location = (AnnotationLocationRecord) item;
                                        // Locations already flagged in invalid_recovery, with a
                                        // value above 0, are left alone.
                                        if (location.getInt64AtColumnNamed("invalid_recovery") <= 0L) {
                                            TextString blockHash = location.getStringAtColumnNamed("block_hash");
                                            if (blockHash != null) {
                                                String hash = blockHash.value;
                                                if (hash.length() != 0) {
                                                    // Find the volume of the book set that holds this block
                                                    long volumeId;
                                                    lookup: {
                                                        // Scans components in list order, and the first one
                                                        // whose notes database has a block with this hash
                                                        // wins. If none has it, volumeId becomes 0, which
                                                        // means not found.
                                                        if (bundleDatabase == null) {
                                                            ArrayList componentItems = components.componentList.items;
                                                            int componentCount = componentItems.size();
                                                            int componentIndex = 0;
                                                            ManagedObject component;
                                                            BlockQueries blockQueries;
                                                            // The do-while runs until getBlockByHash returns
                                                            // non-null. Components without content or notes give
                                                            // a null lookup, and the scan moves on to the next
                                                            // one.
                                                            do {
                                                                if (componentIndex >= componentCount) {
                                                                    volumeId = 0L;
                                                                    break lookup;
                                                                }
                                                                Object componentItem = componentItems.get(componentIndex);
                                                                componentIndex++;
                                                                component = (CollectionComponent) componentItem;
                                                                ProductContext componentContent = otLibrary.getInstance()
                                                                        .getPurchaseInfo(component.getInt64AtColumnNamed("component_product_id"));
                                                                if (componentContent == null) {
                                                                    blockQueries = null;
                                                                } else {
                                                                    blockQueries = componentContent.getNotes();
                                                                }
                                                            } while ((blockQueries == null ? null : blockQueries.getBlockByHash(hash)) == null);
                                                            volumeId = component.getInt64AtColumnNamed("component_product_id");
                                                        } else {
                                                            // With a bundle database, one query on its blocks
                                                            // table by hash returns the component_product_id
                                                            // directly.
                                                            Object[] queryArgs = {blockHash};
                                                            volumeId = (Long) bundleDatabase.Query("component_product_id", "blocks", hashWhere,
                                                                    new TypedArrayArgs(Object.class, queryArgs), SqliteDataContext.ScalarInt64);
                                                        }
                                                    }
                                                    // 0 is the not-found value from both lookups. A
                                                    // found id whose document is missing also counts as
                                                    // unmoved.
                                                    if (volumeId != 0L) {
                                                        DocumentProduct volume = otLibrary.getInstance().getDocument(volumeId);
                                                        if (volume != null) {
                                                            long locationId = location.GetObjectId();
                                                            long buildTimestamp = volume.getBuildTimestamp();
                                                            // isTimestampValid is given the location id and the
                                                            // volume's build timestamp, and its return value is
                                                            // not used. The new volume id is then written, the
                                                            // location is saved, and the loop moves to the next
                                                            // location.
                                                            AppDataRecord.isTimestampValid(AnnotationManager.getInstance(), locationId, buildTimestamp);
                                                            location.putInt64AtColumnNamed("set_volume_id", volumeId);
                                                            location.Save();
                                                            continue;
                                                        }
                                                    }
                                                    allMoved = false;
                                                    continue;
                                                }
                                            }
                                            // Reached for a null or empty block_hash; the location
                                            // is left unchanged and only an error is logged.
                                            otLogger.Instance()
                                                    .LogError(String.format("Annotation updater: location %1$d in annotation %2$d moving to book set %3$d has null block hash!",
                                                    Long.valueOf(location.GetObjectId()), Long.valueOf(annotation.GetObjectId()),
                                                    Long.valueOf(bookSetId)));
                                        }
                                    }
                                    // A single unplaced location is enough to send the whole
                                    // annotation to the text-search fallback.
                                    if (!allMoved) {
                                        failed.addItem(entry);
                                    }
                                }
                            }
                        }
                    }
                    // Fallback annotations are re-anchored against the book set document itself,
                    // and the result of that call becomes the return value.
                    if (failed.items.size() > 0) {
                        return updateAnnotations(failed, bookSet);
                    }
                    return true;
                }
            }
        }
        // Reached when the book set cannot be used; nothing has been changed.
        return false;
    }

    /**
     * Runs updateProductAnnotations for each document id the library lists as available, in the
     * iterator's order.
     */
    public final void updateAllProducts() {
        Iterator iterator = otLibrary.getInstance().getAvailableDocumentIds().iterator();
        while (true) {
            ArrayIterator ids = (ArrayIterator) iterator;
            if (!ids.hasNext()) {
                return;
            }
            updateProductAnnotations((Long) ids.next());
        }
    }

    /**
     * Re-anchors the annotations tied to one product. Nothing runs unless the product has
     * annotations and its content exposes a notes database, since updateAnnotations needs block
     * lookups.
     */
    public final void updateProductAnnotations(long productId) {
        DocumentProduct document = otLibrary.getInstance().getDocument(productId);
        ProductContext content;
        if (document == null) {
            content = null;
        } else {
            content = document.getContent();
        }
        QueryResult2 annotationIds = AnnotationUpdater.findProductAnnotations(productId);
        if (annotationIds != null && annotationIds.items.size() > 0 && content != null && content.getNotes() != null) {
            updateAnnotations(annotationIds, document);
        }
    }

    /**
     * Re-anchors annotations against a document in two stages. First, if the first location's
     * product still has a block matching one of the annotation's location hashes, the annotation
     * only gets its timestamp refreshed. Otherwise, annotations with a docid and record_begin are
     * collected in pending and relocated by phrase search. The rest get an empty location for the
     * document and count as failed. The method returns false when cancelled on entry.
     */
    public final boolean updateAnnotations(QueryResult2 annotationIds, DocumentProduct document) {
        if (!this.currentCancelationToken.cancelRequested.get()) {
            AnnotationManager manager = this.dataStore;
            int size = annotationIds.items.size();
            JsonArray pending = new JsonArray();
            int updatedCount = 0;
            int failedCount = 0;
            // The labelled loop lets a refreshed annotation skip straight to the next id;
            // cancellation stops the scan between annotations.
            annotations: for (int index = 0; !this.currentCancelationToken.cancelRequested.get() && index < size; index++) {
                TimestampId entry = (TimestampId) annotationIds.getItemAt(index);
                if (entry != null) {
                    AnnotationRecord annotation = manager.getAnnotation(entry.value);
                    if (annotation != null) {
                        QueryResult2 locations = annotation.queryLocations(false, false);
                        if (locations != null && locations.items.size() > 0) {
                            // The notes database comes only from the product of the first
                            // location, and the hashes of all locations are checked against it.
                            ManagedObject firstLocation = (AnnotationLocationRecord) locations.getItemAt(0L);
                            if (firstLocation != null) {
                                ProductContext locationContent = otLibrary.getInstance()
                                        .getPurchaseInfo(firstLocation.getInt64AtColumnNamed("product_id"));
                                if (locationContent != null) {
                                    BlockQueries blockQueries = locationContent.getNotes();
                                    if (blockQueries != null) {
                                        // Locations whose block still exists only need their timestamp refreshed
                                        for (int locationIndex = 0; locationIndex < locations.items.size(); locationIndex++) {
                                            ManagedObject location = (AnnotationLocationRecord) locations.getItemAt(locationIndex);
                                            if (location != null) {
                                                TextString blockHash = location.getStringAtColumnNamed("block_hash");
                                                if (blockHash != null) {
                                                    String hash = blockHash.value;
                                                    if (hash.length() != 0 && blockQueries.getBlockByHash(hash) != null) {
                                                        long locationId = location.GetObjectId();
                                                        long defaultId = locationContent.getDefaultId();
                                                        // The timestamp check uses the location id and the
                                                        // content's default id, and its result is not used.
                                                        // A ChangedManagedDataObject notification is then
                                                        // posted for the annotation, which counts as
                                                        // updated.
                                                        AppDataRecord.isTimestampValid(AnnotationManager.getInstance(), locationId, defaultId);
                                                        otNotificationCenter.Instance()
                                                                .PostNotification(this, "ChangedManagedDataObject", annotation);
                                                        updatedCount++;
                                                        continue annotations;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Annotations with a non-zero docid and a record_begin above 0 carry
                        // enough stored data to be searched for. Without them, an empty word
                        // location for the target document is added instead, and the annotation
                        // counts as failed.
                        if (annotation.getInt64AtColumnNamed("docid") != 0L && annotation.getInt64AtColumnNamed("record_begin") > 0L) {
                            pending.addItem(annotation);
                        } else {
                            long documentId = document.GetObjectId();
                            otEPubWordLocation emptyLocation = new otEPubWordLocation(documentId);
                            annotation.addLocationRange(emptyLocation, emptyLocation, false);
                            failedCount++;
                        }
                    }
                }
            }
            // The search stage runs only when there is pending work and no cancel. document must
            // be non-null here, or an otArgumentNullException is thrown.
            if (!this.currentCancelationToken.cancelRequested.get() && pending.items.size() > 0) {
                AnnotationUpdater updater = this.annotationData;
                CancellationToken token = this.currentCancelationToken;
                if (document == null) {
                    throw new otArgumentNullException("document");
                }
                // Records the product id in telemetry as a key/value pair before the work starts.
                otTelemetry.LogExceptionKeyValue("annotation_updater_last_productid",
                        String.format("%1$d", Long.valueOf(document.GetObjectId())));
                // For Bibles, check the verse search index by looking up sample phrases of the first book
                boolean verseIndexValid;
                // Before any search-based update, a Bible must pass a check that its main search
                // index finds its own text. 20 phrases are taken from consecutive verses, starting
                // at chapter 1 verse 2 of the first usable book. At least 6 searches must return
                // the verse each phrase came from. The check fails if the content, the index,
                // finished index data or verse info is missing; non-Bible documents pass it.
                if (document.isBible()) {
                    ProductContext content = document.getContent();
                    if (content != null) {
                        SearchIndex searchIndex = content.findPassage(new TextString("main"));
                        if (searchIndex != null) {
                            ResolverTask indexData = searchIndex.data;
                            if (indexData != null && indexData.done) {
                                VerseLocationStore verseIndex = content.getVerseInfo();
                                if (verseIndex != null) {
                                    IntStorage books = verseIndex.getBooks();
                                    otVerseLocation probe = new otVerseLocation();
                                    int bookIndex = 0;
                                    int firstBook;
                                    while (true) {
                                        // Scans the book list in order for the first book between
                                        // 1 and 96 that has a chapter 1 verse 2; firstBook ends at
                                        // -1 when no book qualifies.
                                        if (bookIndex >= books.Length()) {
                                            firstBook = -1;
                                            break;
                                        }
                                        firstBook = books.get(bookIndex);
                                        probe.book = firstBook;
                                        probe.chapter = 1;
                                        probe.verse = 2;
                                        probe.rowId = -1L;
                                        probe.wordLocation = null;
                                        probe.baseLocation = null;
                                        if (firstBook > 0 && firstBook <= 96 && verseIndex.hasVerseLocation(probe)) {
                                            break;
                                        }
                                        bookIndex++;
                                    }
                                    if (firstBook > 0) {
                                        JsonArray phrases = new JsonArray();
                                        JsonArray phraseVerses = new JsonArray();
                                        otVerseLocation verse = new otVerseLocation(firstBook, 1, 2);
                                        verse.SetProductId(document.GetObjectId());
                                        TextString previousPhrase = null;
                                        // Collects up to 20 phrases; the loop also ends when
                                        // hasVersesAfter reports no later verse.
                                        while (phrases.items.size() < 20) {
                                            otEPubWordLocation wordLocation = verse.toWordLocation();
                                            if (wordLocation != null) {
                                                otVerseLocation wordVerse = wordLocation.toVerseLocation();
                                                // A word location is used only if converting it back
                                                // gives the same book, chapter and verse, so each
                                                // phrase stays tied to its own verse.
                                                if (wordVerse != null && (wordVerse.book == verse.book
                                                        && wordVerse.chapter == verse.chapter && wordVerse.verse == verse.verse)) {
                                                    TextExtractionHandler extraction = TextExtractionHandler.fromWordRange(document.GetObjectId(), wordLocation);
                                                    TextString segment = extraction.buildSegment();
                                                    if (segment.value.length() > 0) {
                                                        MutableOTString text = new MutableOTString(segment);
                                                        text.encodeInPlace(false);
                                                        String plain = text.toCachedString();
                                                        // chars holds the text plus a trailing NUL, one slot
                                                        // longer than length. The NUL is dropped by the trim
                                                        // below, since trim removes characters up to U+0020
                                                        // from both ends.
                                                        char[] chars = (text.toCachedString() + "\0").toCharArray();
                                                        int length = plain.length();
                                                        char[] punctuation = "+=!@#$%^&()-_?/\\|\"'<,>.:;{}[]~`\0".toCharArray();
                                                        int punctuationCount = punctuation.length;
                                                        int last = length - 1;
                                                        // Strip general punctuation, '*' and listed marks; apostrophes inside words stay
                                                        for (int charIndex = last; charIndex >= 0; charIndex--) {
                                                            char current = chars[charIndex];
                                                            // Every character in the Unicode General Punctuation
                                                            // block (U+2000 to U+206F) is removed, and so is
                                                            // every '*'. Other characters are removed only when
                                                            // they appear in the punctuation list.
                                                            if (current >= '\u2000' && current <= '\u206f') {
                                                                MutableOTString.removeCharAt(chars, length, charIndex);
                                                            } else {
                                                                if (current != '*') {
                                                                    for (int markIndex = 0; markIndex < punctuationCount; markIndex++) {
                                                                        char mark = punctuation[markIndex];
                                                                        if (mark == current) {
                                                                            // An apostrophe is kept only inside a word: it must
                                                                            // not be first or last, and it needs non-space
                                                                            // characters on both sides. In "don't" it stays; in
                                                                            // "'tis" or "dogs' " it is removed.
                                                                            if (mark == '\'' && charIndex != 0 && charIndex != last
                                                                                    && chars[charIndex - 1] != ' '
                                                                                    && chars[charIndex + 1] != ' ') {
                                                                                break;
                                                                            }
                                                                            MutableOTString.removeCharAt(chars, length, charIndex);
                                                                            break;
                                                                        }
                                                                    }
                                                                    continue;
                                                                }
                                                                MutableOTString.removeCharAt(chars, length, charIndex);
                                                            }
                                                        }
                                                        // trim strips the NUL sentinel and any spaces left
                                                        // at either end.
                                                        text.setJavaString(new String(chars).trim());
                                                        Object[] formatArgs = new Object[2];
                                                        // Removes digit runs except those directly after g,
                                                        // h or gk at the start of a word. So "in 16 g2316
                                                        // love" becomes "in  g2316 love", while "dog5" loses
                                                        // its 5 because the g there is not at a word
                                                        // boundary.
                                                        String withoutNumbers = text.buffer.toString()
                                                                .replaceAll("(?<!\\b(g|h|gk)[0-9]{0,10})[0-9]+", "");
                                                        MutableOTString cleaned = new MutableOTString(withoutNumbers);
                                                        // The number written after the phrase is
                                                        // extraction.ignoredCount plus 18; an offset of 5
                                                        // gives "23wo".
                                                        int proximity = extraction.ignoredCount + 18;
                                                        formatArgs[0] = cleaned.buffer.toString();
                                                        formatArgs[1] = proximity;
                                                        // For the cleaned text "in the beginning" and a
                                                        // proximity of 23, the phrase is "(in the beginning
                                                        // 23wo)".
                                                        TextString phrase = TextString.format("(%1$s %2$dwo)", formatArgs);
                                                        // Phrases of 10 characters or fewer are skipped, and
                                                        // so is a phrase equal to the one just added. So no
                                                        // two consecutive phrases in the list are equal.
                                                        if (phrase.value.length() > 10 && (previousPhrase == null || !previousPhrase.IsEqual(phrase))) {
                                                            phrases.addItem(phrase);
                                                            phraseVerses.addItem(wordVerse);
                                                            previousPhrase = phrase;
                                                        }
                                                    }
                                                }
                                            }
                                            if (!verseIndex.hasVersesAfter(verse)) {
                                                break;
                                            }
                                        }
                                        // Fewer than 20 phrases means there is too little text to
                                        // judge, and the index is treated as bad.
                                        if (phrases.items.size() == 20) {
                                            int matches = 0;
                                            // Matching stops as soon as 6 results land on their
                                            // expected verse. One phrase can contribute several
                                            // matches if several of its results point to that
                                            // verse.
                                            for (int phraseIndex = 0; matches < 6 && phraseIndex < phrases.items.size(); phraseIndex++) {
                                                long itemIndex = phraseIndex;
                                                TextString samplePhrase = (TextString) phrases.getItemAt(itemIndex);
                                                otVerseLocation expected = (otVerseLocation) phraseVerses.getItemAt(itemIndex);
                                                SearchScope scope = new SearchScope();
                                                scope.text = samplePhrase.value;
                                                scope.setDatabaseType(0);
                                                // Each phrase is searched as the scope text with
                                                // database type 0. A result counts when its verse
                                                // location matches the book, chapter and verse of
                                                // the phrase's source verse.
                                                QueryResult2 results = searchIndex.search(scope).query(true);
                                                if (results != null) {
                                                    for (int resultIndex = 0; matches < 6 && resultIndex < results.items.size(); resultIndex++) {
                                                        Bookmark result = (Bookmark) results.getItemAt(resultIndex);
                                                        if (result != null) {
                                                            otVerseLocation found = otVerseLocation.copyOf(result.getVerseLocation2());
                                                            if (found != null && found.book == expected.book
                                                                    && found.chapter == expected.chapter
                                                                    && found.verse == expected.verse) {
                                                                matches++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            if (matches >= 6) {
                                                verseIndexValid = true;
                                            } else {
                                                verseIndexValid = false;
                                            }
                                        } else {
                                            verseIndexValid = false;
                                        }
                                    } else {
                                        verseIndexValid = false;
                                    }
                                } else {
                                    verseIndexValid = false;
                                }
                            } else {
                                verseIndexValid = false;
                            }
                        } else {
                            verseIndexValid = false;
                        }
                    } else {
                        verseIndexValid = false;
                    }
                } else {
                    verseIndexValid = true;
                }
                // A bad verse index is logged with the document's title, or "Unknown Title" when
                // the title is empty. The pending annotations then get no search.
                if (!verseIndexValid) {
                    String title = document.GetTitle();
                    String displayTitle = title == null || title.length() == 0 ? "Unknown Title" : title;
                    TextString message = TextString.format("Cannot update annotations for document:%1$d - '%2$s' because the verse index is bad!",
                            document.GetObjectId(), displayTitle);
                    otLogger.Instance().LogError(message);
                }
                QueryResult2 toUpdate;
                if (verseIndexValid) {
                    otLogger logger = otLogger.Instance();
                    Object[] logArgs = new Object[3];
                    toUpdate = pending;
                    logArgs[0] = toUpdate.items.size();
                    logArgs[1] = document.GetObjectId();
                    logArgs[2] = document.getBuildTimestamp();
                    logger.LogFatal(String.format("Beginning update of %d annotations for product ID %d (version %d)",
                            logArgs));
                    // For documents whose type is not 3, one set of search indexes is fetched and
                    // shared by all annotations; type 3 fetches indexes per annotation.
                    QueryResult2 sharedIndexes = document.getDocumentType() != 3 ? AnnotationUpdater.getSearchIndexes(null, document) : null;
                    // Each pending annotation is relocated by searching its stored start and end
                    // terms, choosing the best start/end pair and writing it as a new location
                    // range. Cancellation is checked between annotations.
                    for (int pendingIndex = 0; !token.cancelRequested.get() && pendingIndex < toUpdate.items.size(); pendingIndex++) {
                        AnnotationRecord annotation = (AnnotationRecord) toUpdate.getItemAt(pendingIndex);
                        AnnotationManager annotationManager = this.dataStore;
                        long productId = document.GetObjectId();
                        TextHighlightCollector collector = new TextHighlightCollector();
                        if (annotation == null) {
                            throw new otArgumentNullException("annotation");
                        }
                        // Product ids must be positive; a value of 0 or below throws
                        // otArgumentException.
                        if (productId <= 0L) {
                            throw new otArgumentException("productId", "Product id must be positive");
                        }
                        // The collector gathers candidate matches for one annotation. startList
                        // and endList fill from the searches, and startLocation and endLocation
                        // hold its stored verses. range holds the verse range, count the expected
                        // word span, and wordLocation the anchor that orders the start matches.
                        collector.owner = annotation;
                        collector.count = 0;
                        collector.range = null;
                        collector.ignoreSelection = true;
                        collector.startList = new JsonArray();
                        collector.endList = new JsonArray();
                        collector.startLocation = null;
                        collector.endLocation = null;
                        collector.wordLocation = null;
                        // The expected span comes from the word count of the content text, for
                        // annotation types other than 1. When that gives 0, total_word_span is
                        // used instead.
                        if (annotation.getAnnotationTypeId() != 1) {
                            TextString contentText = annotation.getStringAtColumnNamed("content");
                            if (contentText != null && contentText.value.length() > 0) {
                                QueryResult2 words = WordTagger.splitWords(contentText, false);
                                if (words != null) {
                                    collector.count = words.items.size();
                                }
                            }
                        }
                        if (collector.count <= 0) {
                            collector.count = (int) annotation.getInt64AtColumnNamed("total_word_span");
                        }
                        long bookBegin = annotation.getInt64AtColumnNamed("book_begin");
                        // A stored book_begin above 0 gives the verse range. The unmoved start and
                        // end are kept as startLocation and endLocation for scoring, while the
                        // range itself is widened.
                        if (bookBegin > 0L) {
                            int startBook = (int) annotation.getInt64AtColumnNamed("book_begin");
                            int startChapter = (int) annotation.getInt64AtColumnNamed("chapter_begin");
                            int startVerseNumber = (int) annotation.getInt64AtColumnNamed("verse_begin");
                            long startVersification = annotation.getInt64AtColumnNamed("versification");
                            otVerseLocation start = new otVerseLocation(productId, startBook, startChapter, startVersification, startVerseNumber);
                            collector.startLocation = otVerseLocation.copyOf(start);
                            // The first step back always happens, so start lands on the nearest
                            // non-empty verse before the stored one. For example, a stored verse
                            // 3:16 with a non-empty 3:15 gives 3:15.
                            for (boolean moved = start.moveToPreviousVerse(); moved && start.isEmptyVerse(); moved = start.moveToPreviousVerse()) {}
                            otVerseLocation end;
                            if (annotation.getInt64AtColumnNamed("book_end") > 0L) {
                                int endBook = (int) annotation.getInt64AtColumnNamed("book_end");
                                int endChapter = (int) annotation.getInt64AtColumnNamed("chapter_end");
                                int endVerseNumber = (int) annotation.getInt64AtColumnNamed("verse_end");
                                long endVersification = annotation.getInt64AtColumnNamed("versification");
                                end = new otVerseLocation(productId, endBook, endChapter, endVersification, endVerseNumber);
                                collector.endLocation = otVerseLocation.copyOf(end);
                                // Mirrors the start: the end moves forward at least once and stops
                                // at the first non-empty verse or when no later verse exists.
                                for (boolean moved = end.moveToNextVerse(); moved && end.isEmptyVerse(); moved = end.moveToNextVerse()) {}
                            } else {
                                end = null;
                            }
                            collector.range = new otLocationRange(start, end);
                        } else if (annotation.getAnnotationTypeId() != 1 && annotation.getTitle() != null) {
                            otVerseLocation parsed = new otVerseLocation();
                            TextString annotationTitle = annotation.getTitle();
                            if (parsed.parse(new MutableOTString(annotationTitle), true) && parsed.book > 0 && parsed.chapter > 0 && parsed.verse > 0) {
                                collector.range = new otLocationRange(parsed, parsed);
                            }
                        }
                        // The anchor word is the stored start verse's word location. Failing that,
                        // it is the range start converted to a word location with its verse
                        // attached. A missing product id on the anchor is filled in with this
                        // product.
                        otVerseLocation collectedStartVerse = collector.startLocation;
                        if (collectedStartVerse != null) {
                            collector.wordLocation = collectedStartVerse.toWordLocation();
                        } else {
                            otLocationRange collectedRange = collector.range;
                            if (collectedRange != null) {
                                BookLocation rangeStart = BookLocation.convertLocation(collectedRange.start);
                                rangeStart.SetProductId(productId);
                                otEPubWordLocation anchor = rangeStart.toWordLocation();
                                collector.wordLocation = anchor;
                                if (anchor != null) {
                                    anchor.setVerseLocation(rangeStart.toVerseLocation());
                                }
                            }
                        }
                        BookLocation anchorLocation = collector.wordLocation;
                        if (anchorLocation != null && anchorLocation.productId == 0L) {
                            anchorLocation.productId = productId;
                        }
                        // Start search terms are tried in order against the search indexes, each
                        // one adding matches to startList. This continues until all terms are
                        // tried or the token is cancelled.
                        QueryResult2 startTerms = AnnotationUpdater.getSearchTerms(annotation, true);
                        QueryResult2 searchIndexes;
                        if (sharedIndexes == null) {
                            searchIndexes = AnnotationUpdater.getSearchIndexes(annotation, document);
                        } else {
                            searchIndexes = sharedIndexes;
                        }
                        if (searchIndexes != null) {
                            int termIndex = 0;
                            AtomicBoolean cancelRequested;
                            while (true) {
                                cancelRequested = token.cancelRequested;
                                if (cancelRequested.get() || termIndex >= startTerms.items.size()) {
                                    break;
                                }
                                AnnotationUpdater.locateSearchTerm((SearchTerm) startTerms.getItemAt(termIndex), collector, searchIndexes, true, token);
                                termIndex++;
                            }
                            // If no start term matched, annotation types 256 and 4096 with a
                            // stored book_begin fall back to using the stored start verse as a
                            // start match.
                            if (collector.startList.items.size() == 0 && annotation.getInt64AtColumnNamed("book_begin") > 0L
                                    && (annotation.getAnnotationTypeId() == 256 || annotation.getAnnotationTypeId() == 4096)) {
                                long verseProductId = IdResolver.resolveProductId(document.GetObjectId());
                                int fallbackBook = (int) annotation.getInt64AtColumnNamed("book_begin");
                                int fallbackChapter = (int) annotation.getInt64AtColumnNamed("chapter_begin");
                                int fallbackVerse = (int) annotation.getInt64AtColumnNamed("verse_begin");
                                long fallbackVersification = annotation.getInt64AtColumnNamed("versification");
                                collector.addVerseMatch(new otVerseLocation(verseProductId, fallbackBook, fallbackChapter, fallbackVersification, fallbackVerse), true);
                            }
                            boolean updated;
                            // Without any start match, the annotation is not updated. With one,
                            // end terms are searched unless the annotation is a point range.
                            if (collector.startList.items.size() > 0) {
                                collector.ignoreSelection = false;
                                if (!AnnotationUpdater.isPointRange(annotation)) {
                                    QueryResult2 endTerms = AnnotationUpdater.getSearchTerms(annotation, false);
                                    for (int endTermIndex = 0; !cancelRequested.get() && endTermIndex < endTerms.items.size(); endTermIndex++) {
                                        AnnotationUpdater.locateSearchTerm((SearchTerm) endTerms.getItemAt(endTermIndex), collector, searchIndexes, false, token);
                                    }
                                }
                                // If no end term matched, types 256, 1 and 4096 fall back to the
                                // stored end verse. When book_end is not set, the start verse is
                                // used instead.
                                if (collector.endList.items.size() == 0 && (annotation.getInt64AtColumnNamed("book_begin") > 0L
                                        || annotation.getInt64AtColumnNamed("book_end") > 0L)
                                        && (annotation.getAnnotationTypeId() == 256 || annotation.getAnnotationTypeId() == 1 || annotation.getAnnotationTypeId() == 4096)) {
                                    otVerseLocation endFallback;
                                    if (annotation.getInt64AtColumnNamed("book_end") > 0L) {
                                        long verseProductId = IdResolver.resolveProductId(document.GetObjectId());
                                        int fallbackBook = (int) annotation.getInt64AtColumnNamed("book_end");
                                        int fallbackChapter = (int) annotation.getInt64AtColumnNamed("chapter_end");
                                        int fallbackVerse = (int) annotation.getInt64AtColumnNamed("verse_end");
                                        long fallbackVersification = annotation.getInt64AtColumnNamed("versification");
                                        endFallback = new otVerseLocation(verseProductId, fallbackBook, fallbackChapter, fallbackVersification, fallbackVerse);
                                    } else {
                                        long verseProductId = IdResolver.resolveProductId(document.GetObjectId());
                                        int fallbackBook = (int) annotation.getInt64AtColumnNamed("book_begin");
                                        int fallbackChapter = (int) annotation.getInt64AtColumnNamed("chapter_begin");
                                        int fallbackVerse = (int) annotation.getInt64AtColumnNamed("verse_begin");
                                        long fallbackVersification = annotation.getInt64AtColumnNamed("versification");
                                        endFallback = new otVerseLocation(verseProductId, fallbackBook, fallbackChapter, fallbackVersification, fallbackVerse);
                                    }
                                    collector.addVerseMatch(endFallback, false);
                                }
                                String label;
                                // The title, or "NULL" when absent, labels the log lines below.
                                if (annotation.getTitle() == null) {
                                    label = "NULL";
                                } else {
                                    label = annotation.getTitle().value;
                                }
                                JsonArray startMatches = collector.startList;
                                otLocationRange range;
                                if (startMatches.items.size() != 0) {
                                    otEPubWordLocation anchorWord = collector.wordLocation;
                                    // Start matches are sorted by a comparator built around the
                                    // anchor word, so index 0 is the first choice for point
                                    // ranges.
                                    startMatches.sortBy(new WordLocationComparator(anchorWord, true));
                                    otEPubWordLocation bestStart;
                                    otEPubWordLocation bestEnd;
                                    if (AnnotationUpdater.isPointRange(collector.owner)) {
                                        bestStart = ((MatchLocation) startMatches.getItemAt(0L)).location;
                                        bestEnd = bestStart;
                                    } else {
                                        // End matches are sorted with no anchor before pairing.
                                        WordLocationComparator endComparator = new WordLocationComparator(null, false);
                                        JsonArray endMatches = collector.endList;
                                        endMatches.sortBy(endComparator);
                                        bestStart = null;
                                        bestEnd = null;
                                        // Pick the start/end pair that scores best against the stored verse data
                                        for (int startIndex = 0; startIndex < startMatches.items.size(); startIndex++) {
                                            otEPubWordLocation candidateStart = ((MatchLocation) startMatches.getItemAt(startIndex)).location;
                                            for (int endIndex = 0; endIndex < endMatches.items.size(); endIndex++) {
                                                otEPubWordLocation candidateEnd = ((MatchLocation) endMatches.getItemAt(endIndex)).location;
                                                // Only pairs whose start precedes their end are
                                                // considered.
                                                if (candidateStart.precedes(candidateEnd)) {
                                                    otVerseLocation collectedEnd = collector.endLocation;
                                                    otVerseLocation collectedStart = collector.startLocation;
                                                    int wordSpan = collector.count;
                                                    otLocationRange collectedVerseRange = collector.range;
                                                    // The first valid pair becomes the best without
                                                    // scoring; each later pair must outscore it.
                                                    if (bestStart != null && bestEnd != null) {
                                                        int candidateScore;
                                                        int bestScore;
                                                        // Span score: the pair whose span is closer to the
                                                        // expected count gets 1 point and the other gets 0,
                                                        // and a tie gives both 1. With an expected count of
                                                        // 10, best offsets 40 to 51 give a span of 12.
                                                        // Candidate offsets 60 to 68 give a span of 9, so
                                                        // the candidate scores 1 and the best scores 0.
                                                        if (wordSpan > 0) {
                                                            // Spans are measured as total_word_span is: both end words count.
                                                            long bestSpan = bestEnd.wordOffset - bestStart.wordOffset + 1L;
                                                            long candidateSpan = candidateEnd.wordOffset - candidateStart.wordOffset + 1L;
                                                            long bestDifference = bestSpan - wordSpan;
                                                            long candidateDifference = candidateSpan - wordSpan;
                                                            if (otMath.abs(candidateDifference) < otMath.abs(bestDifference)) {
                                                                candidateScore = 1;
                                                                bestScore = 0;
                                                            } else {
                                                                candidateScore = 0;
                                                                bestScore = 1;
                                                            }
                                                            if (otMath.abs(candidateDifference) == otMath.abs(bestDifference)) {
                                                                candidateScore++;
                                                            }
                                                            // A span longer than 2000 words costs its pair a
                                                            // point.
                                                            long maxDistance = 2000;
                                                            if (bestSpan > maxDistance) {
                                                                bestScore--;
                                                            }
                                                            if (candidateSpan > maxDistance) {
                                                                candidateScore--;
                                                            }
                                                        } else {
                                                            // Without an expected count, the span gives no
                                                            // points.
                                                            candidateScore = 0;
                                                            bestScore = 0;
                                                        }
                                                        // Each end of a pair that falls within the widened
                                                        // verse range adds a point.
                                                        if (collectedVerseRange != null) {
                                                            otVerseLocation bestStartVerse = bestStart.toVerseLocation();
                                                            if (bestStartVerse != null && collectedVerseRange.contains(bestStartVerse)) {
                                                                bestScore++;
                                                            }
                                                            otVerseLocation bestEndVerse = bestEnd.toVerseLocation();
                                                            if (bestEndVerse != null && collectedVerseRange.contains(bestEndVerse)) {
                                                                bestScore++;
                                                            }
                                                            otVerseLocation candidateStartVerse = candidateStart.toVerseLocation();
                                                            if (candidateStartVerse != null && collectedVerseRange.contains(candidateStartVerse)) {
                                                                candidateScore++;
                                                            }
                                                            otVerseLocation candidateEndVerse = candidateEnd.toVerseLocation();
                                                            if (candidateEndVerse != null && collectedVerseRange.contains(candidateEndVerse)) {
                                                                candidateScore++;
                                                            }
                                                        }
                                                        // Starting in exactly the stored start verse, or
                                                        // ending in exactly the stored end verse, adds a
                                                        // point each, as judged by isSameVerse.
                                                        if (collectedStart != null) {
                                                            otVerseLocation bestStartVerse = bestStart.toVerseLocation();
                                                            if (bestStartVerse != null && TextHighlightCollector.isSameVerse(bestStartVerse, collectedStart)) {
                                                                bestScore++;
                                                            }
                                                            otVerseLocation candidateStartVerse = candidateStart.toVerseLocation();
                                                            if (candidateStartVerse != null && TextHighlightCollector.isSameVerse(candidateStartVerse, collectedStart)) {
                                                                candidateScore++;
                                                            }
                                                        }
                                                        if (collectedEnd != null) {
                                                            otVerseLocation bestEndVerse = bestEnd.toVerseLocation();
                                                            if (bestEndVerse != null && TextHighlightCollector.isSameVerse(bestEndVerse, collectedEnd)) {
                                                                bestScore++;
                                                            }
                                                            otVerseLocation candidateEndVerse = candidateEnd.toVerseLocation();
                                                            if (candidateEndVerse != null && TextHighlightCollector.isSameVerse(candidateEndVerse, collectedEnd)) {
                                                                candidateScore++;
                                                            }
                                                        }
                                                        // The candidate replaces the best only on a strictly
                                                        // higher score, so on a tie the earlier pair in
                                                        // sorted order is kept. Continuing the example: if
                                                        // both best ends lie in the range (best 2) and only
                                                        // the candidate's start does (candidate 2), the best
                                                        // stays.
                                                        if (candidateScore <= bestScore) {
                                                            continue;
                                                        }
                                                    }
                                                    bestStart = candidateStart;
                                                    bestEnd = candidateEnd;
                                                }
                                            }
                                        }
                                    }
                                    if (bestStart != null && bestEnd != null) {
                                        range = new otLocationRange(bestStart, bestEnd);
                                    } else {
                                        range = null;
                                    }
                                } else {
                                    range = null;
                                }
                                // A chosen range is written only when not cancelled and when both
                                // ends convert to book locations.
                                if (!cancelRequested.get() && range != null && BookLocation.convertLocation(range.start) != null && BookLocation.convertLocation(range.end) != null) {
                                    otEPubWordLocation startWord = BookLocation.convertLocation(range.start).toWordLocation();
                                    otEPubWordLocation endWord = BookLocation.convertLocation(range.end).toWordLocation();
                                    // A written range must have both word offsets non-negative,
                                    // and its end block must be at or after its start block but
                                    // less than 10 blocks later. Start block 3 with end block 12
                                    // is accepted; end block 13 or 2 is rejected.
                                    if (startWord != null && endWord != null && startWord.getBlockNumber() <= endWord.getBlockNumber()
                                            && endWord.getBlockNumber() - startWord.getBlockNumber() < 10L && endWord.wordOffset >= 0L
                                            && startWord.wordOffset >= 0L) {
                                        BookLocation rangeBegin = BookLocation.convertLocation(range.start);
                                        BookLocation rangeFinish = BookLocation.convertLocation(range.end);
                                        annotation.addLocationRange(rangeBegin, rangeFinish, false);
                                        otLogger.Instance()
                                                .LogInfo(TextString.format("Annotation updater: Annotation (%1$d:%2$s) was updated with valid location info.",
                                                Long.valueOf(annotation.GetObjectId()), label));
                                        updated = true;
                                    } else {
                                        otLogger.Instance()
                                                .LogError(TextString.format("Annotation updater: Annotation (%1$d:%2$s) was unable to be updated due to invalid location info.",
                                                Long.valueOf(annotation.GetObjectId()), label));
                                        updated = false;
                                    }
                                } else {
                                    if (!cancelRequested.get()
                                            && (range == null || BookLocation.convertLocation(range.start) == null || BookLocation.convertLocation(range.end) == null)) {
                                        otLogger.Instance()
                                                .LogError(TextString.format("Annotation updater: Annotation (%1$d:%2$s) was unable to be updated due to missing location info.",
                                                Long.valueOf(annotation.GetObjectId()), label));
                                    }
                                    updated = false;
                                }
                            } else {
                                updated = false;
                            }
                            // Each search index contributes one location built from its bookId
                            // alone, added as a zero-length range.
                            if (!updated) {
                                // Without a match, point the annotation at the start of each indexed book
                                ArrayList indexItems = searchIndexes.items;
                                int indexCount = indexItems.size();
                                int indexPosition = 0;
                                while (indexPosition < indexCount) {
                                    Object indexItem = indexItems.get(indexPosition);
                                    indexPosition++;
                                    long bookId = ((SearchIndex) indexItem).bookId;
                                    otEPubWordLocation fallbackLocation = new otEPubWordLocation(bookId);
                                    annotation.addLocationRange(fallbackLocation, fallbackLocation, false);
                                }
                            }
                        } else {
                            otLogger.Instance()
                                    .LogError(String.format("Failed to get search index for product ID %d",
                                    Long.valueOf(document.GetObjectId())));
                        }
                    }
                } else {
                    toUpdate = pending;
                }
                updatedCount = toUpdate.items.size() + updatedCount;
            }
            // With 5 ids, 3 refreshed and 2 pending, updatedCount is 5 and the result is true. A
            // null entry or a missing annotation leaves the count short and gives false.
            boolean allUpdated = updatedCount == annotationIds.items.size() && failedCount == 0;
            otLogger.Instance()
                    .LogInfo(String.format("Annotation Updater updated %1$d annotations successfully",
                    Integer.valueOf(updatedCount)));
            if (failedCount > 0) {
                otLogger.Instance()
                        .LogWarning(String.format("Annotation failed to update %1$d annotations.", Integer.valueOf(failedCount)));
            }
            return allUpdated;
        }
        return false;
    }

    /**
     * For each orphaned annotation, gets a location keyed by its stored book, chapter and verse
     * fields, copies those fields onto it, then saves it and associates it with the annotation.
     * Success posts AddedAnnotationData, and failure to get a location is logged.
     */
    public final void updateOutdatedBCVAnnotations() {
        AnnotationManager manager = this.dataStore;
        QueryResult2 annotationIds = AnnotationUpdater.findOrphanedAnnotations();
        if (!currentCancelationToken.cancelRequested.get()) {
            int size = annotationIds.items.size();
            int previousStatus = 0;
            for (int index = 0; !currentCancelationToken.cancelRequested.get() && index < size; index++) {
                TimestampId entry = (TimestampId) annotationIds.getItemAt(index);
                if (entry != null) {
                    ManagedObject annotation = manager.getAnnotation(entry.value);
                    if (annotation != null) {
                        long annotationId = annotation.GetObjectId();
                        long bookBegin = annotation.getInt64AtColumnNamed("book_begin");
                        long chapterBegin = annotation.getInt64AtColumnNamed("chapter_begin");
                        long verseBegin = annotation.getInt64AtColumnNamed("verse_begin");
                        long bookEnd = annotation.getInt64AtColumnNamed("book_end");
                        long chapterEnd = annotation.getInt64AtColumnNamed("chapter_end");
                        // The key folds seven values through hashLong, starting from a seed of 0,
                        // in this order: book_begin, chapter_begin, verse_begin, book_end,
                        // chapter_end, verse_end, then the annotation id. So the key depends only
                        // on the annotation and its stored range.
                        long locationKey = HashUtil.hashLong(annotationId,
                                HashUtil.hashLong(annotation.getInt64AtColumnNamed("verse_end"),
                                HashUtil.hashLong(chapterEnd,
                                HashUtil.hashLong(bookEnd,
                                HashUtil.hashLong(verseBegin, HashUtil.hashLong(chapterBegin, HashUtil.hashLong(bookBegin, 0L)))))));
                        ManagedObject location = manager.getAnnotationLocation(locationKey);
                        // A location not already held by the manager is loaded by the same key. If
                        // both return null, the annotation keeps status 1 and no notification is
                        // posted.
                        if (location == null) {
                            location = manager.loadLocation(locationKey);
                        }
                        int status = 1;
                        if (location != null) {
                            location.putInt64AtColumnNamed("book_begin", annotation.getInt64AtColumnNamed("book_begin"));
                            location.putInt64AtColumnNamed("chapter_begin", annotation.getInt64AtColumnNamed("chapter_begin"));
                            location.putInt64AtColumnNamed("verse_begin", annotation.getInt64AtColumnNamed("verse_begin"));
                            // Without a book_end, the end repeats the begin fields, giving a
                            // one-verse range. For example, a begin of book 5, chapter 3, verse 16
                            // with book_end 0 gives the range 5:3:16 to 5:3:16.
                            if (annotation.getInt64AtColumnNamed("book_end") > 0L) {
                                location.putInt64AtColumnNamed("book_end", annotation.getInt64AtColumnNamed("book_end"));
                                location.putInt64AtColumnNamed("chapter_end", annotation.getInt64AtColumnNamed("chapter_end"));
                                location.putInt64AtColumnNamed("verse_end", annotation.getInt64AtColumnNamed("verse_end"));
                            } else {
                                location.putInt64AtColumnNamed("book_end", annotation.getInt64AtColumnNamed("book_begin"));
                                location.putInt64AtColumnNamed("chapter_end", annotation.getInt64AtColumnNamed("chapter_begin"));
                                location.putInt64AtColumnNamed("verse_end", annotation.getInt64AtColumnNamed("verse_begin"));
                            }
                            // On success status is 0, on failure 1. Each annotation whose location
                            // saved and associated posts a notification.
                            status = location.Save() && manager.AssociateManagedDataObjects(annotation, location) ? 0 : 1;
                        } else {
                            otLogger.Instance()
                                    .LogError("otAnnotationUpdaterTask::updateOutdatedBCVAnnotations - Failed to create an annotation location");
                        }
                        if (status == 0) {
                            otNotificationCenter.Instance().PostNotification(this, "AddedAnnotationData", annotation);
                        }
                        previousStatus = status;
                    }
                }
            }
        }
    }

    @Override
    public final void RequestCancel() {
        synchronized (cancelLock) {
            CancellationToken token = this.currentCancelationToken;
            if (token != null) {
                token.RequestCancel();
            }
        }
        super.RequestCancel();
    }

    @Override
    public final void RequestCancelAndWait(int timeout) {
        synchronized (cancelLock) {
            CancellationToken token = this.currentCancelationToken;
            if (token != null) {
                token.RequestCancel();
            }
        }
        super.RequestCancelAndWait(timeout);
    }

    @Override
    public final void RequestPause() {
        synchronized (queueLock) {
            LongRangeValue current = this.currentRequest;
            if (current != null) {
                requestQueue.insertAt(current, 0L);
            }
        }
        super.RequestPause();
        synchronized (cancelLock) {
            CancellationToken token = this.currentCancelationToken;
            if (token != null) {
                token.RequestCancel();
            }
        }
    }

    @Override
    public final void RequestPauseAndWait() {
        RequestPause();
        try {
            synchronized (mServiceLoopDoneCondition) {
                while (serviceLoopActive) {
                    mServiceLoopDoneCondition.wait();
                }
            }
            return;
        } catch (InterruptedException e) {
            return;
        }
    }

    @Override
    public final void Resume() {
        boolean hasRequests;
        synchronized (mLock) {
            hasRequests = false;
            mPaused = false;
        }
        synchronized (queueLock) {
            if (requestQueue.items.size() > 0) {
                hasRequests = true;
            }
        }
        if (hasRequests) {
            synchronized (mServiceLoopBeginCondition) {
                serviceLoopActive = true;
                mServiceLoopBeginCondition.notifyAll();
                return;
            }
        }
    }

    @Override
    public final String TaskName() {
        return "com.melvovio.biblestudy.annotations.annotationUpdaterTask";
    }

    @Override
    public final void _doServiceLoop() {
        otLogger.Instance().LogInfo("Background Annotation Updater Started...");
        while (!mCancelationToken.cancelRequested.get()) {
            try {
                synchronized (mServiceLoopBeginCondition) {
                    // canContinue returns true once the task-wide token is cancelled, so a cancel
                    // ends this wait and lets the outer loop exit.
                    while (!canContinue()) {
                        mServiceLoopBeginCondition.wait();
                    }
                    // A fresh token for each pass means a cancel aimed at the last request does
                    // not stop this one.
                    synchronized (this.cancelLock) {
                        this.currentCancelationToken = null;
                        this.currentCancelationToken = new CancellationToken();
                    }
                }
            } catch (InterruptedException e) {}
            beginServicing();
            // The front of the queue becomes currentRequest. With an empty queue, currentRequest
            // stays as it was (null after any finished request), and no work is done.
            synchronized (this.queueLock) {
                if (requestQueue.items.size() > 0) {
                    this.currentRequest = (LongRangeValue) requestQueue.getItemAt(0L);
                    requestQueue.removeAt(0L);
                }
            }
            LongRangeValue request = this.currentRequest;
            if (request != null) {
                long requestType = request.startValue;
                long lastSequenceNumber = -1L;
                // Request types: 0 full maintenance, 1 product update, 2 changed annotations,
                // 3 clear recovery flags, 4 book set upgrade
                if (requestType == 0L) {
                    otLogger.Instance().LogInfo("Annotation Updater Performing Actions...");
                    // Type 0 swaps the token again, but copies over a cancel already requested on
                    // the previous token, so a stop issued after the pass began is not lost.
                    synchronized (this.cancelLock) {
                        CancellationToken previousToken = this.currentCancelationToken;
                        this.currentCancelationToken = null;
                        this.currentCancelationToken = new CancellationToken();
                        if (previousToken != null && previousToken.cancelRequested.get()) {
                            this.currentCancelationToken.RequestCancel();
                        }
                    }
                    AnnotationManager manager = this.dataStore;
                    // The stored sequence number defaults to -1 when no meta record exists. So
                    // without a record the timestamp pass runs, unless the cached number is also
                    // -1.
                    ManagedObject sequenceRecord = AppDataRecord.findMetaDataByTitle("annotations_updated_sequence_number");
                    if (sequenceRecord != null) {
                        lastSequenceNumber = sequenceRecord.getInt64AtColumnNamed("meta_data_value");
                    }
                    DataContext managedContext = manager.mManagedDataContext;
                    long currentSequenceNumber;
                    BaseDatabase sequenceAccessor;
                    if (managedContext != null && (sequenceAccessor = managedContext.database) != null) {
                        currentSequenceNumber = sequenceAccessor.GetCachedSequenceNumber();
                    } else {
                        currentSequenceNumber = 0L;
                    }
                    // When the sequence numbers differ, every location with a product id and
                    // product timestamp but no row in the location version table is passed to
                    // isTimestampValid with its own product_timestamp.
                    if (lastSequenceNumber != currentSequenceNumber) {
                        DataContext timestampContext = manager.GetManagedDataContext();
                        Object[] queryArgs = new Object[5];
                        TextString locationTable = AnnotationLocationRecord.TableName();
                        TextString versionTable = AppDataRecord.getLocationVersionTable().GetTableName();
                        String foreignKey = AnnotationManager.DataModel().getRelationship(locationTable, versionTable).getColumnFor(locationTable);
                        queryArgs[0] = locationTable.value;
                        queryArgs[1] = "product_id";
                        queryArgs[2] = "product_timestamp";
                        queryArgs[3] = foreignKey;
                        queryArgs[4] = versionTable.value;
                        TextString sql = TextString.format("SELECT id FROM %1$s WHERE %2$s > 0 AND %3$s > 0 AND id NOT IN                                                                  (SELECT %4$s FROM %5$s)",
                                queryArgs);
                        QueryBuilder query = new QueryBuilder(locationTable);
                        query.setFilter(sql, null);
                        QueryResult2 locationIds = timestampContext.query(query, false);
                        if (!this.currentCancelationToken.cancelRequested.get()) {
                            int size = locationIds.items.size();
                            for (int index = 0; !this.currentCancelationToken.cancelRequested.get() && index < size; index++) {
                                TimestampId entry = (TimestampId) locationIds.getItemAt(index);
                                if (entry != null) {
                                    long locationId = entry.value;
                                    if (locationId > 0L) {
                                        ManagedObject location = new AnnotationLocationRecord(locationId, manager);
                                        AppDataRecord.isTimestampValid(manager, location.GetObjectId(), location.getInt64AtColumnNamed("product_timestamp"));
                                    }
                                }
                            }
                        }
                    }
                    // One-time fix guarded by the ANNOTATIONS_MISSING_BCV_FIXUP_DONE meta value.
                    // Annotations with a null docid and book_begin, but with a location that has a
                    // book_begin, are candidates for updateSummaryFields. The flag is then set to
                    // 1 so later runs skip the fix.
                    ManagedObject fixupRecord = AppDataRecord.findMetaDataByTitle("ANNOTATIONS_MISSING_BCV_FIXUP_DONE");
                    if (fixupRecord == null || fixupRecord.getInt64AtColumnNamed("meta_data_value") <= 0L) {
                        DataContext fixupContext = manager.GetManagedDataContext();
                        String annotationKey = AnnotationManager.DataModel().getRelationship(AnnotationRecord.TableName(), AnnotationLocationRecord.TableName()).sortColumnName;
                        BaseDatabase fixupAccessor = fixupContext.database;
                        if (fixupAccessor != null) {
                            Object[] queryArgs = new Object[7];
                            String annotationTable = AnnotationRecord.TableName().value;
                            String locationTable = AnnotationLocationRecord.TableName().value;
                            String annotationTableAgain = AnnotationRecord.TableName().value;
                            queryArgs[0] = annotationTable;
                            queryArgs[1] = "docid";
                            queryArgs[2] = "book_begin";
                            queryArgs[3] = locationTable;
                            queryArgs[4] = annotationKey;
                            queryArgs[5] = annotationTableAgain;
                            queryArgs[6] = "book_begin";
                            SqliteRowCursor cursor = fixupAccessor.rawQuery(TextString.format("SELECT id FROM %1$s WHERE %2$s IS NULL AND %3$s IS NULL AND EXISTS (SELECT id FROM %4$s WHERE %5$s = %6$s.id AND %7$s IS NOT NULL)",
                                    queryArgs));
                            try {
                                while (cursor != null && cursor.hasRow()) {
                                    long annotationId = cursor.readLong(0);
                                    if (!fixupContext.objectExists(annotationId, AnnotationRecord.TableName(), false)) {
                                        new AnnotationRecord(annotationId, manager).updateSummaryFields();
                                    }
                                }
                            } catch (Throwable t) {
                                // The cursor is disposed on both the error path and the normal
                                // path; on error the original Throwable is rethrown.
                                cursor.Dispose();
                                throw t;
                            }
                            if (cursor != null) {
                                cursor.Dispose();
                            }
                        }
                        // If no meta record has the flag title, the first meta record is retitled
                        // and reused to hold it. With no meta records at all, nothing is saved and
                        // the fix runs again next time.
                        ManagedObject doneRecord = AppDataRecord.findMetaDataByTitle("ANNOTATIONS_MISSING_BCV_FIXUP_DONE");
                        if (doneRecord == null) {
                            doneRecord = AppDataRecord.findFirstMetaData();
                            if (doneRecord != null) {
                                doneRecord.putStringAtColumnNamed("meta_data_title",
                                        new TextString("ANNOTATIONS_MISSING_BCV_FIXUP_DONE"));
                            }
                        }
                        if (doneRecord != null) {
                            doneRecord.putInt64AtColumnNamed("meta_data_value", 1L);
                            doneRecord.Save();
                        }
                    }
                    DataContext cleanupContext = manager.GetManagedDataContext();
                    // Deletes locations with an empty block hash and no invalid_recovery flag,
                    // when some location of the same annotation has a non-null block_hash. Each
                    // removed id is logged.
                    TextString orphanQuery = TextString.format("SELECT id FROM %1$s WHERE IFNULL(%2$s, '') = '' AND IFNULL(%3$s, 0) = 0 AND annotation_id IN (SELECT DISTINCT annotation_id FROM %1$s WHERE %2$s IS NOT NULL)",
                            AnnotationLocationRecord.TableName().value, "block_hash", "invalid_recovery");
                    QueryBuilder orphanFetch = new QueryBuilder(AnnotationLocationRecord.TableName());
                    orphanFetch.setFilter(orphanQuery, null);
                    QueryResult2 orphans = cleanupContext.query(orphanFetch, false);
                    for (int index = 0; index < orphans.items.size(); index++) {
                        TimestampId orphan = (TimestampId) orphans.getItemAt(index);
                        if (orphan != null) {
                            otLogger.Instance().LogDebug(String.format("Removing location: %d", Long.valueOf(orphan.value)));
                            cleanupContext.deleteObject(new AnnotationLocationRecord(orphan.value, manager));
                        }
                    }
                    DataContext phraseContext = manager.GetManagedDataContext();
                    BaseDatabase phraseAccessor;
                    if (phraseContext == null) {
                        phraseAccessor = null;
                    } else {
                        phraseAccessor = phraseContext.database;
                    }
                    if (phraseAccessor != null) {
                        // Locations missing a start or end phrase get their phrases rebuilt if
                        // they have word indexes, a non-empty block hash and an invalid_recovery
                        // above 0. Failures are logged and the scan continues.
                        SqliteRowCursor cursor = phraseAccessor.rawQuery(TextString.format("SELECT id FROM %1$s WHERE (IFNULL(%2$s, '') = '' OR IFNULL(%3$s, '') = '') AND %4$s IS NOT NULL AND %5$s IS NOT NULL AND IFNULL(%6$s, '') <> '' AND %7$s IS NOT NULL AND %8$s > 0",
                                AnnotationLocationRecord.TableName().value, "start_phrase", "end_phrase", "word_index_begin", "word_index_end",
                                "block_hash", "invalid_recovery", "invalid_recovery"));
                        try {
                            while (cursor != null && cursor.hasRow()) {
                                long locationId = cursor.readLong(0);
                                if (!AnnotationLocationRecord.updateLocationPhrases(locationId, false)) {
                                    otLogger.Instance()
                                            .LogError(TextString.format("Failed to set phrase start/end on annotation location %1$d",
                                            Long.valueOf(locationId)));
                                }
                            }
                        } catch (Throwable t) {
                            cursor.Dispose();
                            throw t;
                        }
                        if (cursor != null) {
                            cursor.Dispose();
                        }
                        Object[] queryArgs = new Object[6];
                        String annotationTable = AnnotationRecord.TableName().value;
                        String locationTable = AnnotationLocationRecord.TableName().value;
                        queryArgs[0] = annotationTable;
                        queryArgs[1] = "start_phrase";
                        queryArgs[2] = "end_phrase";
                        queryArgs[3] = locationTable;
                        queryArgs[4] = "start_phrase";
                        queryArgs[5] = "end_phrase";
                        // Annotations missing a summary phrase get updateSummaryFields when one of
                        // their locations has both phrases.
                        TextString summaryQuery = TextString.format("SELECT id FROM %1$s WHERE (IFNULL(%2$s, '') = '' OR IFNULL(%3$s, '') = '') AND id IN (SELECT annotation_id FROM %4$s WHERE IFNULL(%5$s, '') <> '' AND IFNULL(%6$s, '') <> '')",
                                queryArgs);
                        SqliteRowCursor summaryCursor = phraseContext.database.rawQuery(summaryQuery);
                        try {
                            while (summaryCursor != null && summaryCursor.hasRow()) {
                                long annotationId = summaryCursor.readLong(0);
                                new AnnotationRecord(annotationId, manager).updateSummaryFields();
                            }
                        } catch (Throwable t) {
                            summaryCursor.Dispose();
                            throw t;
                        }
                        if (summaryCursor != null) {
                            summaryCursor.Dispose();
                        }
                    }
                    // BCV fixes and product updates run before the recovery flags below, book sets
                    // run after them, and the sequence number is updated last.
                    updateOutdatedBCVAnnotations();
                    updateAllProducts();
                    DataContext recoveryContext = manager.GetManagedDataContext();
                    BaseDatabase recoveryAccessor;
                    if (recoveryContext == null) {
                        recoveryAccessor = null;
                    } else {
                        recoveryAccessor = recoveryContext.database;
                    }
                    if (recoveryAccessor != null) {
                        // Flag locations that point at blocks without words as invalid for recovery
                        ItemList productIds = new ItemList(Long.class);
                        SqliteRowCursor cursor = recoveryAccessor.rawQuery(String.format("SELECT DISTINCT %1$s FROM %2$s WHERE %1$s IS NOT NULL",
                                "product_id", AnnotationLocationRecord.TableName().value));
                        try {
                            while (cursor != null && cursor.hasRow()) {
                                productIds.add(cursor.readLong(0));
                            }
                        } catch (Throwable t) {
                            cursor.Dispose();
                            throw t;
                        }
                        if (cursor != null) {
                            cursor.Dispose();
                        }
                        ArrayList productIdItems = productIds.items;
                        int productCount = productIdItems.size();
                        int productIndex = 0;
                        while (productIndex < productCount) {
                            Object productItem = productIdItems.get(productIndex);
                            productIndex++;
                            Long productId = (Long) productItem;
                            long productIdValue = productId;
                            ProductContext content = otLibrary.getInstance().getPurchaseInfo(productIdValue);
                            BlockQueries blockQueries;
                            if (content == null) {
                                blockQueries = null;
                            } else {
                                blockQueries = content.getNotes();
                            }
                            ItemList emptyBlockHashes;
                            if (blockQueries == null) {
                                emptyBlockHashes = null;
                            } else {
                                DbSetupTask blocks = EPubBlockLocation.rowMapper;
                                String sql = String.format("SELECT DISTINCT %1$s FROM %2$s WHERE %3$s = 0", "hash",
                                        "blocks", "word_count");
                                emptyBlockHashes = new ItemList(String.class);
                                TrackTimeline database = blockQueries.database;
                                SqliteRowMapper mapper = new SqliteRowMapper(5, emptyBlockHashes);
                                ((SqliteDataContext) database).Query(sql, mapper);
                            }
                            if (emptyBlockHashes != null && emptyBlockHashes.items.size() != 0) {
                                QueryBuilder fetch = new QueryBuilder(AnnotationLocationRecord.TableName());
                                // Fetches this product's locations that point at one of those
                                // empty blocks and are not yet flagged.
                                fetch.setWhereClause(String.format("%1$s IN (%2$s) AND IFNULL(%3$s, 0) = 0 AND %4$s = %5$d",
                                        "block_hash", TextString.joinWith(", ", emptyBlockHashes), "invalid_recovery", "product_id", productId), null);
                                QueryResult2 affected = manager.PerformFetchRequest(fetch);
                                long defaultId = content.getDefaultId();
                                ArrayList affectedItems = affected.items;
                                int affectedCount = affectedItems.size();
                                int affectedIndex = 0;
                                while (affectedIndex < affectedCount) {
                                    Object affectedItem = affectedItems.get(affectedIndex);
                                    affectedIndex++;
                                    TimestampId entry = (TimestampId) affectedItem;
                                    // Each location is handled in one transaction:
                                    // invalid_recovery is set to the content's default id and
                                    // saved. Version rows whose valid_product_timestamp equals
                                    // that id are then deleted.
                                    manager.mManagedDataContext.beginTransaction();
                                    ManagedObject location = new AnnotationLocationRecord(entry.value, manager);
                                    location.putInt64AtColumnNamed("invalid_recovery", defaultId);
                                    location.Save();
                                    QueryResult2 versionIds = manager.GetAssociatedObjectIds(location, AppDataRecord.getLocationVersionTable().GetTableName(), 0);
                                    if (versionIds != null) {
                                        ArrayList versionItems = versionIds.items;
                                        int versionCount = versionItems.size();
                                        int versionIndex = 0;
                                        while (versionIndex < versionCount) {
                                            Object versionItem = versionItems.get(versionIndex);
                                            versionIndex++;
                                            TimestampId versionEntry = (TimestampId) versionItem;
                                            ManagedObject version = new AppDataRecord(versionEntry.value, manager, 1);
                                            if (version.getInt64AtColumnNamed("valid_product_timestamp") == defaultId) {
                                                manager.GetManagedDataContext().deleteObject(version);
                                            }
                                        }
                                    }
                                    manager.mManagedDataContext.endTransaction();
                                }
                            }
                        }
                    }
                    updateAllBookSets();
                    manager.updateSequenceNumber();
                } else if (requestType == 3L) {
                    // Type 3 clears invalid_recovery on every row of the annotations table in one
                    // statement inside a transaction. A missing store, context or database only
                    // logs an error.
                    MutableOTString sql = new MutableOTString();
                    sql.append("UPDATE ");
                    sql.append("annotations");
                    sql.append(" SET ");
                    sql.append("invalid_recovery");
                    sql.append(" = NULL");
                    AnnotationManager store = this.dataStore;
                    DataContext context;
                    if (store == null) {
                        context = null;
                    } else {
                        context = store.GetManagedDataContext();
                    }
                    BaseDatabase accessor;
                    if (context == null) {
                        accessor = null;
                    } else {
                        accessor = context.database;
                    }
                    if (accessor != null) {
                        accessor.beginTransaction();
                        accessor.executeStatement(new TextString(sql));
                        accessor.endTransaction();
                    } else {
                        otLogger.Instance().LogError("Got null accessor trying to clear annotations invalid flag");
                    }
                } else if (requestType == 1L) {
                    // Type 1 updates one product, or every available product when endValue is -1.
                    long target = request.endValue;
                    if (target == -1L) {
                        updateAllProducts();
                    } else {
                        updateProductAnnotations(target);
                    }
                } else if (requestType == 2L) {
                    long target = request.endValue;
                    // Type 2 with endValue -1 finds the docid values of annotations whose syncable
                    // item has a sequence_number above the stored one. Each resolved product that
                    // exists and is available is then updated, followed by the BCV fixes and
                    // updateSequenceNumber.
                    if (target == -1L) {
                        AnnotationManager manager = this.dataStore;
                        DataContext context = manager.GetManagedDataContext();
                        TextString annotationTable = AnnotationRecord.TableName();
                        ManagedObject sequenceRecord = AppDataRecord.findMetaDataByTitle("annotations_updated_sequence_number");
                        long sequenceNumber = sequenceRecord != null ? sequenceRecord.getInt64AtColumnNamed("meta_data_value") : 0L;
                        Object[] queryArgs = new Object[14];
                        String tableName = annotationTable.value;
                        queryArgs[0] = tableName;
                        queryArgs[1] = "docid";
                        queryArgs[2] = tableName;
                        queryArgs[3] = "__0_syncable_items__";
                        queryArgs[4] = "__0_syncable_items__";
                        queryArgs[5] = "sequence_number";
                        queryArgs[6] = tableName;
                        queryArgs[7] = "syncable_item_id";
                        queryArgs[8] = "__0_syncable_items__";
                        queryArgs[9] = "__0_syncable_items__";
                        queryArgs[10] = "referring_table";
                        queryArgs[11] = tableName;
                        queryArgs[12] = "docid";
                        queryArgs[13] = "docid";
                        TextString sql = TextString.format("SELECT DISTINCT %1$s.%2$s FROM %3$s,%4$s WHERE                                                                  %5$s.%6$s > ? AND                                                                  %7$s.%8$s == %9$s.id AND                                                                  %10$s.%11$s == \"%12$s\" AND                                                                  (%13$s != 0 AND %14$s IS NOT NULL)",
                                queryArgs);
                        // The stored sequence number, or 0 without a record, fills the single ?
                        // placeholder.
                        ValueArray parameters = ValueArray.fromLong(sequenceNumber);
                        QueryBuilder query = new QueryBuilder();
                        query.setFilter(sql, parameters);
                        QueryResult2 changedIds = context.query(query, false);
                        if (!this.currentCancelationToken.cancelRequested.get()) {
                            int size = changedIds.items.size();
                            for (int index = 0; !this.currentCancelationToken.cancelRequested.get() && index < size; index++) {
                                TimestampId entry = (TimestampId) changedIds.getItemAt(index);
                                if (entry != null) {
                                    long annotationId = entry.value;
                                    if (annotationId > 0L) {
                                        long productId = IdResolver.resolveProductId(annotationId);
                                        DocumentProduct document = otLibrary.getInstance().getDocument(productId);
                                        if (document != null && document.isAvailable()) {
                                            updateProductAnnotations(productId);
                                        }
                                    }
                                }
                            }
                        }
                        updateOutdatedBCVAnnotations();
                        manager.updateSequenceNumber();
                    } else {
                        // Type 2 with an id re-anchors one annotation. It goes through its
                        // document's book set when book_set_upgrade_id is set, and otherwise
                        // through updateAnnotations on its own document. A missing annotation or
                        // document is skipped.
                        AnnotationRecord annotation = this.dataStore.getAnnotation(target);
                        if (annotation != null) {
                            long productId = annotation.GetProductId();
                            DocumentProduct document = otLibrary.getInstance().getDocument(productId);
                            if (document != null) {
                                long bookSetId = document.getInt64AtColumnNamed("book_set_upgrade_id");
                                if (bookSetId != 0L) {
                                    JsonArray ids = new JsonArray();
                                    ids.addItem(new TimestampId(target));
                                    updateBookSet(ids, bookSetId);
                                } else {
                                    TimestampId entry = new TimestampId(target);
                                    QueryResult2 ids = new QueryResult2();
                                    ids.items.add(entry);
                                    updateAnnotations(ids, document);
                                }
                            }
                        }
                    }
                } else if (requestType == 4L) {
                    // Type 4 runs the book-set pass alone; any other type falls through with no
                    // work.
                    updateAllBookSets();
                }
                // currentRequest is cleared under queueLock, so a RequestPause after this point no
                // longer re-queues it.
                synchronized (this.queueLock) {
                    this.currentRequest = null;
                }
            }
            endServicing();
            // Clearing serviceLoopActive with notifyAll releases stopUpdater and
            // RequestPauseAndWait. Within this class only handleUpdateRequest and Resume set the
            // flag true again, so the next queued request waits for one of them.
            synchronized (this.mServiceLoopDoneCondition) {
                this.serviceLoopActive = false;
                this.mServiceLoopDoneCondition.notifyAll();
            }
        }
    }

    @Override
    public final boolean canContinue() {
        boolean cancelled = mCancelationToken.cancelRequested.get();
        boolean result = true;
        if (cancelled) {
            return true;
        }
        boolean baseCanContinue = super.canContinue();
        synchronized (mLock) {
            if (!baseCanContinue || !running || !serviceLoopActive) {
                result = false;
            }
        }
        return result;
    }
}
