/*
 * Adapts a PrerenderOperationCallback to a WebView ValueCallback. The variant picks a static
 * WebViewProviderAdapter method: variants 0 and 2 treat the received value as Void, while variant
 * 1 and any other value treat it as a Throwable.
 */
package unnamed;

import android.webkit.ValueCallback;

import androidx.webkit.PrerenderOperationCallback;
import androidx.webkit.internal.WebViewProviderAdapter;

public final class PrerenderValueCallback implements ValueCallback {
    public final int variant;
    public final PrerenderOperationCallback callback;

    @Override
    public final void onReceiveValue(Object obj) {
        switch (this.variant) {
            case 0:
                WebViewProviderAdapter.c(this.callback, (Void) obj);
                return;
            case 1:
                WebViewProviderAdapter.a(this.callback, (Throwable) obj);
                return;
            case 2:
                WebViewProviderAdapter.b(this.callback, (Void) obj);
                return;
            default:
                WebViewProviderAdapter.d(this.callback, (Throwable) obj);
                return;
        }
    }

    /**
     * The variant must match the type of value this callback will receive, or the cast in
     * onReceiveValue fails.
     */
    public PrerenderValueCallback(PrerenderOperationCallback prerenderOperationCallback, int i) {
        this.variant = i;
        this.callback = prerenderOperationCallback;
    }
}
