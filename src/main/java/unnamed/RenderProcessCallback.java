/*
 * Runnable that holds a WebViewRenderProcessClient, a WebView and its render process. When run, it
 * passes all three to one of two static WebViewRenderProcessClientAdapter helpers chosen by the
 * mode fixed at construction.
 */
package unnamed;

import android.webkit.WebView;

import androidx.webkit.WebViewRenderProcess;
import androidx.webkit.WebViewRenderProcessClient;
import androidx.webkit.internal.WebViewRenderProcessClientAdapter;
import androidx.webkit.internal.WebViewRenderProcessImpl;

public final class RenderProcessCallback implements Runnable {

    public final WebView view;
    public final WebViewRenderProcess process;
    public final int mode;
    public final WebViewRenderProcessClient client;

    /**
     * The process is received as the implementation class but stored as the WebViewRenderProcess
     * interface that both helpers take.
     */
    public RenderProcessCallback(WebViewRenderProcessClient webViewRenderProcessClient, WebView webView, WebViewRenderProcessImpl webViewRenderProcessImpl, int i) {
        this.mode = i;
        this.client = webViewRenderProcessClient;
        this.view = webView;
        this.process = webViewRenderProcessImpl;
    }

    @Override
     public final void run() {

          // Mode 0 calls b and every other mode calls a. Both get identical arguments, so only the
          // mode decides which client callback path runs.
          switch (this.mode) {
               case 0:
               {
                    WebView webView = this.view;
                    WebViewRenderProcess webViewRenderProcess = this.process;
                    WebViewRenderProcessClientAdapter.b(this.client, webView, webViewRenderProcess);
                    return;
               }
               default:
               {
                    WebView webView = this.view;
                    WebViewRenderProcess webViewRenderProcess = this.process;
                    WebViewRenderProcessClientAdapter.a(this.client, webView, webViewRenderProcess);
                    return;
               }
          }
     }
}
