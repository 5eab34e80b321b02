/*
 * Holds a WebView start-up callback with its result and, as a Runnable, lets that delivery be
 * handed to anything that runs Runnables. run passes both to WebViewCompat.f for kind 0 and to
 * WebViewProviderFactoryAdapter.f for any other kind.
 */
package unnamed;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewStartUpResult;
import androidx.webkit.internal.WebViewProviderFactoryAdapter;

public final class WebViewStartUpRunner implements Runnable {
    public final WebViewCompat.WebViewStartUpCallback callback;
    public final WebViewStartUpResult result;
    public final int kind;

    public WebViewStartUpRunner(WebViewCompat.WebViewStartUpCallback callback, WebViewStartUpResult result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                WebViewCompat.f(this.callback, this.result);
                break;
            default:
                WebViewProviderFactoryAdapter.f(this.callback, this.result);
                break;
        }
    }
}
