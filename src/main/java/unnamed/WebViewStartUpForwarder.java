/*
 * WebView start-up callback that passes each successful result, together with the wrapped
 * callback, to WebViewCompat.e for kind 0 or WebViewProviderFactoryAdapter.e for any other kind.
 */
package unnamed;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;

public final class WebViewStartUpForwarder implements WebViewCompat.WebViewStartUpCallback {
    public final int kind;
    /**
     * Handed on together with the result; this class never calls it directly.
     */
    public final WebViewCompat.WebViewStartUpCallback callback;

    public WebViewStartUpForwarder(WebViewCompat.WebViewStartUpCallback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(WebViewStartUpResult result) {
        int kind = this.kind;
        WebViewCompat.WebViewStartUpCallback callback = this.callback;
        switch (kind) {
            case 0:
                WebViewCompat.e(callback, result);
                return;
            default:
                WebViewProviderFactoryAdapter.e(callback, result);
                return;
        }
    }
}
