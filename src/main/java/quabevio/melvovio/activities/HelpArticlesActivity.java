/*
 * Displays a web page inside a themed activity: the URL comes from the launching intent's
 * "URL_KEY" extra and is loaded in a WebView with JavaScript enabled and a DNT header. Links keep
 * loading inside the same WebView, and the Back key walks back through its history before leaving
 * the activity. The toolbar shows the help articles title with a back button that finishes the
 * activity.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.util.ReadingModeUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConsentDatabase;

public class HelpArticlesActivity extends Activity
{
    private static final String TAG = "HelpArticlesActivity";

    private WebView mWebView;
    private View mToolbar;

    //--------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    //--------------------------------------------------
    {
        setTheme(ReadingModeUtils.getInstance().getThemeResId(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_articles);

        mWebView = (WebView) findViewById(R.id.webView);
        mToolbar = findViewById(R.id.toolbar);

        // With no URL extra the WebView stays blank, but the rest of the screen is still built.
        String url = getIntent().getStringExtra("URL_KEY");

        // this will load the url of the website
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        if (url != null)
        {
            // Send "Do Not Track" unless analytics consent was given
            int google_analytics = ConsentDatabase.getInstance().getConsentState("google_analytics");
            Map<String, String> headers = new HashMap<String, String>();
            // DNT is "0" only when the consent state equals 2; any other value sends "1".
            headers.put("DNT", google_analytics == 2 ? "0" : "1");

            mWebView.loadUrl(url, headers);
        }

        FrameLayout back = (FrameLayout) mToolbar.findViewById(R.id.back);
        back.setOnClickListener(view -> finish());

        FrameLayout menu_icon = (FrameLayout) findViewById(R.id.menu_icon);
        menu_icon.setVisibility(View.GONE);

        BaseTextView note_title = (BaseTextView) findViewById(R.id.note_title);
        note_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        note_title.setFamilyAndStyle("SourceSansPro", "regular");
        note_title.setText(getString(R.string.help_articles));

        View divider = findViewById(R.id.secondary_divider);
        divider.setVisibility(View.GONE);
    }

    // To handle "Back" key press event for WebView to go back to previous screen.
    //--------------------------------------------------
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    //--------------------------------------------------
    {
        // Back first pops WebView history; only when there is none, or for any other key, does the
        // activity's default handling run, which for Back closes the activity.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
        {
            mWebView.goBack();
            handled = true;
        }
        return handled || super.onKeyUp(keyCode, event);
    }

    //--------------------------------------------------
    class CustomWebViewClient extends WebViewClient
        //--------------------------------------------------
    {
        private CustomWebViewClient()
        {
        }

        /**
         * Returning false keeps every link inside this WebView instead of handing it to another
         * app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            return false;
        }
    }
}
