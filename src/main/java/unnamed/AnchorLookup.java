package unnamed;

import core.otBook.library.drm.DRMManager;
import core.otFoundation.logging.otLogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The DRM registration task: registers the customer's products with the licence server, keeps the
 * manifest of licences it answers in the customer's folder (manifest.json) and has the manager reload
 * the customer's manifest; the callback gets whether one loaded (Boolean). A refused registration
 * leaves the folder as it was.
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
        RequestAuthenticator request = new RequestAuthenticator(HttpMethod.POST, AccountUrls.requestUrl("drm_registration"), 1);
        request.setBody(this.body);
        CachedHttpResponse response = new MeteredRequestSender().execute(request);
        String manifest = response.isSuccessful() ? response.getText() : null;
        if (manifest != null) {
            try {
                Files.write(new File(this.customerDir.file, "manifest.json").toPath(), manifest.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                otLogger.Instance().LogError("Could not keep the licence manifest: " + e.getMessage(), "DRM");
            }
        }
        boolean updated = this.manager.updateManifest(this.customerId);
        if (this.callback != null) {
            this.callback.invoke_3(Boolean.valueOf(updated));
        }
    }
}
