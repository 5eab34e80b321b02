package quabevio.melvovio.views.textEngine.web;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * The layout a text engine window is drawn in (the fragment toolbar is built on it). Script runs in
 * the first WebView the layout holds; the page's script answers through a JavaScriptInterface.
 */
public abstract class AbstractTextEngineWebView extends RelativeLayout {

    public AbstractTextEngineWebView(Context context) {
        super(context);
    }

    /** Runs script in the view's WebView; a view that holds no WebView runs nothing. */
    public static void evaluateScript(AbstractTextEngineWebView view, String script) {
        WebView webView = findWebView(view);
        if (webView != null) {
            webView.evaluateJavascript(script, null);
        }
    }

    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            if (child instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Hands what the page's script sends (messages and callback results, on the main thread) to
     * the listener of the view it belongs to.
     */
    public static class JavaScriptInterface {
        public final AbstractTextEngineWebView view;
        public ValueCallback<String> listener;

        public JavaScriptInterface(AbstractTextEngineWebView view) {
            this.view = view;
        }

        public static void handleScriptMessage(JavaScriptInterface jsInterface, String message) {
            if (jsInterface.listener != null) {
                jsInterface.listener.onReceiveValue(message);
            }
        }

        public static void handleScriptCallback(JavaScriptInterface jsInterface, String result) {
            if (jsInterface.listener != null) {
                jsInterface.listener.onReceiveValue(result);
            }
        }

        /** A callback that brings no value. */
        public static void handleJavaScriptCallback(JavaScriptInterface jsInterface) {
            handleScriptCallback(jsInterface, null);
        }
    }
}
