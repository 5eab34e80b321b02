package unnamed;

import core.otFoundation.logging.otLogger;

/**
 * Reply handler of the library request LibraryUpdateTask sends: unless the update was cancelled,
 * the account bundle in the reply is applied through the SubscriptionSynchronizer (which caches it
 * in folder), and the callback gets the applied bundle (or null) and whether the update ran.
 */
public final class CancelAllDownloadAction implements ValueCallback2 {
    public final SubscriptionSynchronizer synchronizer;
    public final CancellationToken token;
    public final long syncVersion;
    public final FileDirectory folder;
    public final PairCallback callback;

    public CancelAllDownloadAction(SubscriptionSynchronizer synchronizer, CancellationToken token, long syncVersion, FileDirectory folder, PairCallback callback) {
        this.synchronizer = synchronizer;
        this.token = token;
        this.syncVersion = syncVersion;
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public final void invoke_3(Object obj) {
        if (this.token.cancelRequested.get()) {
            otLogger.Instance().LogInfo("Library updater skipping update because cancel has been requested");
            this.callback.invoke(null, Boolean.FALSE);
            return;
        }
        CachedHttpResponse response = OTBaseObject.asType(obj, CachedHttpResponse.class);
        PositionRecord bundle = null;
        if (response != null) {
            synchronized (this.synchronizer.cachedState) {
                bundle = this.synchronizer.syncSubscriptions(response, this.syncVersion, this.folder);
            }
        }
        this.callback.invoke(bundle, Boolean.TRUE);
    }
}
