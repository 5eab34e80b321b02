/*
 * Shows one notification page in a NotificationWebView, with a progress bar that is hidden once
 * loading finishes. Arguments carry the page URL and, from the four-parameter factory, the URL
 * array, position and id array, and the whole bundle is handed to the web view through
 * updateBundle. onCreateView chooses between two loading paths by whether the URL contains
 * featured. One path is a GET that then measures the card on the page; the other is a form POST
 * whose custom-scheme links go to the app's URL handler. onResume and onPause forward to the web
 * view so its work follows the fragment's lifecycle.
 */
package quabevio.melvovio.fragments.notifications;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import quabevio.melvovio.R;
import quabevio.melvovio.util.NetworkOveride;
import quabevio.melvovio.util.PostHolderProvider;
import quabevio.melvovio.util.UrlUtil;

import unnamed.FormPostBody;

public class NotificationDialogPageFragment extends Fragment {

    NotificationWebView mWebView;
    private String mUrl;
    ProgressBar mProgressBar;
    private View mRoot;

    /**
     * Static sample markup whose links all use the app's custom scheme, each link shown with its
     * own target as its text.
     */
    public static final String HTML_TEST_CONTENT = "<html><body>" +
            "<p><a href=\"melvovio://settings/fonts\">melvovio://settings/fonts</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://store/product/28701\">melvovio://store/product/28701</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://store/storeURL/product/17384\">melvovio://store/storeURL/product/17384</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://bible/Romans%208.28\">melvovio://bible/Romans%208.28</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://login\">melvovio://login</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://login/new\">melvovio://login/new</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://mystuff/readingplans/17362\">melvovio://mystuff/readingplans/17362</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://mystuff/readingplans/more\">melvovio://mystuff/readingplans/more</a></p>" +
            "<p>...</p>" +
            "<p><a href=\"melvovio://messages/2301\">melvovio://messages/2301</a></p>" +
            "<p><a href=\"melvovio://notifications/subscriptions/enable\">melvovio://notifications/subscriptions/enable</a></p>" +
            "<p><a href=\"melvovio://notifications/subscriptions/disable\">melvovio://notifications/subscriptions/disable</a></p>" +
            "</body></html>";

    /**
     * Puts only the url, so the page gets no urls, position or ids arguments.
     */
    public static NotificationDialogPageFragment newInstance(String url) {
        NotificationDialogPageFragment fragment = new NotificationDialogPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public static NotificationDialogPageFragment newInstance(String url, String[] urls, int position, long[] ids) {
        NotificationDialogPageFragment fragment = new NotificationDialogPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putStringArray("urls", urls);
        args.putInt("position", position);
        args.putLongArray("ids", ids);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same default URL that onCreateView falls back to.
     */
    public static NotificationDialogPageFragment newInstance() {
        NotificationDialogPageFragment fragment = new NotificationDialogPageFragment();
        Bundle args = new Bundle();
        args.putString("url", "https://www.reader.example");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to the default URL both when arguments are absent and when they have no url
        // value.
        mUrl = args != null ? args.getString("url", "https://www.reader.example") : "https://www.reader.example";
        mRoot = inflater.inflate(R.layout.fragment_notfications_dialog_page, container, false);
        mProgressBar = (ProgressBar) mRoot.findViewById(R.id.progress_bar);
        mWebView = (NotificationWebView) mRoot.findViewById(R.id.web_view);

        //*************** START WEB VIEW LOADING *******************************************
        mWebView.updateBundle(args, this);
        // A URL containing featured anywhere takes the GET path; every other URL is posted.
        if (mUrl.contains("featured")) {

            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    // Runs script in the loaded page that takes the first element with class
                    // card-container and passes its width, height and the device pixel ratio to
                    // JSInterface.setAndroidWebViewWidthAndHeight, so this path needs that object
                    // exposed to the page and that element present.
                    mWebView.loadUrl("javascript:var element = document.getElementsByClassName('card-container')[0];JSInterface.setAndroidWebViewWidthAndHeight(element.clientWidth, element.clientHeight, window.devicePixelRatio);");
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    // The cast depends on the web view implementing PostHolderProvider; WebView
                    // calls this method off the UI thread.
                    return NetworkOveride.shouldInterceptRequest((PostHolderProvider) view, url);
                }
            });
            mWebView.loadUrl(mUrl);
        } else {
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true keeps the WebView from loading a custom-scheme link and
                    // leaves it to UrlUtil; false lets the WebView load any other URL itself. Only
                    // this path routes those links.
                    boolean ret = false;
                    if (url.startsWith("melvovio://")) {
                        UrlUtil.getInstance(getActivity()).handleCustomUrl(url, null, false, "unknown", getActivity());
                        ret = true;
                    }
                    return ret;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return NetworkOveride.shouldInterceptRequest((PostHolderProvider) view, url);
                }
            });
            // The form string is turned into bytes with the platform default charset and sent as
            // the POST body to mUrl.
            FormPostBody pp = new FormPostBody(true);
            mWebView.postUrl(mUrl, pp.toString().getBytes());
        }
        //*************** END WEB VIEW LOADING *******************************************
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding lets the WebView pause and resume its own processing along with this
        // fragment.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }
    
}
