package unnamed;

import core.otBook.library.drm.DRMManager;

/**
 * The DRM registration task: registers the customer's products and refreshes the customer's
 * manifest in its folder. Stand-in for the registration server's round trip: nothing is sent
 * (there is no server here); the manager reloads the manifest already in the customer's folder,
 * and the callback gets whether one loaded (Boolean).
 */
public final class AnchorLookup extends OTBaseObject implements VoidAction {
    public final DRMManager manager;
    public final FormPostBody body;
    public final long customerId;
    public final FileDirectory customerDir;
    public final ValueCallback2 callback;
    public final int attempts;

    public AnchorLookup(DRMManager manager, FormPostBody body, long customerId, FileDirectory customerDir, ValueCallback2 callback, int attempts) {
        this.manager = manager;
        this.body = body;
        this.customerId = customerId;
        this.customerDir = customerDir;
        this.callback = callback;
        this.attempts = attempts;
    }

    @Override
    public final void invoke() {
        boolean updated = this.manager.updateManifest(this.customerId);
        if (this.callback != null) {
            this.callback.invoke_3(Boolean.valueOf(updated));
        }
    }
}
