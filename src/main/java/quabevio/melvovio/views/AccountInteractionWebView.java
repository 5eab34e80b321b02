package quabevio.melvovio.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import quabevio.melvovio.util.UIUtils;

import unnamed.ConsentDatabase;
import unnamed.FormPostBody;

public class AccountInteractionWebView extends WebView {

    public interface HandlesWebPageEvent {
        public void handleWebPageEvent(String event);
    }

    protected Context mContext;
    protected HttpCallBackClient mHttpCallbackClient = null;

    protected String mUser = null;
    protected String mPassword = null;
    protected HandlesWebPageEvent mPageHandler;

    @SuppressWarnings("deprecation")
    public AccountInteractionWebView( Context context, String url, String user, String password, HandlesWebPageEvent pageHandler)
    {
        super(context);
        // Set holder window fullscreen
        this.setLayoutParams(new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));

        mContext = context;
        mUser = user;
        mPassword = password;
        mPageHandler = pageHandler;

        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mHttpCallbackClient = new HttpCallBackClient();
        // The client is installed before postUrl below, so the very first load already goes
        // through its URL, SSL and key handling.
        setWebViewClient(mHttpCallbackClient) ;

        FormPostBody form = new FormPostBody(true);
        // DNT is sent as "0" only when the stored consent state for that key is exactly 2; any
        // other state sends "1".
        String dnt = ConsentDatabase.getInstance().getConsentState("google_analytics") == 2 ? "0" : "1";
        form.addParam(dnt, "DNT");
        form.addParam(mUser, "username");
        form.addParam(mPassword, "password");
        // The form is turned into a string and its bytes become the POST body, so the page
        // receives the three fields added above.
        postUrl(url, form.toString().getBytes());

        hideSoftKeyBoard();
    }

    private void hideSoftKeyBoard() {
        final AccountInteractionWebView thisView = this;
        // The hide runs 100 ms later through the view's own message queue instead of during
        // construction.
        thisView.postDelayed(new Runnable() {
            @Override
            public void run() {
                UIUtils.hideSoftKeyboard(thisView);
            }
        }, 100);
    }

    public class HttpCallBackClient extends WebViewClient {

        private boolean bypass_ssl_error = false;

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (bypass_ssl_error) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }

        public void onFormResubmission(WebView view, Message dontResend, Message resend)
        {
            // Resends the form data without asking the user, so reloading a page reached by the
            // posted form repeats the post.
            resend.sendToTarget();
        }

        public void onPageStarted(WebView webview, String url, Bitmap favicon)
        {
            super.onPageStarted(webview, url, favicon);
        }

        // returning true will turn off event handling by the normal means.
        //
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if(url.startsWith("ot://"))
            {
                // Slice the leading "ot://" off of the url so we can check the url target
                String target = url.substring(5);
                int index = target.indexOf("login-merge-anonymous-account");
                if (index == 0) {
                    mPageHandler.handleWebPageEvent(target);
                    return true;
                }
                else {
                    index = target.indexOf("login-credential-anonymous-account");
                    if (index == 0) {
                        mPageHandler.handleWebPageEvent(target);
                        return true;
                    }
                    index = target.indexOf("cancel");
                    if (index == 0) {
                        mPageHandler.handleWebPageEvent(target);
                        return true;
                    }
                }
            }
            // allow store pages to be displayed in the WebView.
            else if (url.contains("/store/br5/")) {
                // Returning false lets the WebView load the store page itself.
                return false;
            }

            // override the stock URL loading.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Any url not handled above, including plain web links, is handed to whichever
            // activity handles ACTION_VIEW, and the WebView does not load it.
            mContext.startActivity(intent);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
        {
            // returning true keeps the WebView from handling the key event itself.

            boolean consume = true;
            return consume;
        }
    }
}
