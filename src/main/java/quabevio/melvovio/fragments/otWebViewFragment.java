/*
 * Shows a web page in a WebView inside a container fragment: onCreateView reads the URL from the
 * host activity's intent, loads it with a DNT header chosen from analytics consent, and wraps the
 * layout in an otFragmentViewWrapper. A spinner is shown while a page loads and hidden when it
 * finishes, when the title view also gets the page URL. Back presses walk the web history before
 * popping the fragment from its container.
 */
package quabevio.melvovio.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.util.HashMap;

import unnamed.ConsentDatabase;

public class otWebViewFragment extends OTFragment {
    /**
     * Extra key read from the host activity's intent, not from the fragment arguments.
     */
    public static String key = "URL";
    RelativeLayout mSpinner;
    BaseTextView mTitleTextView;
    String mUrl;
    WebView mWebView;

    private void addSpinnerView(RelativeLayout relativeLayout) {
        this.mSpinner = (RelativeLayout) LayoutInflater.from(relativeLayout.getContext()).inflate(R.layout.te_spinner, (ViewGroup) null);
        relativeLayout.addView(this.mSpinner);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // With no web history the fragment leaves its container; the container must be set by
        // then, or this throws.
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            getContainer().pop(this);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.layout_web_fragment, viewGroup, false);
        TextView titleView = (TextView) relativeLayout.findViewById(R.id.title_text_view);
        if (titleView instanceof BaseTextView) this.mTitleTextView = (BaseTextView) titleView;
        this.mWebView = (WebView) relativeLayout.findViewById(R.id.webview);
        // Requires the activity intent to carry extras; getExtras returns null otherwise and this
        // line throws.
        this.mUrl = requireActivity().getIntent().getExtras().getString(key);
        WebSettings settings = this.mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLoadWithOverviewMode(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        settings.setDisplayZoomControls(true);
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                RelativeLayout relativeLayout = otWebViewFragment.this.mSpinner;
                if (relativeLayout != null) {
                    // onPageStarted shows it again.
                    relativeLayout.setVisibility(View.INVISIBLE);
                }
                if (otWebViewFragment.this.mTitleTextView != null) {
                    // str is the finished page's URL, so the title view shows the address, not the
                    // page title.
                    otWebViewFragment.this.mTitleTextView.setText(str);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                RelativeLayout relativeLayout = otWebViewFragment.this.mSpinner;
                if (relativeLayout != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Every link loads in this WebView; returning true keeps the system from handling
                // it. These loads send no DNT header.
                webView.loadUrl(str);
                return true;
            }
        });
        // DNT is "1" unless the google_analytics consent state is exactly 2: state 2 sends DNT 0,
        // any other value sends DNT 1. Only this first load carries the header.
        String doNotTrack = "1";
        int value = ConsentDatabase.getInstance().getConsentState("google_analytics");
        HashMap<String, String> hashMap = new HashMap<>();
        if (value == 2) {
            doNotTrack = "0";
        }
        hashMap.put("DNT", doNotTrack);
        this.mWebView.loadUrl(this.mUrl, hashMap);
        // Added after the web view, so the spinner is the last child and drawn above it.
        addSpinnerView(relativeLayout);
        this.wrapper = new otFragmentViewWrapper(getActivity(), this);
        this.wrapper.addView(relativeLayout);
        return this.wrapper;
    }

    @Override
    public void reset() {
    }
}
