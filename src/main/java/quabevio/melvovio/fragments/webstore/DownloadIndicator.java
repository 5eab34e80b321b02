/*
 * Shows a download indicator screen and links it to the core notification center through an
 * OTBridgeObject. onCreate inflates the layout, pads it by the window insets and subscribes.
 * onDestroy drops the same subscriptions before the superclass teardown, so the two lists must
 * stay in step. Resume and pause are reported to SyncEventNotifier. The back key goes first to the
 * current store web page's history.
 */
package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;

import unnamed.OTBaseObject;

/**
 * Activity that shows the download_indicator layout and registers with the core for five
 * file-download notifications, until onDestroy.
 */
public class DownloadIndicator extends FragmentActivity  implements OTBridgeableObject{
	StoreTabsAdapter mTabsAdapter;
	ViewPager mViewPager;
	StoreTabPageIndicator mIndicator;
	StoreWebFragment mCurrent;
	long mInAbbStoreUID;
	QuabeVioApplication mApp;
	int mWindowID = 1;
	
	protected Button mlibraryButton = null;
	
	private OTBridgeObject mBridge;

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		LinearLayout xml=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.download_indicator, null);
		setContentView(xml);
		// The method reference fits because applyWindowInsetPadding has the (View,
		// WindowInsetsCompat) shape that OnApplyWindowInsetsListener expects, and it returns the
		// insets from the shared helper.
		ViewCompat.setOnApplyWindowInsetsListener(xml, DownloadIndicator::applyWindowInsetPadding);
		getSupportFragmentManager();

		// The bridge is built with this activity as its owner, and each name registered below has
		// a matching unregister in onDestroy.
		mBridge = new OTBridgeObject(this);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadStarted);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadProgress);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadComplete);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadFailed);
		mBridge.RegisterForNotification(otNotificationCenter.DocumentsDoneDownloading);
		
	}
	/** Pads the content by the system bar, navigation bar and cutout insets. */
	public static WindowInsetsCompat applyWindowInsetPadding(View view, WindowInsetsCompat insets) {
		return OTFragmentActivity.applyWindowInsets(view, insets);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with activityPaused in onPause: the notifier hears of a resume after the
		// superclass has resumed, and of a pause before the superclass pauses.
		SyncEventNotifier.activityResumed();
	}
	@Override
	public void onPause() {		
		SyncEventNotifier.activityPaused();
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the same five names as onCreate, and does it before super.onDestroy while
		// the activity is still whole.
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadStarted);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadProgress);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadComplete);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadFailed);
		mBridge.UnregisterForNotification(otNotificationCenter.DocumentsDoneDownloading);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is used up only when a current web fragment exists and its WebView has history.
			// Otherwise control falls through to default, and the superclass decides.
			if (mCurrent != null && mCurrent.getWebView().canGoBack()) {
				mCurrent.getWebView().goBack();
				ret = true;
				// The break sits inside the if, so a false test falls into the default case.
				break;
			}
			
			//fall through
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}

	    return ret;

	}

	@Override
	public OTBridgeObject getCoreBridge() {

		return null;
	}
	@Override
	public void HandleNotification(OTBaseObject in_sender, String in_theNotification, OTBaseObject in_data) {
	}
	
}
