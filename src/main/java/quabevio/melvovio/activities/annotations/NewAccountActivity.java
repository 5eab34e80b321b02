/*
 * Loads the sync server's account-creation page into a WebView, with JavaScript on, password and
 * form saving off, and the app's package name passed as a query parameter. The sync notifier is
 * told when the activity resumes and pauses. On destroy, the WebView's history and cache are
 * cleared, the WebView is destroyed, and all cookies are removed.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quabevio.melvovio.R;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.DisplayMapping;

import core.otReader.util.otOliveTreeUrlManager;

public class NewAccountActivity extends Activity {

	private WebView web_view = null;
	private char    successNotification[] = null;

	private class AccountWebViewClient extends WebViewClient {

		public AccountWebViewClient() {  super();    }

		@Override 
		public boolean 
		shouldOverrideUrlLoading(WebView view, String url) {

			// Returning false keeps every link inside this WebView instead of handing it to
			// another app.
			return(false);
		}

		@Override 
		public void 
		onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    DisplayMapping.Instance().handleOrientationLock(this);

		// Requires a SuccessNotification string extra; without extras, or without that key, this
		// line throws.
		successNotification = this.getIntent().getExtras().getString("SuccessNotification").toCharArray();
		setContentView(R.layout.web_view_sync);

		web_view = (WebView) findViewById(R.id.webview);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setSavePassword(false);
		web_view.getSettings().setSaveFormData(false);
		// The cache is cleared before loading, so the page is fetched fresh.
		web_view.clearCache(true);	  
		String url = otOliveTreeUrlManager.GetServerSyncNewAccountUrlAsString().toString();
		url += "?packageName=" + this.getApplication().getPackageName();
		web_view.setWebViewClient(new AccountWebViewClient());
		web_view.loadUrl(url);
	}

	@Override
	public void onResume() {

		super.onResume();
		SyncEventNotifier.activityResumed();
	}

	@Override
	public void onPause() {
	    // The notifier is told before super.onPause, the reverse of onResume, which tells it after
	    // super.onResume.
	    SyncEventNotifier.activityPaused();
	    super.onPause();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		web_view.clearHistory();
		web_view.clearCache(true);
		web_view.destroy();
		CookieManager c = CookieManager.getInstance();

		if (c != null) {
			// removeAllCookie clears the cookies for every WebView in the app, not only this
			// page's.
			c.removeAllCookie();
		}
		web_view = null;
	}
}
