/*
 * Sends one library update request for a SubscriptionSynchronizer. The task stops early if
 * cancellation was already requested. Otherwise it builds a POST with a form body, reads the
 * cached account state file under the synchronizer's cachedState lock to decide whether to add an
 * If-Modified-Since header, then dispatches through a MeteredRequestSender. The response goes to a
 * CancelAllDownloadAction that holds the synchronizer, token, sync version, folder and callback.
 */
package unnamed;

import core.otFoundation.logging.otLogger;

public final class LibraryUpdateTask implements VoidAction {
    public final SubscriptionSynchronizer library;

    public final CancellationToken response;

    public final PairCallback callback;

    public final FileDirectory folder;

    public final boolean forceFullUpdate;

    public final long syncVersion;

    public LibraryUpdateTask(SubscriptionSynchronizer library, CancellationToken response, PairCallback callback, FileDirectory folder, boolean forceFullUpdate, long syncVersion) {
        this.library = library;
        this.response = response;
        this.callback = callback;
        this.folder = folder;
        this.forceFullUpdate = forceFullUpdate;
        this.syncVersion = syncVersion;
    }

    @Override
    public final void invoke() {
        SubscriptionSynchronizer synchronizer = this.library;
        CancellationToken r = this.response;
        PairCallback callback = this.callback;
        FileDirectory folder = this.folder;
        boolean forceFullUpdate = this.forceFullUpdate;
        long lastSyncToken = this.syncVersion;
        DateTimeValue lastUpdated = null;

        // A cancel requested before any work reports (null, FALSE) to the callback and sends
        // nothing.
        if (r.cancelRequested.get()) {
            otLogger Instance = otLogger.Instance();
            StringBuilder sb = new StringBuilder("Library updater skipping update because cancel has been requested (early)");
            Instance.LogInfo(sb.toString());
            callback.invoke(null, Boolean.FALSE);
            return;
        }
        String string = ServiceUrls.buildUrl("www.", "shop.example", "/store/br5/app/json/store/", "library");
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, string, 1);
        FormPostBody formPostBody = new FormPostBody(true);
        request.setBody(formPostBody);
        // Locking cachedState keeps the account state read consistent with other code that locks
        // the same object.
        synchronized (synchronizer.cachedState) {
            DatabaseFile file = null;
            if (folder != null) {
                file = folder.getFile("account_state.json");
            }
            boolean shouldForce = false;
            PositionRecord data;
            // Without a folder or a stored account_state.json, data stays null and no header is
            // added.
            if (file != null) {
                AbstractFileAccess file2 = AbstractFileAccess.CreateInstance();
                try {
                    file2.Open(file, 0);
                    ProductSubscriptionParser productSubscriptionParser = new ProductSubscriptionParser();
                    data = productSubscriptionParser.readBundleFromStream(file2);
                } catch (Throwable th) {
                    if (file2 != null) {
                        file2.Dispose();
                    }
                    throw th;
                }
                file2.Dispose();
            } else {
                data = null;
            }
            // A forced full update never sends the header, so the server returns the full library.
            boolean notForced = !forceFullUpdate;
            // Only send If-Modified-Since when the cached state belongs to the requested sync version
            if (data == null || lastSyncToken <= 0L || lastSyncToken == data.offset) {
                shouldForce = notForced;
            }
            if (data != null) {
                lastUpdated = data.extra;
            }
            // Example: with forceFullUpdate false, syncVersion 7 and cached offset 7, the cached
            // extra date is sent; with cached offset 5 it is not, and neither is it when data is
            // null, since lastUpdated stays null.
            if (lastUpdated != null && shouldForce) {
                // The pattern gives the HTTP-date form that If-Modified-Since expects.
                String formattedDate = lastUpdated.format("EEE, dd MMM yyyy HH:mm:ss z");
                request.putHeader("If-Modified-Since", formattedDate);
            }
        }

        MeteredRequestSender requestSender = new MeteredRequestSender();
        // Response handling, including the callback, happens in this action.
        CancelAllDownloadAction action = new CancelAllDownloadAction(synchronizer, r, lastSyncToken, folder, callback);
        requestSender.dispatch(request, r, action);
    }
}
