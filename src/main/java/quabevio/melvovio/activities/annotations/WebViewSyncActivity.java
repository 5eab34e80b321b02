/*
 * Loads the sync page in onCreate and tells SyncEventNotifier whenever the screen resumes or
 * pauses, so it sees this activity's visible span; onDestroy then releases the WebView.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import quabevio.melvovio.R;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.DisplayMapping;

import core.otReader.util.otOliveTreeUrlManager;

/**
 * My Stuff's "external sync services" page: the server's page for linking outside sync services,
 * shown in a WebView that loads every link itself.
 */
public class WebViewSyncActivity extends Activity {

	private WebView web_view = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMapping.Instance().handleOrientationLock(this);

		setContentView(R.layout.web_view_sync);

		web_view = (WebView) findViewById(R.id.webview);
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setSaveFormData(false);
		String url = otOliveTreeUrlManager.GetServerExternalSyncServicesUrlAsString().toString();
		// This app's package name goes to the page as the packageName query parameter.
		url += "?packageName=" + getApplication().getPackageName();
		web_view.setWebViewClient(new WebViewClient());
		web_view.loadUrl(url);
	}

	@Override
	public void onResume() {
		super.onResume();
		SyncEventNotifier.activityResumed();
	}

	@Override
	public void onPause() {
		// The notice comes before super.onPause, mirroring onResume, which sends its notice after
		// super.onResume.
		SyncEventNotifier.activityPaused();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed and the field dropped, so the finished activity holds no view.
		web_view.destroy();
		web_view = null;
	}
}
