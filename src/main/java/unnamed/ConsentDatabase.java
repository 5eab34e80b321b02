/*
 * Keeps consent answers in SQLite-backed tables of categories, services and their responses, and
 * works out a service's consent state from them. saveConsent and grantConsents write
 * ServiceResponse rows inside a savepoint transaction. Each row is stamped with its category's
 * running ResponseCounter, and getConsentState later compares these counters to pick the effective
 * answer. Listeners are told of changes through notifyTrustChanged. sendPendingReceipts posts
 * queued receipt requests one at a time, and only while the settings event is signaled. The lookup
 * and save paths read config, so it must be set before they run.
 */
package unnamed;

import core.otFoundation.crypto.HMACVerification;
import core.otFoundation.text.otEncoding;

public final class ConsentDatabase extends SqliteDataContext implements TemplateSource {
    /**
     * getInstance reads sInstance and casts it to this type; sBackground supplies the data model
     * that GetDataModel returns.
     */
    public static final LazyValue sInstance = new LazyValue(new ModelFactory(1));
    public static final LazyValue sBackground = new LazyValue(new ModelFactory(2));

    /**
     * Maps service keys to service items. While it is null, getConsentState returns 0, and the
     * save and version paths cannot run.
     */
    public ConsentManifestParser config;
    /**
     * Guards reading the listener list in notifyTrustChanged.
     */
    public Object lock;
    public RequestSender networkClient;
    public WeakListenerList listeners;
    /**
     * Gates sendPendingReceipts. It is cleared before each send, so later calls send nothing until
     * it is signaled again.
     */
    public ManualResetEvent settings;

    public static ConsentDatabase getInstance() {
        return (ConsentDatabase) sInstance.getValue();
    }

    /**
     * Finds a category by Identifier, and also by Version when version is above 0. Rows are
     * ordered by Version descending, so with version 0 and stored versions 1 and 3 the version-3
     * row is returned. Returns null when no row matches.
     */
    public final CategoryTable findCategory(long version, String identifier) {
        MutableOTString where = MutableOTString.format("%1$s = ?", "Identifier");
        if (version > 0) {
            where.appendFormatted(" AND %1$s = ?", "Version");
        }
        String orderBy = String.format("%1$s DESC", "Version");
        // The argument count must match the placeholders: two when the Version clause was added,
        // one otherwise.
        TypedArrayArgs queryArguments = version > 0 ? new TypedArrayArgs(Object.class, new Object[]{identifier, Long.valueOf(version)}) : new TypedArrayArgs(Object.class, new Object[]{identifier});
        LazyValue lazyValue = CategoryTable.schema;
        LongList longList = (LongList) Query("Categories", where.buffer.toString(), queryArguments, orderBy);
        if (longList.count != 0) {
            return new CategoryTable(longList.values[0], this);
        }
        return null;
    }

    /**
     * Returns 0 when there is no config, no service item for the key, no stored service, or no
     * usable response. It returns 2 when the effective response is both managed and valid, and 1
     * for any other effective response. The effective response is the service's consented
     * response, unless the category holds a usable response with a higher ConsentCounter.
     */
    public final int getConsentState(String key) {
        ConsentManifestParser consentManifestParser = this.config;
        CategoryResponse categoryResponse = null;
        ServiceTable service;
        LocalizedItem serviceItem;
        if (consentManifestParser != null && (serviceItem = consentManifestParser.findServiceByKey(key)) != null) {
            service = findService(serviceItem.id, serviceItem.name);
        } else {
            service = null;
        }
        if (service != null) {
            LocalizedItem item = this.config.findServiceByKey(key);
            if (item != null) {
                LocalizedEntry localizedEntry = item.owner;
                ServiceResponse consentedResponse = service.findConsentedResponse();
                TemplateSource2 effectiveResponse = consentedResponse;
                // The category key is built the same way getOrCreateCategory stores it: the
                // owner's sortOrder as Version and its title as Identifier.
                DataObject category = findCategory(localizedEntry.sortOrder, localizedEntry.title);
                if (category != null) {
                    LazyValue lazyValue = CategoryResponse.tableModelHolder;
                    // Sorting by rowid descending puts the newest category response first, so the
                    // loop stops at the latest usable one.
                    String orderBy = String.format("%1$s.rowid DESC", "CategoryResponses");
                    QueryResult responses = category.mContext.Query(category, "CategoryResponses", orderBy);
                    // Newest category response that is either a refusal or a still valid consent
                    for (int i = 0; i < ((LongList) responses).count; i++) {
                        CategoryResponse response = new CategoryResponse(((LongList) responses).values[i], category.mContext);
                        // A refusal is taken whatever its validity, but a grant counts only while
                        // isValid holds.
                        if (!response.GetBool("ConsentValue") || response.GetBool("ConsentValue") && response.isValid()) {
                            categoryResponse = response;
                            break;
                        }
                    }
                }
                // Example: a consented service response with counter 4 and a category response
                // with counter 6 gives the category response. With 4 and 4 the service response
                // stays, because the test is strictly greater.
                if (categoryResponse != null && (effectiveResponse == null || categoryResponse.GetInt64("ConsentCounter") > consentedResponse.GetInt64("ConsentCounter"))) {
                    effectiveResponse = categoryResponse;
                }
                if (effectiveResponse != null) {
                    if (effectiveResponse.isManaged() && effectiveResponse.isValid()) {
                        return 2;
                    }
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the stored category for the entry, or inserts and saves a new one. A new row uses -1
     * as its id. The entry's title goes to Identifier, sortOrder to Version and identifier to
     * Title, which is the layout findCategory queries.
     */
    public final CategoryTable getOrCreateCategory(LocalizedEntry localizedEntry) {
        CategoryTable findCategory = findCategory(localizedEntry.sortOrder, localizedEntry.title);
        if (findCategory == null) {
            CategoryTable categoryTable = new CategoryTable(-1L, this);
            categoryTable.PutString("Identifier", localizedEntry.title);
            categoryTable.PutInt64("Version", localizedEntry.sortOrder);
            categoryTable.PutString("Title", localizedEntry.identifier);
            categoryTable.Save();
            return categoryTable;
        }
        return findCategory;
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return (NotificationTableRegistry) sBackground.getValue();
    }

    @Override
    public final int GetExpectedVersion() {
        // Paired with GetMigrations, which lists the single VersionWriteMigration.
        return 2;
    }

    @Override
    public final ObjectList GetMigrations() {
        return new ObjectArray(VersionedTask.class, new VersionedTask[]{new VersionWriteMigration()}, 1, false);
    }

    /**
     * Looks the service up by the item's id as Version and its name as Identifier. A newly
     * inserted service is saved and then associated with its category, which is created if needed.
     * An existing service is returned without being associated again.
     */
    public final ServiceTable getOrCreateService(LocalizedItem localizedItem) {
        long version = localizedItem.id;
        String identifier = localizedItem.name;
        ServiceTable findService = findService(version, identifier);
        if (findService == null) {
            ServiceTable serviceTable = new ServiceTable(-1L, this);
            serviceTable.PutString("Identifier", localizedItem.name);
            serviceTable.PutInt64("Version", version);
            serviceTable.PutString("Title", localizedItem.path);
            serviceTable.Save();
            AssociateEntities(getOrCreateCategory(localizedItem.owner), serviceTable);
            return serviceTable;
        }
        return findService;
    }

    /**
     * Works like findCategory, but on the Services table: filter by Identifier, plus Version when
     * it is above 0, and take the highest Version.
     */
    public final ServiceTable findService(long version, String identifier) {
        MutableOTString where = MutableOTString.format("%1$s = ?", "Identifier");
        if (version > 0) {
            where.appendFormatted(" AND %1$s = ?", "Version");
        }
        String orderBy = String.format("%1$s DESC", "Version");
        TypedArrayArgs queryArguments = version > 0 ? new TypedArrayArgs(Object.class, new Object[]{identifier, Long.valueOf(version)}) : new TypedArrayArgs(Object.class, new Object[]{identifier});
        LazyValue lazyValue = ServiceTable.cache;
        LongList longList = (LongList) Query("Services", where.buffer.toString(), queryArguments, orderBy);
        if (longList.count != 0) {
            return new ServiceTable(longList.values[0], this);
        }
        return null;
    }

    /**
     * Each key in keyedStore maps to a Boolean consent value. A new ServiceResponse is written
     * only for keys whose value differs from the service's latest response. Titles of services
     * that go from a granted consented response to false are collected as revocations. Returns
     * false when no transaction could be begun; otherwise it returns whether every write
     * succeeded, and only then commits. The transaction is disposed in every case. The
     * notification and receipt sending that follow run even when nothing was committed.
     */
    public final boolean saveConsent(KeyedStore keyedStore, ConsentSettings consentSettings) {
        boolean anyChanged = false;
        JsonSet revokedTitles = new JsonSet(new String[0]);
        SavepointTransaction transaction = BeginTransaction();
        if (transaction == null) {
            if (transaction != null) {
                transaction.Dispose();
            }
            return false;
        }
        boolean saved;
        try {
            // The result of writing the manifest version record seeds saved, so a failure here
            // also blocks the commit.
            saved = ensureVersionRecord();
            for (String key : (Iterable<String>) keyedStore) {
                LocalizedItem serviceItem = this.config.findServiceByKey(key);
                DataObject category = getOrCreateCategory(serviceItem.owner);
                ServiceTable service = getOrCreateService(serviceItem);
                boolean consentValue = (Boolean) keyedStore.get(key);
                DataObject latestResponse = service.findLatestResponse();
                // An unchanged value writes no row and bumps no counter; for example, a latest
                // response of false with a new value of false is skipped.
                if (latestResponse != null && latestResponse.GetBool("ConsentValue") == consentValue) {
                    continue;
                }
                DataObject consentedResponse = service.findConsentedResponse();
                if (consentedResponse != null && consentedResponse.GetBool("ConsentValue") && !consentValue) {
                    revokedTitles.add(service.GetString("Title"));
                }
                DataObject response = new ServiceResponse(-1L, this);
                response.PutBool("ConsentValue", consentValue);
                // The response takes the counter's value before the increment: a ResponseCounter
                // of 5 gives ConsentCounter 5 and leaves the category at 6.
                long counter = category.GetInt64("ResponseCounter");
                category.PutInt64("ResponseCounter", 1L + counter);
                category.Save();
                response.PutInt64("ConsentCounter", counter);
                // The non-short-circuit & means the save and the association still run after an
                // earlier failure, while saved stays false.
                boolean responseSaved = saved & response.Save();
                saved = AssociateEntities(response, service) & responseSaved;
                anyChanged = true;
            }
            // One receipt record is created per call, and only when at least one response was
            // written.
            if (anyChanged) {
                ConsentReceiptSender consentReceiptSender = new ConsentReceiptSender(-1L, this);
                consentReceiptSender.Save();
                consentReceiptSender.sendConsentReceipt(consentSettings);
            }
            if (saved) {
                transaction.Commit();
            }
        } finally {
            transaction.Dispose();
        }
        // Listeners are notified only after the transaction is disposed, and only when something
        // was revoked.
        if (revokedTitles.items.size() > 0) {
            notifyTrustChanged(revokedTitles);
        }
        sendPendingReceipts();
        return saved;
    }

    /**
     * Records a granted response for each service key the server confirmed, the way saveConsent
     * writes one (the category's ResponseCounter as ConsentCounter, the counter plus one kept),
     * but sends no receipt: the confirmation came from the server. Keys that name no service in
     * config are skipped. The commit happens only if every save and association succeeded.
     */
    public final void grantConsents(JsonSet keys) {
        SavepointTransaction transaction = BeginTransaction();
        if (transaction == null) {
            return;
        }
        try {
            // Starts true, because this path writes no version record.
            boolean saved = true;
            for (Object key : keys.items) {
                LocalizedItem serviceItem = this.config.findServiceByKey((String) key);
                if (serviceItem == null) {
                    continue;
                }
                DataObject category = getOrCreateCategory(serviceItem.owner);
                ServiceTable service = getOrCreateService(serviceItem);
                DataObject response = new ServiceResponse(-1L, this);
                response.PutBool("ConsentValue", true);
                long counter = category.GetInt64("ResponseCounter");
                category.PutInt64("ResponseCounter", 1L + counter);
                category.Save();
                response.PutInt64("ConsentCounter", counter);
                // Uses & as saveConsent does, so every later save still runs after one fails.
                boolean responseSaved = saved & response.Save();
                saved = AssociateEntities(response, service) & responseSaved;
            }
            if (saved) {
                transaction.Commit();
            }
        } finally {
            transaction.Dispose();
        }
    }

    /**
     * Tells the trust listeners that the stored consents changed, so they read their states
     * again; nothing is revoked.
     */
    public final void reload() {
        notifyTrustChanged(new JsonSet(new String[0]));
    }

    /**
     * Takes a snapshot of the live listeners under the lock, then calls each listener outside the
     * lock. A listener can therefore run its callback without the lock being held.
     */
    public final void notifyTrustChanged(JsonSet revokedTitles) {
        ItemList liveListeners;
        int i;
        synchronized (this.lock) {
            liveListeners = this.listeners.liveListeners();
            i = 0;
        }
        for (; i < liveListeners.items.size(); i++) {
            ((TrustChangeListener) liveListeners.get(i)).OnTrustChanged(this, revokedTitles);
        }
    }

    /**
     * Returns true when a Sets row already exists for config.version. Otherwise it inserts one,
     * with manifestVersion as CommitHash, and returns the result of that save.
     */
    public final boolean ensureVersionRecord() {
        Object[] args = new Object[1];
        ConsentManifestParser consentManifestParser = this.config;
        long version = consentManifestParser.version;
        LazyValue lazyValue = SetsTable.lazyValue;
        String where = String.format("%1$s = ?", "Version");
        args[0] = Long.valueOf(version);
        QueryResult result = Query("Sets", where, new TypedArrayArgs(Object.class, args));
        if (result != null && ((LongList) result).count > 0) {
            return true;
        }
        SetsTable setsTable = new SetsTable(this);
        setsTable.PutInt64("Version", version);
        setsTable.PutString("CommitHash", consentManifestParser.manifestVersion);
        return setsTable.Save();
    }

    /**
     * awaitTimeout(0) checks the event without waiting. Only the oldest receipt with a null or
     * zero ResponseDate is sent per call, picked by rowid ascending. The request is a POST whose
     * JSON body is the stored RequestContents, and the answer is handled asynchronously by a
     * CallbackDispatcher2 of kind 22.
     */
    public final void sendPendingReceipts() {
        if (this.settings.awaitTimeout(0)) {
            LazyValue lazyValue = ConsentReceiptSender.sharedWriter;
            LongList longList = (LongList) Query("ReceiptRequests", String.format("IFNULL(%1$s, 0) = 0", "ResponseDate"), null, String.format("%1$s.rowid ASC", "ReceiptRequests"));
            if (longList.count == 0) {
                return;
            }
            // Cleared only after a pending row is found, so an empty queue leaves the event
            // signaled.
            this.settings.signaled = false;
            ConsentReceiptSender consentReceiptSender = new ConsentReceiptSender(longList.values[0], this);
            String requestContents = consentReceiptSender.GetString("RequestContents");
            RequestAuthenticator request2 = new RequestAuthenticator(HttpMethod.POST, TextString.concat("", "https://", "privacy.readerservice.example", "/api/v1", "/consent", "/receipt"), 0);
            request2.setBody(new JsonBody(requestContents));
            // The receipt body is signed with an HMAC and sent in the "signature" header
            ByteArrayBuffer signature = new HMACVerification(ConsentManifestParser.createHmacKey()).GetSignature(otEncoding.Utf8().GetBytes(requestContents));
            // Only the first _length bytes of the signature buffer are encoded, without line
            // breaks.
            request2.putHeader("signature", android.util.Base64.encodeToString(signature.data, 0, signature._length, android.util.Base64.NO_WRAP));
            this.networkClient.executeAsync(request2, new CallbackDispatcher2(this, consentReceiptSender, 22));
        }
    }

    public ConsentDatabase(DatabaseFile databaseFile) {
        super(databaseFile);
    }
}
