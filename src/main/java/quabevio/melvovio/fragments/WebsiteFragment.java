/*
 * Loads the "url" argument into a WebView with JavaScript enabled and keeps it as mRootView. It
 * returns the WebView inside an otFragmentViewWrapper.
 */
package quabevio.melvovio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quabevio.melvovio.views.util.otFragmentViewWrapper;

/**
 * A web page in a fragment: loads the "url" argument and shows the "title" argument as its title.
 */
public class WebsiteFragment extends OTFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		mTitle = args != null ? args.getString("title") : null;

		WebView webView = new WebView(getContext());
		// With a plain WebViewClient set, links the page follows load inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		if (args != null && args.getString("url") != null) {
			webView.loadUrl(args.getString("url"));
		}
		mRootView = webView;

		otFragmentViewWrapper v = new otFragmentViewWrapper(getContext(), this);
		v.addView(mRootView);
		return v;
	}

	@Override
	public void onBackPressed() {
		WebView webView = (WebView) mRootView;
		// Back steps through the page's history first; only when there is none does the fragment
		// pop from its container.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else if (getContainer() != null) {
			getContainer().pop(this);
		}
	}
}
