/*
 * Runs the web store as a tabbed activity. onCreate picks a theme for the device and inflates a
 * phone or tablet layout. It then fills a StoreTabsAdapter with six localized tabs and binds it to
 * a ViewPager and a tab indicator. Tab fragments report themselves through setCurrent, which sets
 * search-view visibility and which WebView the back key steps through. Download notifications from
 * the core refresh a badge with the queued count. onDestroy logs the time spent in the store to
 * Flurry and drops the subscriptions.
 */
package quabevio.melvovio.fragments.webstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import com.flurry.android.FlurryAgent;

import unnamed.DownloadManager2;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.object.otObject;

import java.util.HashMap;
import java.util.Map;

public class StoreWeb extends FragmentActivity implements OTBridgeableObject{
	private static final String TAG = StoreWeb.class.getSimpleName();
	private StoreTabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	private StoreTabPageIndicator mIndicator;
	private StoreWebFragment mCurrent;
	private long mInAbbStoreUID;
	private QuabeVioApplication mApp;
	public TextView mBadge;
	
	private int mWindowID = 1;
	/**
	 * Static, so a value set on the class is read by every instance when onCreate labels the
	 * library button.
	 */
	public static String lib_button_text=new String();
	protected Button mlibraryButton = null;
	private OTBridgeObject mBridge;
	/**
	 * Captured when the instance is constructed, before onCreate; onDestroy subtracts it to get
	 * the session length.
	 */
	private long startTime=otDevice.Instance().GetUTCTimeInMilliseconds(); 
	/**
	 * Last fragment passed to setCurrent, of any type, while mCurrent only follows those that are
	 * StoreWebFragment.
	 */
	private Fragment current_object = null;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * posted runnables run on that thread.
	 */
	private final Handler mHandler = new Handler();
	public void queryForPrices(){
		mHandler.post(new Runnable() {

			public void run() {
			}
		});
		
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle icicle) {
		// setTheme has to come before super.onCreate and setContentView to affect the inflated
		// views. Honeycomb is tested first, so a device that matches both tests gets the Holo
		// theme.
		if(DisplayMapping.Instance().isHoneycomb())
			 setTheme(android.R.style.Theme_Holo_NoActionBar);
		else if(DisplayMapping.Instance().isNook())
			setTheme(android.R.style.Theme_Light);
		else
			setTheme(android.R.style.Theme);
		super.onCreate(icicle);
		
		ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getApp();
		// Both branches look up the same libraryBtn id and make it act like the back key; only the
		// inflated layout differs.
		if(!QuabeVioApplication.isTablet()){   
			setContentView(R.layout.webstore_phone);
			mlibraryButton = (Button)this.findViewById(R.id.libraryBtn);
		    mlibraryButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					StoreWeb.this.onBackPressed();
				}
		    });
		    
		} else { 
			setContentView(R.layout.webstore_tablet);
			mlibraryButton = (Button)this.findViewById(R.id.libraryBtn);
		    mlibraryButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					StoreWeb.this.onBackPressed();
				}
		    });
		}
		mlibraryButton.setText(lib_button_text);
		mBadge = (TextView)this.findViewById(R.id.badge);
		// The badge starts hidden and is shown only by HandleNotification when downloads are
		// queued.
		mBadge.setVisibility(View.GONE);
		mTabsAdapter = new StoreTabsAdapter(getSupportFragmentManager(), this, this);
		
		String title = "";
		Bundle args;
		args = new Bundle();
		// Each tab gets a fresh Bundle, so no two fragments share one arguments object; every tab
		// carries the same WindowID of 1.
		args.putInt("WindowID", mWindowID);
		title = LocalizedString.Get("Featured");
		
		mTabsAdapter.addTab(title, StoreWebFeatured.class, args);
		
		
		args = new Bundle();
		args.putInt("WindowID", mWindowID);
		title = LocalizedString.Get("Categories");
		mTabsAdapter.addTab(title, StoreWebCategories.class, args);
		
		args = new Bundle();
		args.putInt("WindowID", mWindowID);
		title = LocalizedString.Get("Search");
		mTabsAdapter.addTab(title, StoreWebSearch.class, args);
		args = new Bundle();
		args.putInt("WindowID", mWindowID);
		title = LocalizedString.Get("Updates");
		mTabsAdapter.addTab(title, StoreWebUpdates.class, args);
		args = new Bundle();
		args.putInt("WindowID", mWindowID);
		title = LocalizedString.Get("Account");
		mTabsAdapter.addTab(title, StoreWebAccount.class, args);
		args = new Bundle();
		args.putInt("WindowID", mWindowID);
		title = LocalizedString.Get("Downloads");
		mTabsAdapter.addTab(title, StoreWebDownload.class, args);
		
		mViewPager = (ViewPager)findViewById(R.id.pager);
		
		// The limit equals the tab count (six), so the pager keeps every tab's page instead of
		// destroying the distant ones.
		mViewPager.setOffscreenPageLimit(mTabsAdapter.getCount());
		mViewPager.setAdapter(mTabsAdapter);

		mIndicator = (StoreTabPageIndicator)findViewById(R.id.indicator);
		mIndicator.SetAdapter(mTabsAdapter);
		mIndicator.setViewPager(mViewPager);
		mBridge = new OTBridgeObject(this);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadStarted);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadProgress);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadComplete);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadFailed);
		mBridge.RegisterForNotification(otNotificationCenter.DocumentsDoneDownloading);
		
	}
	
	/**
	 * A non-web fragment changes current_object but leaves mCurrent on the previous web tab. The
	 * search view is then shown and focused only when that tab is StoreWebSearch, and hidden
	 * otherwise.
	 */
	public void setCurrent(Fragment object){
		this.current_object = object;
		
		if(object instanceof StoreWebFragment){
			mCurrent = (StoreWebFragment) object;
		}
		
		if(mCurrent.mSearchView != null){
			if(mCurrent instanceof StoreWebSearch){
				//show
				mCurrent.mSearchView.setVisibility(View.VISIBLE);
				mCurrent.mSearchView.requestFocus();
			} else {
				//hide
				mCurrent.mSearchView.setVisibility(View.GONE);
			}
		}
		
	}
	
	public Fragment getCurrent() {return this.current_object;}
	
	@Override
	public void onResume() {
		super.onResume();
		SyncEventNotifier.activityResumed();
	}
	@Override
	public void onPause() {		
		SyncEventNotifier.activityPaused();
		super.onPause();
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same back handling as a browser: step back through the current tab's WebView
			// history, else let the superclass handle the key.
			if (mCurrent != null && mCurrent.getWebView().canGoBack()) {
				mCurrent.getWebView().goBack();
				ret = true;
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
	protected void onDestroy(){
		long endTime=otDevice.Instance().GetUTCTimeInMilliseconds();
		// Elapsed milliseconds since construction; integer division truncates to whole seconds, so
		// 59,999 ms is logged as 59.
		long detaTime=endTime-startTime;
		Map<String,String> parameters = new HashMap<String ,String>();
		 parameters.put("time(sec)", (detaTime/1000)+"");
		 FlurryAgent.logEvent("Store", parameters);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadStarted);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadProgress);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadComplete);
		mBridge.UnregisterForNotification(otNotificationCenter.FileDownloadFailed);
		mBridge.UnregisterForNotification(otNotificationCenter.DocumentsDoneDownloading);
		super.onDestroy();
	}

	@Override
	public OTBridgeObject getCoreBridge() {

		return null;
	}
	@Override
	public void HandleNotification(otObject in_sender, char[] in_theNotification, otObject in_data) {
		// Sender, name and data are ignored, so any of the five subscribed notifications re-reads
		// the queue total. For example, 3 queued shows "3" on the badge, and 0 hides it.
		int total=DownloadManager2.Instance().getTotalQueued();
		String text=Integer.toString(total);

		if(total==0)
			mBadge.setVisibility(View.GONE);
		else{
			mBadge.setVisibility(View.VISIBLE);
			mBadge.setText(text);
		}
	}
}
