/*
 * Wraps a string message from a web view JavaScript interface in a Runnable, so whoever runs it
 * chooses the thread on which the interface handles it. Kind 0 routes to handleScriptMessage and
 * any other value to handleScriptCallback, both receiving the same captured interface and message.
 */
package unnamed;

import quabevio.melvovio.views.textEngine.web.AbstractTextEngineWebView;

public final class JavaScriptBridgeRunnable implements Runnable {
    // Selects which interface handler is run
    public final int kind;
    public final AbstractTextEngineWebView.JavaScriptInterface jsInterface;
    public final String message;

    public JavaScriptBridgeRunnable(AbstractTextEngineWebView.JavaScriptInterface jsInterface, String message, int kind) {
        this.kind = kind;
        this.jsInterface = jsInterface;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AbstractTextEngineWebView.JavaScriptInterface.handleScriptMessage(this.jsInterface, this.message);
                return;
            default:
                AbstractTextEngineWebView.JavaScriptInterface.handleScriptCallback(this.jsInterface, this.message);
                return;
        }
    }
}
