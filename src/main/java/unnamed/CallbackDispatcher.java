/*
 * Routes many small callbacks through one class: each instance pairs a captured object with a
 * classId, and each callback method switches on classId to pick the work done on that object.
 * Calls reach it through several interfaces, for plain actions, cursor readers, HTTP response
 * handlers and value suppliers, and each method handles its own subset of ids. An id that is not
 * listed in a method falls into that method's default branch, so captured must always have the
 * type the matching branch casts to, or the cast fails. Some branches chain into others:
 * invoke_4's default gives each BookRecord a lazy value backed by a new dispatcher with id 23, and
 * case 15 of invoke_3 passes the finished downloader to the downloader's own callback.
 */
package unnamed;

import quabevio.melvovio.store.repos.WishlistRepo;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.logging.otLogger;
import core.otFoundation.text.otEncoding;
import core.otFoundation.xml.dom2.otDomParser;
import core.otFoundation.xml.dom2.otDomTree;
import core.otFoundation.zip.otZipArchive;

import java.util.ArrayList;
import java.util.Iterator;

import kotlinx.coroutines.channels.ProducerScope;

import org.json.JSONArray;

public final class CallbackDispatcher implements ValueCallback2, SynchronizationGuard.CriticalSection, VoidAction, PairCallback, CallbackB, Invoker4 {
    /**
     * Chooses the branch in every switch below; it is fixed at construction, so one instance
     * always runs the same behavior.
     */
    public final int classId;
    /**
     * Object the selected branch works on, cast to the type that branch expects.
     */
    public final Object captured;

    public CallbackDispatcher(Object captured, int classId) {
        this.classId = classId;
        this.captured = captured;
    }

    /**
     * Ignores classId: captured is always treated as a WorkInitializer, and null is returned once
     * its contexts are scheduled.
     */
    @Override
    public final Object execute() {
        ((WorkInitializer) this.captured).ensureContextsScheduled();
        return null;
    }

    /**
     * Supplies a value computed from captured; each case reads a different owner type, and several
     * return null when the data they need is missing.
     */
    @Override
    public final Object invoke_2() {
        switch (this.classId) {
            case 5:
                // Case 5 returns the audio track's "Location" string.
                return ((AudioTrack2) this.captured).GetString("Location");
            case 6:
                // Case 6 resolves the store's EPUB file through LicenseLookup.
                return LicenseLookup.lookup(((EpubDataStore) this.captured).epubFile);
            case 11: {
                TagEntry tagEntry = (TagEntry) this.captured;
                // Case 11 collects the source's "elements" array into TextSourceWrapper items; a
                // null source or a missing array yields an empty array, and null entries are
                // skipped, so three elements with one null give two items.
                ItemList listFactory = new ItemList(TextSourceWrapper.class);
                JsonObjectWrapper jsonObjectWrapper = (JsonObjectWrapper) tagEntry.source;
                JsonArrayValue array;
                if (jsonObjectWrapper != null && (array = jsonObjectWrapper.GetArray("elements")) != null) {
                    for (int i2 = 0; i2 < array.array.length(); i2++) {
                        JsonObjectWrapper object = array.getObject(i2);
                        if (object != null) {
                            listFactory.add(new TextSourceWrapper(object));
                        }
                    }
                }
                return listFactory.toTypedArray();
            }
            case 13: {
                ArchiveSettings readingPlanProductController = (ArchiveSettings) this.captured;
                // Case 13 returns null when the package holds no local file at this path, and
                // otherwise opens that file as a zip archive.
                FileEntry findLocalFile = readingPlanProductController.findLocalFile("OEBPS/zz_Text.zip");
                if (findLocalFile == null) {
                    return null;
                }
                return otZipArchive.CreateInstance(findLocalFile, 0);
            }
            case 21: {
                EPubBlockLocation ePubBlockLocation = (EPubBlockLocation) this.captured;
                // Case 21 prefers the cached id and reads the product id from the source only when
                // the cache is zero or negative; for example, cachedId 42 returns 42, while
                // cachedId 0 triggers the read.
                long j = ePubBlockLocation.cachedId;
                return j > 0 ? Long.valueOf(j) : Long.valueOf(ProductIdReader.readProductId(ePubBlockLocation.source));
            }
            case 22:
                // Case 22 returns the preview text for the content's location, cast to
                // BookLocation.
                return PreviewCollector.fromLocation(OTBaseObject.asType(((RelatedBookContent) this.captured).GetLocation(), BookLocation.class)).getOutputText();
            case 23: {
                BookLocation bookModel = OTBaseObject.asType(((BookRecord) this.captured).GetLocation(), BookLocation.class);
                otVerseLocation verseLocation2 = bookModel == null ? null : bookModel.getVerseLocation2();
                // Null when the location is not a BookLocation or has no verse location. Otherwise
                // the reference is formatted with formatReference(true).
                if (verseLocation2 == null) {
                    return null;
                }
                return verseLocation2.formatReference(true).value;
            }
            case 24: {
                // Case 24 returns null when no preview can be built for the location.
                BookLocation contentModel = OTBaseObject.asType(((PubDictionaryContent) this.captured).GetLocation(), BookLocation.class);
                PreviewCollector preview = PreviewCollector.fromLocation(contentModel);
                if (preview != null) {
                    return preview.getOutputText();
                }
                return null;
            }
            case 27: {
                // Case 27 repeats case 23 for a VerseItem: null without a verse location, and
                // otherwise the reference formatted with formatReference(true).
                BookLocation verseModel = OTBaseObject.asType(((VerseItem) this.captured).GetLocation(), BookLocation.class);
                otVerseLocation verseLocation22 = verseModel == null ? null : verseModel.getVerseLocation2();
                if (verseLocation22 == null) {
                    return null;
                }
                return verseLocation22.formatReference(true).value;
            }
            default: {
                // Default case: a verse location on the location takes its place when present, and
                // the preview text is built from whichever of the two remains.
                BookLocation contentModel2 = OTBaseObject.asType(((VerseNodeContent) this.captured).GetLocation(), BookLocation.class);
                BookLocation verseLocation23 = contentModel2.getVerseLocation2();
                if (verseLocation23 != null) {
                    contentModel2 = verseLocation23;
                }
                return PreviewCollector.fromLocation(contentModel2).getOutputText();
            }
        }
    }

    /**
     * Receives one result object and acts on captured; cases 15, 16 and 17 and the default handle
     * HTTP responses.
     */
    @Override
    public final void invoke_3(Object obj) {
        switch (this.classId) {
            case 0:
                // Case 0 forwards the wish-list result to the producer scope held in captured.
                WishlistRepo.sendWishListsToScope((ProducerScope) this.captured, (ObjectList) obj);
                return;
            case 12: {
                DocumentDownloadManager documentDownloadManager = (DocumentDownloadManager) this.captured;
                ProductManifestDownloader productManifestDownloader = (ProductManifestDownloader) obj;
                // Case 12 handles a finished manifest download, and a null downloader is ignored.
                if (productManifestDownloader != null) {
                    // The group leaves the queue under the manager's lock before its results are
                    // read, so queue checks made elsewhere under that lock no longer see it.
                    synchronized (documentDownloadManager.lock) {
                        documentDownloadManager.queuedGroups.removeItem(productManifestDownloader);
                    }
                    // A result code of 2 stops processing: a cancellation notice is posted for
                    // each requested product ID, and nothing is enqueued.
                    if (productManifestDownloader.GetResult() == 2) {
                        Iterator it = productManifestDownloader.productIds.iterator();
                        while (it.hasNext()) {
                            long longValue = (Long) it.next();
                            otNotificationCenter.Instance().PostNotification(documentDownloadManager, "DocumentDefinitionDownloadCancelled", new TimestampId(longValue));
                        }
                    } else {
                        JsonArray documents = new JsonArray();
                        KeyedStore keyedStore = productManifestDownloader.documentsById;
                        synchronized (documentDownloadManager.lock) {
                            // Documents whose ID is in queuedIds are logged and dropped; this
                            // check and the copy happen under the same lock, so the set cannot
                            // change between them.
                            for (Long l : (Iterable<Long>) keyedStore) {
                                if (documentDownloadManager.queuedIds.items.contains(l)) {
                                    otLogger.Instance().LogDebug(String.format("Skipping document definition for canceled download product ID %d", l));
                                    continue;
                                }
                                documents.addItem((DownloadFinishedEvent) keyedStore.getValue(l));
                            }
                        }
                        // When no documents remain after filtering, nothing is enqueued and no
                        // failure notices are posted.
                        if (documents.items.size() == 0) {
                            TextString.joinLongs(productManifestDownloader.productIds);
                        } else {
                            int i = 0;
                            JsonSet jsonSet = new JsonSet(new Long[0]);
                            int size = documents.items.size();
                            for (int i3 = 0; i3 < size; i3++) {
                                DownloadFinishedEvent downloadFinishedEvent = (DownloadFinishedEvent) documents.get(i3);
                                // Only entries with a positive productId that are not deleted
                                // count as received, and the library document for each of them is
                                // made visible again.
                                if (downloadFinishedEvent != null && downloadFinishedEvent.productId > 0 && !downloadFinishedEvent.isDeleted()) {
                                    jsonSet.add(downloadFinishedEvent.productId);
                                    DocumentProduct document = otLibrary.getInstance().getDocument(downloadFinishedEvent.productId);
                                    if (document != null) {
                                        document.setHidden(false);
                                    }
                                }
                            }
                            ItemList listFactory = new ItemList(Long.class);
                            synchronized (documentDownloadManager.lock) {
                                // A requested ID counts as failed when it was neither received nor
                                // in queuedIds; for example, with {1,2,3} requested, {1} received
                                // and {3} queued, only 2 fails. Each failed ID is also added to
                                // downloadingIds.
                                for (Long l : (Iterable<Long>) productManifestDownloader.productIds) {
                                    if (!jsonSet.items.contains(l) && !documentDownloadManager.queuedIds.items.contains(l)) {
                                        otLogger.Instance().LogWarning(String.format("Document definition fetch finished without result for %d", l));
                                        listFactory.add(l);
                                        documentDownloadManager.downloadingIds.add(l);
                                    }
                                }
                            }
                            ArrayList failedIds = listFactory.items;
                            int size1 = failedIds.size();
                            // Failure notices are posted after the lock is released, one per
                            // failed ID.
                            while (i < size1) {
                                Object failedId = failedIds.get(i);
                                i++;
                                long longValue = (Long) failedId;
                                otNotificationCenter.Instance().PostNotification(documentDownloadManager, "DocumentDefinitionDownloadFailed", new TimestampId(longValue));
                            }
                            // Every received document is handed on, including those counted as
                            // invalid above, along with the downloader's includeAll flag.
                            documentDownloadManager.enqueueDownloads(documents, productManifestDownloader.includeAll);
                        }
                    }
                }
                return;
            }
            case 15: {
                // Case 15 parses the manifest response body into a DOM, fills documentsById and
                // hands the downloader to its callback (the argument type case 12 accepts).
                ProductManifestDownloader productManifestDownloader2 = (ProductManifestDownloader) this.captured;
                CachedHttpResponse cachedHttpResponse = (CachedHttpResponse) obj;
                otDomTree tree = null;
                ByteStream2 stream = cachedHttpResponse == null ? null : cachedHttpResponse.stream;
                try {
                    if (stream != null) {
                        tree = otDomParser.CreateDOMFromStream(stream);
                    }
                    if (tree != null) {
                        productManifestDownloader2.parseDocuments(tree.GetRootElement());
                    }
                    productManifestDownloader2.documentsById.map.size();
                    CallbackDispatcher callbackDispatcher2 = productManifestDownloader2.callback;
                    if (callbackDispatcher2 != null) {
                        callbackDispatcher2.invoke_3(productManifestDownloader2);
                    }
                } finally {
                    // The stream is disposed in finally, so it is released even if parsing or the
                    // callback throws; in that case the exception propagates and OnComplete below
                    // is skipped.
                    if (stream != null) {
                        stream.Dispose();
                    }
                }
                // Runs only after the callback has returned normally.
                productManifestDownloader2.OnComplete();
                return;
            }
            case 16: {
                MessageListCallback messageListCallback = (MessageListCallback) this.captured;
                CachedHttpResponse cachedHttpResponse2 = (CachedHttpResponse) obj;
                // The response's signature header holds a hex string, which is decoded to bytes
                // when present.
                String str = (String) cachedHttpResponse2.headers.values.get("signature");
                ByteBuffer2 signature = str != null ? ByteBuffer2.fromHexString(new MutableOTString(str)) : null;
                HMACVerification hMACVerification = new HMACVerification(otTelemetry.Key());
                ByteSource3 bytes = cachedHttpResponse2.getBytes();
                // Verification is false without a signature header, without a body or with an
                // empty body; only then is HMACVerification skipped, so a zero-length body never
                // reaches VerifyMessage.
                boolean verified = (signature == null || bytes == null || ((ByteBuffer2) bytes).length == 0) ? false : hMACVerification.VerifyMessage(bytes, signature);
                // The callback always runs: it gets the UTF-8 body parsed as a JSON object when
                // the HMAC check passes, and null otherwise.
                messageListCallback.invoke_3(verified ? OTBaseObject.asType(JsonValues.parse(otEncoding.Utf8().GetString(bytes)), JsonObjectWrapper.class) : null);
                return;
            }
            case 17: {
                PaidFeaturesManager paidFeaturesManager = (PaidFeaturesManager) this.captured;
                CachedHttpResponse cachedHttpResponse3 = (CachedHttpResponse) obj;
                boolean z = false;
                // Case 17 accepts only a successful response whose JSON has a "paidFeatures"
                // array; then features.json is written and reloaded under the manager's lock.
                if (cachedHttpResponse3.isSuccessful()) {
                    ByteSource3 bytes2 = cachedHttpResponse3.getBytes();
                    String GetString = bytes2 == null ? null : otEncoding.Utf8().GetString(bytes2);
                    JsonObjectWrapper jsonObjectWrapper2 = GetString == null ? null : (JsonObjectWrapper) OTBaseObject.asType(JsonValues.parse(GetString), JsonObjectWrapper.class);
                    if ((jsonObjectWrapper2 != null ? jsonObjectWrapper2.GetArray("paidFeatures") : null) != null) {
                        synchronized (paidFeaturesManager.lock) {
                            if (paidFeaturesManager.writeSignedFeatureFile("features.json", bytes2)) {
                                paidFeaturesManager.loadFeatureSet();
                                z = true;
                            }
                        }
                    }
                }
                // The update notification is posted only when writeSignedFeatureFile returned
                // true, and it is posted after the lock is released.
                if (z) {
                    otNotificationCenter.Instance().PostNotification(paidFeaturesManager, "PaidFeaturesUpdated");
                    return;
                }
                return;
            }
            default: {
                DispatchingCallback dispatchingCallback = (DispatchingCallback) this.captured;
                CachedHttpResponse cachedHttpResponse4 = (CachedHttpResponse) obj;
                JsonObjectWrapper jsonObjectWrapper3;
                // Default case: a null or unsuccessful response gives no JSON, so the callback
                // receives an empty array rather than being skipped.
                if (cachedHttpResponse4 != null && cachedHttpResponse4.isSuccessful()) {
                    jsonObjectWrapper3 = OTBaseObject.asType(cachedHttpResponse4.getJson(), JsonObjectWrapper.class);
                } else {
                    jsonObjectWrapper3 = null;
                }
                JsonArrayValue array = jsonObjectWrapper3 != null ? jsonObjectWrapper3.GetArray("updateable_products") : null;
                // The array size matches "updateable_products", or is zero when that key is
                // missing.
                ObjectArray objectArray = new ObjectArray(Long.class, array == null ? 0 : array.array.length());
                if (array != null) {
                    JSONArray jSONArray = array.array;
                    for (int i4 = 0; i4 < jSONArray.length(); i4++) {
                        long j2 = i4;
                        Object opt = jSONArray.opt((int) j2);
                        // A missing element at an index is stored as 0, so the positions line up
                        // with the source array.
                        objectArray.setElement(j2, (long) (opt != null ? (int) JsonValues2.toLong(opt) : 0));
                    }
                }
                dispatchingCallback.invoke_3(objectArray);
                return;
            }
        }
    }

    @Override
    public final void invoke() {
        // Any throwable from a branch is rethrown unchanged through sneakyThrow, so checked
        // exceptions escape this method, which declares none.
        try {
            int i = 0;
            switch (this.classId) {
                case 2:
                    ((Task2) this.captured).doTask(CancellationToken.sharedInstance);
                    return;
                case 4: {
                    AsyncTaskQueue asyncTaskQueue = (AsyncTaskQueue) this.captured;
                    // Case 4 decrements the active count and starts the next task under the same
                    // lock, so another thread cannot see the freed slot before it is used.
                    synchronized (asyncTaskQueue.lock) {
                        asyncTaskQueue.activeCount--;
                        asyncTaskQueue.startNextTask();
                    }
                    return;
                }
                case 7: {
                    // Case 7 reconciles each book set database against its collection and logs how
                    // long the whole pass took.
                    BookSetManager bookSetManager = (BookSetManager) this.captured;
                    double epochSeconds = new DateTimeValue().epochSeconds();
                    KeyedStore collectionMap = bookSetManager.library.getCollectionMap();
                    Iterator iterator = collectionMap.keySet().iterator();
                    while (iterator.hasNext()) {
                        Long l = (Long) iterator.next();
                        long longValue = l;
                        ProductComponentList value = (ProductComponentList) collectionMap.getValue(l);
                        // Only collections whose orderIndex is 1 are processed; all others are
                        // skipped.
                        if (value.orderIndex != 1) {
                            continue;
                        }
                        SqliteDataContext openBookSetDatabase = bookSetManager.openBookSetDatabase(value, true);
                        // A database that fails to open is logged as fatal and skipped, and the
                        // remaining collections are still processed.
                        if (openBookSetDatabase == null) {
                            otLogger.Instance().LogFatal(String.format("Failed to get book set database for %d", Long.valueOf(value.productRef.GetObjectId())), "Book Sets");
                            continue;
                        }
                        LazyValue mediaColumns = ContentMediaItem.defaultLoader;
                        LazyValue manifestColumns = ManifestItemRecord.columns;
                        // Selects the distinct component_product_id values of rc_content_media
                        // rows whose media_id matches no rowid in manifest_items.
                        String format = String.format("select distinct(%1$s) from %2$s where %3$s not in (select rowid from %4$s)", "component_product_id", "rc_content_media", "media_id", "manifest_items");
                        DatabaseSession session = openBookSetDatabase.GetDatabaseHandle();
                        // Removes the products whose media rows no longer match a manifest item
                        try {
                            // With a null session, nothing is queried or removed; the resources
                            // are disposed in reverse order of acquisition through the nested
                            // finally blocks.
                            RowCursor objectQuery = session == null ? null : session.database.query(format, new Object[0]);
                            try {
                                SavepointTransaction transaction = session == null ? null : session.database.BeginTransaction();
                                try {
                                    if (session != null) {
                                        while (objectQuery != null && ((SqliteStatement) objectQuery).step()) {
                                            BookSetManager.removeProduct(session, Sqlite3.sqlite3_column_int64(((SqliteStatement) objectQuery).handle, 0));
                                        }
                                        // The commit follows all removals, so they land together
                                        // in one transaction.
                                        transaction.commit();
                                    }
                                } finally {
                                    if (transaction != null) {
                                        transaction.Dispose();
                                    }
                                }
                            } finally {
                                if (objectQuery != null) {
                                    objectQuery.Dispose();
                                }
                            }
                        } finally {
                            if (session != null) {
                                session.Dispose();
                            }
                        }
                        // Components derived from the collection are compared with those stored in
                        // the database.
                        BlockIndexSet collectComponents = bookSetManager.collectComponents(value);
                        BlockIndexSet loadBookSet = BookSetManager.loadBookSet(longValue, openBookSetDatabase);
                        // When both sides are empty, the database is closed and no change is
                        // computed.
                        if (collectComponents.entries.items.size() <= 0 && loadBookSet.entries.items.size() <= 0) {
                            openBookSetDatabase.Close();
                            continue;
                        }
                        ItemList computeChanges = BookSetManager.computeChanges(loadBookSet, collectComponents);
                        if (computeChanges.items.size() > 0) {
                            // Changes are applied first, and the follow-up SqlTableFactory step
                            // then runs in a transaction on the same open database.
                            bookSetManager.applyComponentChanges(computeChanges, longValue, openBookSetDatabase, false);
                            bookSetManager.executeInTransaction(0L, openBookSetDatabase, new SqlTableFactory(bookSetManager, 5));
                        }
                        openBookSetDatabase.Close();
                    }
                    // Elapsed wall time in seconds, printed to two decimals; for example, 1.234
                    // logs as "1.23".
                    double elapsed = new DateTimeValue().epochSeconds() - epochSeconds;
                    otLogger logger = otLogger.Instance();
                    logger.LogInfo(String.format("BookSetManager startup took %.2f seconds", elapsed), "Book Sets");
                    return;
                }
                default: {
                    // Default case: collects visible library documents, then reports the IDs of
                    // those with no cover file to the handler in one addIds call.
                    LibraryChangeHandler libraryChangeHandler = (LibraryChangeHandler) this.captured;
                    LazyValue lazyValue = LibraryChangeHandler.table;
                    otLibrary library = otLibrary.getInstance();
                    JsonArray jsonArray2 = new JsonArray();
                    ArrayList allDocuments = library.getAllDocuments().items;
                    int size = allDocuments.size();
                    for (int i5 = 0; i5 < size; i5++) {
                        DocumentProduct documentProduct = (DocumentProduct) allDocuments.get(i5);
                        if (documentProduct != null && documentProduct.isVisible()) {
                            jsonArray2.addItem(documentProduct);
                        }
                    }
                    ItemList listFactory2 = new ItemList(Long.class);
                    ArrayList visibleDocuments = jsonArray2.items;
                    int size2 = visibleDocuments.size();
                    while (i < size2) {
                        DocumentProduct documentProduct2 = (DocumentProduct) visibleDocuments.get(i);
                        i++;
                        long objectId = documentProduct2.GetObjectId();
                        KeyedStore keyedStore = BookCoverImage.coverCache;
                        DocumentProduct document2 = otLibrary.getInstance().getDocument(objectId);
                        FileEntry coverFile;
                        BookCoverImage bookCoverImage;
                        // The document is fetched again by ID, and an ID is reported when that
                        // lookup returns null or findCoverFile finds no file.
                        if (document2 != null && (coverFile = BookCoverImage.findCoverFile(document2)) != null) {
                            document2.GetObjectId();
                            bookCoverImage = new BookCoverImage(coverFile);
                        } else {
                            bookCoverImage = null;
                        }
                        if (bookCoverImage == null) {
                            listFactory2.add(documentProduct2.GetObjectId());
                        }
                    }
                    libraryChangeHandler.addIds(listFactory2.toTypedArray());
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Collects each CSS file name once, without its leading directory.
    public final Boolean acceptCssFile(String str, String str2, String str3) {
        JsonSet stringSet = (JsonSet) this.captured;
        // Only paths ending in ".css" are accepted; anything else returns FALSE and changes
        // nothing.
        if (!RegexMatcher.containsMatch(str2, "\\.css$")) {
            return Boolean.FALSE;
        }
        TextString textString = new TextString(str2);
        // Drops everything up to the first '/' only when that slash is not at index 0:
        // "css/main.css" becomes "main.css", "a/b/c.css" becomes "b/c.css", and "/main.css" stays
        // as it is.
        int indexOfFrom = textString.indexOfFrom('/', 0);
        if (indexOfFrom > 0 && indexOfFrom < textString.value.length()) {
            indexOfFrom++;
            textString = textString.substringOf(indexOfFrom, textString.value.length());
        }
        // A name already in the set returns FALSE, so each name is accepted only once across calls
        // that share the same set.
        if (stringSet.items.contains(textString.value)) {
            return Boolean.FALSE;
        }
        stringSet.add(textString.value);
        return Boolean.TRUE;
    }

    /**
     * Consumes a query cursor for the captured object and returns nothing; every case tolerates a
     * null cursor.
     */
    @Override
    public final void invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 3: {
                JsonArray jsonArray = (JsonArray) this.captured;
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                // Case 3 adds the main passage of each row's document, skipping rows whose
                // document or passage is missing.
                while (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long sqlite3_column_int64 = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    DocumentProduct document = otLibrary.getInstance().getDocument(sqlite3_column_int64);
                    if (document != null) {
                        ProductContext content = document.getContent();
                        SearchIndex mainPassage = content == null ? null : content.getMainPassage();
                        if (mainPassage != null) {
                            jsonArray.addItem(mainPassage);
                        }
                    }
                }
                return;
            }
            case 25: {
                otEPubLocation otepublocation = (otEPubLocation) this.captured;
                DatabaseAccess databaseAccess2 = (DatabaseAccess) obj;
                RowCursor rowCursor2 = (RowCursor) obj2;
                // Case 25 reads only the first row; a null or empty element id leaves the
                // location's anchor unchanged, and otherwise the anchor becomes an attribute
                // selector such as [id="intro"].
                if (rowCursor2 != null && ((SqliteStatement) rowCursor2).step()) {
                    String elementId = Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor2).handle, 0);
                    if (elementId != null && elementId.length() > 0) {
                        otepublocation.setAnchor(TextString.format("[id=\"%1$s\"]", elementId));
                    }
                }
                return;
            }
            default: {
                ReadingTemplateEntry readingTemplate = (ReadingTemplateEntry) this.captured;
                DatabaseAccess databaseAccess3 = (DatabaseAccess) obj;
                RowCursor rowCursor3 = (RowCursor) obj2;
                // Default case: each row's first column becomes a TemplateDay bound to the
                // template's database and is appended to days in row order.
                while (rowCursor3 != null && ((SqliteStatement) rowCursor3).step()) {
                    TemplateDay templateDay = new TemplateDay(Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor3).handle, 0), readingTemplate.templateDb);
                    readingTemplate.days.add(templateDay);
                }
                return;
            }
        }
    }

    /**
     * Turns a query cursor into a result for the captured object: arrays of entries for cases 8
     * and 9 and the default, a verse location for case 19, and a success flag for case 20.
     */
    @Override
    public final Object invoke_4(Object obj, Object obj2) {
        switch (this.classId) {
            case 8: {
                TocEntry tocEntry = (TocEntry) this.captured;
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                ItemList listFactory = new ItemList(LocatedTitledItem.class);
                // Case 8 wraps each row's id in an entry that shares the TOC entry's database.
                while (rowCursor != null && ((SqliteStatement) rowCursor).step()) {
                    long sqlite3_column_int64 = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                    BookComponent bookComponent = tocEntry.database;
                    listFactory.add(new TableOfContentsEntry(sqlite3_column_int64, bookComponent));
                }
                return listFactory.toTypedArray();
            }
            case 9: {
                TableOfContentsItem tableOfContentsItem = (TableOfContentsItem) this.captured;
                DatabaseAccess databaseAccess2 = (DatabaseAccess) obj;
                RowCursor rowCursor2 = (RowCursor) obj2;
                ItemList listFactory2 = new ItemList(LocatedTitledItem.class);
                // Case 9 builds a TocEntry from each row's id (column 0) and title (column 1) and
                // attaches it to the item's volumes.
                while (rowCursor2 != null && ((SqliteStatement) rowCursor2).step()) {
                    long sqlite3_column_int642 = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor2).handle, 0);
                    BookComponent bookComponent2 = tableOfContentsItem.volumes;
                    String sqlite3_column_text16 = Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor2).handle, 1);
                    TocEntry tocEntry2 = new TocEntry();
                    tocEntry2.title = sqlite3_column_text16;
                    tocEntry2.database = bookComponent2;
                    tocEntry2.productId = sqlite3_column_int642;
                    listFactory2.add(tocEntry2);
                }
                return listFactory2.toTypedArray();
            }
            case 19: {
                EPubLocationReader2 ePubLocationReader2 = (EPubLocationReader2) this.captured;
                DatabaseAccess databaseAccess3 = (DatabaseAccess) obj;
                RowCursor rowCursor3 = (RowCursor) obj2;
                // Case 19 returns the first row that is not skipped, converted by the captured
                // reader, and null when the cursor is empty or every row is skipped.
                if (rowCursor3 != null && ((SqliteStatement) rowCursor3).step()) {
                    boolean hasRow = true;
                    // Skips rows whose first or second column is to be left out
                    while (hasRow && (BookNameFormatter.shouldSkip((int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor3).handle, 0)) || BookNameFormatter.shouldSkip((int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor3).handle, 1)))) {
                        hasRow = ((SqliteStatement) rowCursor3).step();
                    }
                    if (hasRow) {
                        return (otVerseLocation) ePubLocationReader2.invoke(rowCursor3);
                    }
                }
                return null;
            }
            case 20: {
                otVerseLocation otverselocation = (otVerseLocation) this.captured;
                DatabaseAccess databaseAccess4 = (DatabaseAccess) obj;
                RowCursor rowCursor4 = (RowCursor) obj2;
                // Case 20 returns FALSE and leaves the location unchanged when there is no row.
                if (rowCursor4 == null || !((SqliteStatement) rowCursor4).step()) {
                    return Boolean.FALSE;
                }
                long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor4).handle, 0);
                int column1 = (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor4).handle, 1);
                int column2 = (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor4).handle, 2);
                int column3 = (int) Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor4).handle, 3);
                // Keeps the existing productId, takes columns 1 to 3 from the row, and passes 0 as
                // the fourth value; column 0 becomes the rowId.
                otverselocation.setLocation(otverselocation.productId, column1, column2, 0L, column3);
                otverselocation.rowId = rowId;
                return Boolean.TRUE;
            }
            default: {
                VerseChooserSource verseChooserSource = (VerseChooserSource) this.captured;
                DatabaseAccess databaseAccess5 = (DatabaseAccess) obj;
                RowCursor rowCursor5 = (RowCursor) obj2;
                ItemList listFactory3 = new ItemList(LocatedTitledItem.class);
                while (rowCursor5 != null && ((SqliteStatement) rowCursor5).step()) {
                    long sqlite3_column_int644 = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor5).handle, 0);
                    TrackTimeline trackTimeline = verseChooserSource.db;
                    BookRecord bookRecord = new BookRecord(sqlite3_column_int644, trackTimeline);
                    // Default case: each BookRecord's cache is backed by a dispatcher with id 23,
                    // whose invoke_2 returns that record's formatted verse reference.
                    CallbackDispatcher callbackDispatcher = new CallbackDispatcher(bookRecord, 23);
                    bookRecord.cache = new LazyValue(callbackDispatcher);
                    listFactory3.add(bookRecord);
                }
                return listFactory3.toTypedArray();
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
