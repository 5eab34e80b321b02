/*
 * Builds the tabbed store screen, where each tab hosts OTFragmentActivity given the launching UID,
 * WindowID and the name of the fragment class to show. onCreate sets the window style, then adds
 * either Featured and Browse tabs or one Featured tab labelled More Books, depending on two
 * DisplayMapping device checks. It then adds Purchased, Updates and Search tabs and picks a
 * starting tab. The static mInstance and public mHandler let other code reach the live screen;
 * MessageHandler forwards a LIBRARYSCREEN kill to LibraryFragment and closes the store.
 */
package quabevio.melvovio.activities.store;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.fragments.Browse;
import quabevio.melvovio.fragments.Featured;
import quabevio.melvovio.fragments.LibraryFragment;
import quabevio.melvovio.fragments.Purchased;
import quabevio.melvovio.fragments.StoreSearch;
import quabevio.melvovio.fragments.Updates;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;

import core.otReader.readerSettings.otReaderSettings;

public class Store extends TabActivity {
	
	/**
	 * Set to the most recently created instance in onCreate and not cleared here.
	 */
	public static Store mInstance = null;
	protected TabHost mTabHost;
	/**
	 * The -1 defaults are replaced from the intent extras in onCreate.
	 */
	protected long mUID = -1;
	protected int mWindowID = -1;
	public MessageHandler mHandler = new MessageHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMapping.Instance().handleOrientationLock(this);

		mInstance = this;
		
		// Extras must not be null; UID and WindowID are copied into every tab's intent.
		Bundle extras = this.getIntent().getExtras();
		mUID = extras.getLong("UID");
		mWindowID = extras.getInt("WindowID");
		
		QuabeVioApplication app = 
			(QuabeVioApplication) this.getApplication();
		// Window features must be requested before setContentView, so this block comes before the
		// layout is set.
		if (app.isHoneycomb()) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setTheme(android.R.style.Theme_Holo_Dialog);
		} else {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Without isHoneycomb, fullscreen follows a boolean reader setting: true forces
			// fullscreen, false forces the status bar to stay visible.
			if (otReaderSettings.Instance().GetBoolForId(191)) {
				this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				this.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				this.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}

		this.setContentView(R.layout.store);
		mTabHost = this.getTabHost();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		TabHost.TabSpec spec;
		
		View tab_layout;
		TextView tabTitle;
		Intent intent;
		// When both device checks are false, Featured and Browse tabs are added; otherwise a
		// single Featured-fragment tab tagged bundles is added.
		if ((!DisplayMapping.Instance().isNook()) && (!DisplayMapping.Instance().isNookTouch())) {

			intent = new Intent().setClass(this, OTFragmentActivity.class);
			intent.putExtra("UID", mUID);
			intent.putExtra("WindowID", mWindowID);
			intent.putExtra("fragmentClassName", Featured.class.getName());
			spec = mTabHost.newTabSpec("featured");
			tab_layout = inflater.inflate(R.layout.featured_tab, null);
			tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
			tabTitle.setText(LocalizedString.Get("Featured"));
			spec.setIndicator(tab_layout);
			spec.setContent(intent);
			mTabHost.addTab(spec);

			intent = new Intent().setClass(this, OTFragmentActivity.class);
			intent.putExtra("UID", mUID);
			intent.putExtra("WindowID", mWindowID);
			intent.putExtra("fragmentClassName", Browse.class.getName());
			spec = mTabHost.newTabSpec("browse");
			tab_layout = inflater.inflate(R.layout.browse_tab, null);
			tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
			tabTitle.setText(LocalizedString.Get("Browse"));
			spec.setIndicator(tab_layout);
			spec.setContent(intent);
			mTabHost.addTab(spec);

		}
		else {
			intent = new Intent().setClass(this, OTFragmentActivity.class);
			intent.putExtra("UID", mUID);
			intent.putExtra("WindowID", mWindowID);
			intent.putExtra("fragmentClassName", Featured.class.getName());
			spec = mTabHost.newTabSpec("bundles");
			tab_layout = inflater.inflate(R.layout.featured_tab, null);
			tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
			tabTitle.setText(LocalizedString.Get("More Books"));
			spec.setIndicator(tab_layout);
			spec.setContent(intent);
			mTabHost.addTab(spec);
		}
		
		intent = new Intent().setClass(this, OTFragmentActivity.class);
		intent.putExtra("UID", mUID);
		intent.putExtra("WindowID", mWindowID);
		intent.putExtra("fragmentClassName", Purchased.class.getName());
		spec = mTabHost.newTabSpec("purchased");
		tab_layout = inflater.inflate(R.layout.purchased_tab, null);
		tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
		// The same Purchased fragment is labelled My Account when the first device check is true.
		if (DisplayMapping.Instance().isNook()) {
			tabTitle.setText(LocalizedString.Get("My Account"));
		}
		else {
			tabTitle.setText(LocalizedString.Get("My Books"));
		}
		spec.setIndicator(tab_layout);
		spec.setContent(intent);
		mTabHost.addTab(spec);
		
		intent = new Intent().setClass(this, OTFragmentActivity.class);
		intent.putExtra("UID", mUID);
		intent.putExtra("WindowID", mWindowID);
		intent.putExtra("fragmentClassName", Updates.class.getName());
		spec = mTabHost.newTabSpec("updates");
		tab_layout = inflater.inflate(R.layout.updates_tab, null);
		tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
		tabTitle.setText(LocalizedString.Get("Updates"));
		spec.setIndicator(tab_layout);
		spec.setContent(intent);
		mTabHost.addTab(spec);
		
		intent = new Intent().setClass(this, OTFragmentActivity.class);
		intent.putExtra("UID", mUID);
		intent.putExtra("WindowID", mWindowID);
		intent.putExtra("fragmentClassName", StoreSearch.class.getName());
		spec = mTabHost.newTabSpec("store_search");
		tab_layout = inflater.inflate(R.layout.store_search_tab, null);
		tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
		tabTitle.setText(LocalizedString.Get("Search"));
		spec.setIndicator(tab_layout);
		spec.setContent(intent);
		mTabHost.addTab(spec);
		// Indexes follow the order tabs were added: with the single-tab branch, index 1 is
		// Purchased. Without it, index 2 is Purchased; but when only the second device check is
		// true, index 2 lands on Updates.
		if (DisplayMapping.Instance().isNook()) {
			mTabHost.setCurrentTab(1);
		} else {
			mTabHost.setCurrentTab(2);
		}
	}
	
	// Message handler class
	protected class MessageHandler extends Handler {
		public MessageHandler() {
			super();
		}

		/**
		 * Only LIBRARYSCREEN kill events are acted on; other events are ignored, and non-event
		 * messages go to the default Handler.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof BaseEvent) {
				if (msg.obj instanceof KillEvent) {
					KillEvent event = (KillEvent) msg.obj;
					if (event.getWhat() == Events.Kill.LIBRARYSCREEN) {
						Subject subject;
						// Relays a new LIBRARYSCREEN kill to the handler of LibraryFragment's
						// static instance, which must exist, then finishes the store.
						subject = new Subject(
								LibraryFragment.mInstance.mHandler);
						KillEvent my_event = new KillEvent(
								Events.Kill.LIBRARYSCREEN, this.toString());
						subject.Notify(my_event);
						Store.this.finish();
					}
				}
			} else {
				super.handleMessage(msg);
			}
		}
	}	
}
