/*
 * Shows the store as a set of swipeable tabs, each backed by its own fragment. onCreate reads the
 * UID, WindowID and RequestedTab arguments. onCreateView uses them to build the tab host, the
 * pager and a StoreViewPager$TabsAdapter that links the two, adds one page per store section and
 * picks the starting tab. Between onResume and onPause a bridge object listens for download queue
 * changes, and HandleNotification refreshes the badge on the Downloads tab. onBackPressed steps
 * back inside a nested store list, or pops the whole store. onDestroy tells the store and catalog
 * managers that the store has closed.
 */
package quabevio.melvovio.fragments.store;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.BackPressHandler;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.shared.AppContext;
import quabevio.melvovio.shared.DeviceInfo;
import quabevio.melvovio.shared.Localizer;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;
import core.otFoundation.application.DownloadNotifications;
import core.common.download.DownloadManager;
import core.otFoundation.object.otObject;
import core.common.store.CatalogManager;
import core.common.store.StoreManager;
import core.user.settings.AppSettings;

public class StoreViewPager extends OTFragment implements OTBridgeableObject {

    public StoreViewPagerHelper fragmentHelper = new StoreViewPagerHelper(this);
    protected TabHost tabHost;
    protected ViewPager pager;
    protected StoreViewPager$TabsAdapter adapter;
    /**
     * These -1 and 0 defaults hold only until onCreate replaces them with values from the fragment
     * arguments, so onCreate must run before onCreateView copies them into each tab's Bundle.
     */
    protected long uid = -1;
    protected int windowId = -1;
    protected int requestedTab = 0;
    protected TextView badgeView;
    private View downloadsTabView;
    /**
     * Holds a value only between onResume and onPause; it is null before the first resume and
     * after each pause.
     */
    private OTBridgeObject notifier;

    @Override
    public OTBridgeObject getCoreBridge() {
        return notifier;
    }


    @Override
    public void HandleNotification(otObject notification, char[] characters, otObject emitter) {
// Fires for DOWNLOAD_ADDED, DOWNLOAD_REMOVED and DOWNLOAD_COMPLETED once onResume has registered
// them. It relies on badgeView and downloadsTabView, which onCreateView sets. A count of 0 hides
// the badge; a count of 3 shows it with the text "3".
int totalDocuments = DownloadManager.Instance().GetTotalDocumentsPendingDownloadInQueue();
if (totalDocuments == 0) {
    badgeView.setVisibility(View.GONE);
} else {
    badgeView.setVisibility(View.VISIBLE);
    String text = Integer.toString(totalDocuments);
    badgeView.setText(text);
}

// Animate updated downloads tab
Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
// downloadsTabView is the Downloads tab indicator cached in onCreateView, so the whole tab pulses
// on every queue change, even when the count stays the same.
downloadsTabView.startAnimation(animation);
	}
	
	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}
	
    @Override
public void onBackPressed() {

    // The adapter returns the fragment it last recorded for the current tab index. If that is null
    // or not a StoreListFragment, instanceof fails and the store is popped.
    Fragment currentFragment = adapter.getCurrentFragment();
    // A depth above 1 means the list has gone below its root. For example, at depth 2 the list
    // handles Back itself, while at depth 1 the whole store is popped.
    if (currentFragment instanceof StoreListFragment && ((StoreListFragment) currentFragment).navigationDepth > 1) {
        ((BackPressHandler)adapter.getCurrentFragment()).onBackPressed();
    } else {
        getContainer().pop(this);
    }

}	

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		uid = args.getLong("UID");
		windowId = args.getInt("WindowID");
		requestedTab = args.getInt("RequestedTab");
	}
	
    @Override
    public void onDestroy()
    {
		super.onDestroy();

        // Both managers get the same STORE_CLOSED notification, with no notification object or
        // emitter.
        StoreManager.Instance().HandleNotification(null, DownloadNotifications.STORE_CLOSED, null);
        CatalogManager.Instance().HandleNotification(null, DownloadNotifications.STORE_CLOSED, null);

        AppContext.Instance().GetAsQuabeVioActivity().getApp().purgeMailBoxs();
    }

    @Override
	public void onResume()
	{
		super.onResume();
        // A new bridge object is made on each resume, and onPause drops the reference, so download
        // notifications reach this fragment only while it is resumed.
        notifier = new OTBridgeObject( this );
        notifier.RegisterForNotification(DownloadNotifications.DOWNLOAD_ADDED);
        notifier.RegisterForNotification(DownloadNotifications.DOWNLOAD_REMOVED);
        notifier.RegisterForNotification(DownloadNotifications.DOWNLOAD_COMPLETED);

// Recalculate the pending-download count:
int totalDocuments = DownloadManager.Instance().GetTotalDocumentsPendingDownloadInQueue();
// This repeats the badge logic of HandleNotification, so a change in the queue while the store was
// paused shows up as soon as it comes back.
if (totalDocuments == 0) {
    badgeView.setVisibility(View.GONE);
} else {
    badgeView.setVisibility(View.VISIBLE);
    String text = Integer.toString(totalDocuments);
    badgeView.setText(text);
}
    }

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tag saved here is restored by setCurrentTabByTag in onCreateView, which takes
		// precedence over requestedTab.
		outState.putString("tab", tabHost.getCurrentTabTag());
	}

	@Override
	public void onPause() {
		super.onPause();
                notifier = null;
	}

	@Override
	public void reset()
	{
		
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		
		
        // The view is inflated without a parent because it is placed into wrapper at the end.
        TabHost v = (TabHost) inflater.inflate(R.layout.store_view_pager, null, false);
        tabHost = (TabHost)v.findViewById(android.R.id.tabhost);
        // setup() must be called before any tab is added, because this TabHost is found with
        // findViewById and not managed by a TabActivity.
        tabHost.setup();

        pager = (ViewPager)v.findViewById(R.id.pager);
        // The adapter constructor makes itself the pager's adapter and the listener for both tab
        // and page changes, so each addTab call below also adds a page.
        adapter = new StoreViewPager$TabsAdapter(getActivity(), tabHost, pager);
		
        QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();

        // Featured Tab

        Bundle featuredArgs = new Bundle();
        featuredArgs.putLong("UID", uid);
        featuredArgs.putInt("WindowID", windowId);
        featuredArgs.putString("fragmentClassName", Featured.class.getName());
        
        View indicator = inflater.inflate(R.layout.featured_tab, null);
        TextView tv = (TextView)indicator.findViewById(R.id.tabTitle);
        tv.setText(Localizer.Get("Featured"));
        tv.setSingleLine(true);
        // On phones each tab title is set to 4pt, so that it can fit in a narrow tab.
        if (!app.isTablet()) {
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        }
        
      // Hide the title text in landscape on phones:
      if (!app.isTablet() && DeviceInfo.Instance().isHorizontal()) {
    	  tv.setVisibility(View.GONE);
      }

        // Tab tags such as "featured" are what onSaveInstanceState stores and setCurrentTabByTag
        // looks up. Renaming a tag breaks the restore of a saved state.
        adapter.addTab(tabHost.newTabSpec("featured").setIndicator(indicator),
                Featured.class, featuredArgs);

        // Browse Tab

        Bundle browseArgs = new Bundle();
        browseArgs.putLong("UID", uid);
        browseArgs.putInt("WindowID", windowId);
        browseArgs.putString("fragmentClassName", Browse.class.getName());
        
        indicator = inflater.inflate(R.layout.browse_tab, null);
        tv = (TextView)indicator.findViewById(R.id.tabTitle);
        tv.setText(Localizer.Get("Browse"));
        tv.setSingleLine(true);
        if (!app.isTablet()) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        }


        adapter.addTab(tabHost.newTabSpec("browse").setIndicator(indicator),
                Browse.class, browseArgs);

        // Purchased Tab

        Bundle purchasedArgs = new Bundle();
        purchasedArgs.putLong("UID", uid);
        purchasedArgs.putInt("WindowID", windowId);
        purchasedArgs.putString("fragmentClassName", Purchased.class.getName());
        
        indicator = inflater.inflate(R.layout.purchased_tab, null);
        tv = (TextView)indicator.findViewById(R.id.tabTitle);
        tv.setText(Localizer.Get("Purchased"));
        tv.setSingleLine(true);
        if (!app.isTablet()) {
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        }


        adapter.addTab(tabHost.newTabSpec("purchased").setIndicator(indicator),
                Purchased.class, purchasedArgs);

        // Updates Tab

        Bundle updatesArgs = new Bundle();
        updatesArgs.putLong("UID", uid);
        updatesArgs.putInt("WindowID", windowId);
        updatesArgs.putString("fragmentClassName", Updates.class.getName());
        
        indicator = inflater.inflate(R.layout.updates_tab, null);
        tv = (TextView)indicator.findViewById(R.id.tabTitle);
        tv.setText(Localizer.Get("Updates"));
        tv.setSingleLine(true);
        if (!app.isTablet()) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        }


        adapter.addTab(tabHost.newTabSpec("updates").setIndicator(indicator),
                Updates.class, updatesArgs);

        // Search Tab

        if (!DeviceInfo.Instance().isNook()) {
        	Bundle searchArgs = new Bundle();
        	searchArgs.putLong("UID", uid);
        	searchArgs.putInt("WindowID", windowId);
        	searchArgs.putString("fragmentClassName", StoreSearch.class.getName());
        
        	indicator = inflater.inflate(R.layout.store_search_tab, null);
        	tv = (TextView)indicator.findViewById(R.id.tabTitle);
        	tv.setText(Localizer.Get("Search"));
        	tv.setSingleLine(true);
        	if (!app.isTablet()) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        	}
         
        	adapter.addTab(tabHost.newTabSpec("store_search").setIndicator(indicator),
                StoreSearch.class, searchArgs);
        }

        // Downloads Tab
        
        Bundle downloadsArgs = new Bundle();
        downloadsArgs.putLong("UID", uid);
        downloadsArgs.putInt("WindowID", windowId);
        downloadsArgs.putString("fragmentClassName", DownloadListFragment.class.getName());
        
        indicator = inflater.inflate(R.layout.downloads_tab, null);
        tv = (TextView)indicator.findViewById(R.id.tabTitle);
        tv.setText(Localizer.Get("Downloads"));
        tv.setSingleLine(true);
        
        // cache this to animate it when the download queue changes:
downloadsTabView = indicator;
        
        // Assigning badge view:
badgeView = (TextView) indicator.findViewById(R.id.badge);

// Hide it initially:
badgeView.setVisibility(View.GONE);

        
        if (!app.isTablet()) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        }

        adapter.addTab(tabHost.newTabSpec("downloads").setIndicator(indicator),
                DownloadListFragment.class, downloadsArgs);

        if (savedInstanceState != null) {
            // A saved state wins over the requested tab, so the tab the user last viewed returns
            // after the fragment is recreated.
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        
        // Without a saved tab; when requestedTab is not below the tab count, the first tab is shown.
        else if (adapter.getCount() > requestedTab) {
        	tabHost.setCurrentTab(requestedTab);
        } else {
        	tabHost.setCurrentTab(0);
        }
        
        // wrapper is declared outside this class. The inflated TabHost is added to it at full
        // width and height, and the wrapper is what the fragment returns as its view.
        wrapper = new otFragmentViewWrapper(getActivity(), this);
        wrapper.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return wrapper;
    }
    
	@Override
	public void styleWindowForActivity(Activity activity) {

	    // Tablets other than the Nook Touch show the store as a Holo dialog. All other devices
	    // follow the full-screen setting. requestWindowFeature must run before the activity sets
	    // its content view.
	    if (DeviceInfo.Instance().isTablet() && !DeviceInfo.Instance().isNookTouch()) {
	        activity.requestWindowFeature( Window.FEATURE_NO_TITLE );
	        activity.setTheme(android.R.style.Theme_Holo_Dialog);
	    } else {
	        activity.requestWindowFeature( Window.FEATURE_NO_TITLE );
	        // Setting 191 selects full-screen mode
	        if(AppSettings.Instance().GetBoolForId(191)) {
	            // Each branch clears the opposite flag before it adds its own, so only one of
	            // FULLSCREEN and FORCE_NOT_FULLSCREEN is ever set.
	            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	        else {
	            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        }
	    }

	}    
}
