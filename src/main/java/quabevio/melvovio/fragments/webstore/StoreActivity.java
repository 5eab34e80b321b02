/*
 * Runs the store screen: a non-swiping pager of six pages driven by a bottom tab bar, with a
 * download-count badge on the downloads tab. onCreate picks a tablet or phone layout by screen
 * diagonal and routes tab selections through TabHandler, which maps tab ids to pager positions or
 * opens a More popup. On phones the tab set is swapped on orientation change, and the badge
 * methods fall back to position 4 when the bar has no tab at 5. A stopwatch runs between onResume
 * and onPause and is logged in onStop; a customer id that changes across a pause reloads the
 * current page. The inner adapter creates and caches the page fragments, tracks the shown
 * position, and builds each web page's URL.
 */
package quabevio.melvovio.fragments.webstore;

import analytics.CarnivalDelegate;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import quabevio.melvovio.R;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.events.StoreWebFragmentOnResume;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;

import com.google.common.base.Stopwatch;
import com.melvovio.bible.BaseActivity;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import core.otFoundation.application.android.EventLogger;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.DownloadManager2;
import core.otFoundation.settings.MelvoVioAccountManager;
import quabevio.melvovio.store.util.StoreWebUrls;

public class StoreActivity extends BaseActivity
{
	private static final String		TAG													= "StoreActivity";
	/**
	 * Static, so it is shared by every instance; it holds the last tab a dismissed More popup
	 * should reselect, and onCreate resets it to featured.
	 */
	static int bottombar_current_item = R.id.tab_featured;
	/**
	 * Set by the More popup's item listener and read by its dismiss listener, so a dismiss that
	 * follows a pick does not reselect the old tab.
	 */
	static boolean more_menu_selection = false;
	public static final String LIBRARY_BUTTON_LABEL = "library-button-label";

	private NoSwipePager	mViewPager;
	private TextView		mBadge;
	private TextView		mLable;
	private StorePagerAdapter mPagerAdapter;
	/**
	 * These ids are never stored in bottombar_current_item, so a dismissed More popup can never
	 * reselect downloads, updates or More itself.
	 */
	static int[] 			ignore_tab_ids = { R.id.tab_downloads, R.id.tab_updates, R.id.tab_more};
	private String customUrl;
	private LinearLayout	mGoBack;
	public String	mProductUrl;
	private BottomBar 				mBottomBar;
	/**
	 * -1 means no id has been captured yet; onPause stores the id and onResume compares against
	 * it.
	 */
	private long mUserId = -1;
	private String                    mParams;
	/**
	 * Passed to the adapter and on to every page fragment it creates.
	 */
	private int mWindowID = 1;

	// This is to timer usage of store.
	private Stopwatch	 stopwatch;
	
	private OTBridgeableObject mBridgableObject;
	private OTBridgeObject mBridge;

	/**
	 * The first select event reaches TabHandler without a Flurry log; later selections are logged.
	 */
	private boolean isFirstTabSelection = true;

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // The "page" extra sets the initial pager position and defaults to 0, the featured page.
	    int initialTabPosition = getIntent().getIntExtra("page", 0);


        Intent intent = getIntent();
        // A "url" extra replaces the featured page's URL, and a "params" extra is appended to
        // every web page URL in getUrl.
        customUrl = intent.getStringExtra("url");
        mParams = intent.getStringExtra("params");

	    // The theme is set before setContentView so the inflated layout uses it.
	    setTheme(ReadingModeUtils.getInstance().getThemeResId(this));
	    if (UIUtils.getDiagInInches() > 6.0) {
		    setContentView(R.layout.activity_webstore);
	    } else{
	    	setContentView(R.layout.activity_webstore_phone);
		}

		mViewPager = (NoSwipePager) findViewById(R.id.pager);
		mGoBack = (LinearLayout) findViewById(R.id.go_back_one);
		mBadge = (TextView) findViewById(R.id.badge);
		mLable = (TextView) findViewById(R.id.StoreLabel);
		mBottomBar = findViewById(R.id.bottom_bar);

		mGoBack.setOnClickListener(view -> onBackPressed());

		removeDownloadBadge();
		BottomBarTab downloadTab = mBottomBar.getTabAtPosition(5);
		if (downloadTab != null) {
			downloadTab.removeBadge();
		}
		mPagerAdapter = new StorePagerAdapter(this, getSupportFragmentManager(), mWindowID,customUrl);
	        
		mViewPager.setAdapter(mPagerAdapter);
		// Keeps one page on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(1);

		// Created unstarted; onResume starts it, so time is counted only while the activity is
		// resumed.
		stopwatch = Stopwatch.createUnstarted();

		// tab
		mBottomBar.setOnTabReselectListener(tabId -> TabHandler(tabId));
		mBottomBar.setOnTabSelectListener(tabId -> {
			if (isFirstTabSelection) {
				isFirstTabSelection = false;
				TabHandler(tabId);
			} else {
				String tabName = getTitleById(tabId);
				// The title comes from getTitleById in English, so the comparison holds whatever
				// the device language; the account tab is logged as "Purchased".
				if (tabName.equals("Account")) {
					tabName = "Purchased";
				}
				String eventTitle = String.format("Store = Selected Tab: %s", tabName);
				FlurryDelegate.Companion.logEvent(eventTitle);
				TabHandler(tabId);
			}
		});

		bottombar_current_item = R.id.tab_featured;
		// Only phones in landscape switch to the store_tabs set here; onConfigurationChanged
		// handles later rotations.
		if (!(UIUtils.getDiagInInches() > 6.0)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mBottomBar.setItems(R.xml.store_tabs);
			}
		}
		// The pager page is set after the tab listeners are attached and the tab set is chosen.
		mViewPager.setCurrentItem(initialTabPosition);

		// Initiate new flurry log
		FlurryDelegate.Companion.logEvent("Store - Opened Store");
		FlurryDelegate.Companion.logEvent("Store - Store Appeared");
		CarnivalDelegate.Companion.logEvent("Store - Store Appeared");
	}

	/**
	 * Builds an English-locale context so titles are the same on any device language; ids with no
	 * case, such as featured or more, fall back to store_home.
	 */
	public String getTitleById(int tabId) {
		Context context = null;
		Configuration configuration = new Configuration(getResources().getConfiguration());
		configuration.setLocale(new Locale("en"));
		context = createConfigurationContext(configuration);
		int stringId = R.string.store_home;
		switch (tabId) {
			case R.id.tab_search:
				stringId = R.string.search;
				break;
			case R.id.tab_categories:
				stringId = R.string.store_categories;
				break;
			case R.id.tab_downloads:
				stringId = R.string.downloads;
				break;
			case R.id.tab_updates:
				stringId = R.string.store_updates;
				break;
			case R.id.tab_account:
				stringId = R.string.account;
				break;
		}
		return context.getResources().getString(stringId);
	}

	public StorePagerAdapter getPagerAdapter()
	{
		return mPagerAdapter;
	}

	@Override
	public void onStop()
	{
		Map<String, String> p = new ArrayMap<>();
		// The stopwatch is reset after logging so the next visible period starts from zero
		// seconds.
		p.put("time(sec)", "" + stopwatch.elapsed(TimeUnit.SECONDS));
		EventLogger.logEvent("Store", p);

		stopwatch.reset();
		super.onStop();
	}

	@Override
	public void onFileDownloadStarted(final int downloadCount)
	{
		showDownloadBadge(Integer.valueOf(String.valueOf(downloadCount)));
	}

	@Override
	public void onFileDownloadComplete(final int downloadCount, final int total)
	{
		// A count equal to the total leaves the badge unchanged; otherwise 0 clears it and any
		// other value is shown, e.g. total 3 with count 1 shows 1.
		if (total != downloadCount)
		{
			if (downloadCount == 0)
				removeDownloadBadge();
			else
				showDownloadBadge(downloadCount);
		}
	}

	@Override
	public void onProductDownloadFinished(long mProductId)
	{
		mPagerAdapter.downloadFinished(mProductId);

		// The badge is cleared only once the download queue is empty.
		if (DownloadManager2.getInstance().getTotalQueued() == 0)
		{
			removeDownloadBadge();
		}
	}
	
	protected void onLogin() 
	{
		mPagerAdapter.reload(mPagerAdapter.getCurrentIndex());		
	}

	public void onEvent(StoreWebFragmentOnResume event) {

	}

	@Override
	public void onPause()
	{
		stopwatch.stop();
		// Captured here so onResume can detect a sign-in or sign-out that happened while the store
		// was in the background.
		mUserId = MelvoVioAccountManager.getInstance().getCustomerId();
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
	    super.onResume();
		stopwatch.start();
		// Check if the user id has updated - if so, refresh the active webpage fragment
		long tempUserId = MelvoVioAccountManager.getInstance().getCustomerId();
		// The -1 guard means the first resume never reloads; e.g. pausing with id 7 and resuming
		// with id 9 reloads the page and stores 9.
		if (mUserId != -1 && tempUserId != mUserId)
		{
			// User has updated - refresh webfragment
			mPagerAdapter.reload(mPagerAdapter.getCurrentIndex());
			
			// Set new user id
			mUserId = tempUserId;
		}

		DisplayMapping.Instance().handleFullscreenSetting(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only phones change tab sets; tablets keep the layout's bar in both orientations.
		if (!(UIUtils.getDiagInInches() > 6.0)) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The index is read before setItems so that, if the downloads page (5) was
				// showing, the downloads tab can be reselected on the new set.
				int curIndex = mViewPager.getCurrentItem();
				mBottomBar.setItems(R.xml.store_tabs);
				if (curIndex == 5) {
					mBottomBar.selectTabWithId(R.id.tab_downloads);
				}
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				// When the downloads page is showing, tab 4 is selected and the pager is then set
				// back to 5, so downloads stays visible after the switch to the phone set.
				if (mViewPager.getCurrentItem() == 5) {
					mBottomBar.selectTabAtPosition(4);
					mViewPager.setCurrentItem(5);
				}
				mBottomBar.setItems(R.xml.store_tabs_phone);
			}
		}
	}

	private void removeDownloadBadge()
	{
		// When the bar has no tab at position 5, the badge goes on the tab at position 4.
		BottomBarTab downloadTab = mBottomBar.getTabAtPosition(5);
		if (downloadTab != null) {
			downloadTab.removeBadge();
		} else {
			mBottomBar.getTabAtPosition(4).removeBadge();
		}
	}

	private void showDownloadBadge(final int downloadCount)
	{
		BottomBarTab downloadTab = mBottomBar.getTabAtPosition(5);
		if (downloadTab != null) {
			downloadTab.setBadgeCount(downloadCount);
		} else {
			mBottomBar.getTabAtPosition(4).setBadgeCount(downloadCount);
		}
	}
	
	@Override 
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		// Back is first offered to the current web page; when it handles it, the short-circuit
		// below skips super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Let the current web page handle back navigation first
			int i = mPagerAdapter.getCurrentIndex();
			Fragment f = mPagerAdapter.getItem(i);
			
			if (f instanceof StoreWebFragment)
			{
				boolean back = ((StoreWebFragment)f).handleBackPressed();
				if (back == true)
				{
					result = true;
				}
			}
		}
		
		return result || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	}

    public int getCurrentIndex()
    {
        return mPagerAdapter.getCurrentIndex();
    }

    private void TabHandler(@IdRes int tabId) {
		// Tabs outside ignore_tab_ids become the tab a dismissed More popup restores.
		if (!ArrayUtils.contains(ignore_tab_ids, tabId)) // we can't resume some of those ids
		{
			bottombar_current_item = tabId;
		}

		// Maps each tab to a pager position 0–5 that matches the adapter's TITLES order; More
		// moves the pager only through its popup.
		switch (tabId) {
			case R.id.tab_featured:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.tab_categories:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.tab_search:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.tab_updates:
				mViewPager.setCurrentItem(3);
				break;
			case R.id.tab_account:
				mViewPager.setCurrentItem(4);
				break;
			case R.id.tab_downloads:
				FlurryDelegate.Companion.logEvent("Store - show downloads");
				mViewPager.setCurrentItem(5);
				break;
			case R.id.tab_more: {
				BottomBarTab tab = mBottomBar.getTabAtPosition(4);
				PopupMenu popup = new PopupMenu(this, tab);
				popup.getMenuInflater().inflate(R.menu.store_more_menu, popup.getMenu());
				popup.setOnDismissListener(view -> {
					if (!more_menu_selection) { // if the user touches outside the popup menu pick what was selected
						int current_view = mViewPager.getCurrentItem();
						if ((current_view != 3) && (current_view != 5)) // don't change if updates or more have already been selected.
						{
							mBottomBar.selectTabWithId(bottombar_current_item);
						}
					}
				});
				// Updates and downloads move the pager and mark a selection; any other item
				// returns false and leaves the flag clear.
				popup.setOnMenuItemClickListener(item -> {
					switch (item.getItemId()) {
						default:
							more_menu_selection = false;
							return false;
						case R.id.updates:
							mViewPager.setCurrentItem(3);
							more_menu_selection = true;
							return true;
						case R.id.downloads:
							mViewPager.setCurrentItem(5);
							more_menu_selection = true;
							return true;
					}
				});
				// Cleared before showing so a true value left by an earlier popup cannot block the
				// restore on dismiss.
				more_menu_selection = false;
				popup.show();
				break;
			}
		}
	}

    /**
     * 
     * Adapter which returns pages and titles.
     *
     *
     */
	public class StorePagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Page positions; they must match the TITLES order and TabHandler's mapping.
		 */
		private static final int SEARCH_INDEX = 2;
		private final int UPDATE_INDEX = 3;
		private static final int ACCOUNT_INDEX = 4;

		/**
		 * Its length sets the page count at six; position 5, the last, is the downloads page.
		 */
		private final int[] TITLES = new int[] {
                R.string.messages_featured,
                R.string.store_categories,
                R.string.search,
                R.string.store_updates,
                R.string.account,
                R.string.store_downloads
        };
		
		/**
		 * Indexed by page position for web pages only: entry 3 is empty because the updates page
		 * is not a web page, and there is no entry for position 5.
		 */
		private final CharSequence[] URLS = new CharSequence[] {
	            StoreWebUrls.featured(),
	            StoreWebUrls.categories(),
	            StoreWebUrls.search(),
	            "",
	            StoreWebUrls.account()
	    };
		
		private Context mContext;
		private int mWindowId;
		private String customUrl;
		/**
		 * Fragments cached by position; getItem fills it lazily and downloadFinished walks every
		 * entry.
		 */
		private final SparseArray<Fragment> fragments;
		/**
		 * Stays -1 until setPrimaryItem first runs.
		 */
		private int currentIndex;
		private Fragment CurrentPrimaryItem;
		
		public StorePagerAdapter(Context activity, FragmentManager fm, int windowId, String customUrl)
		{
			super(fm);
			this.fragments = new SparseArray<>();
			this.currentIndex = -1;
			CurrentPrimaryItem = null;
			mContext = activity;
			mWindowId = windowId;
            this.customUrl = customUrl;
		}

		public void reload(int pageNum)
		{
			beginFragmentLoad(pageNum);
		}
		
		public void downloadFinished(long mProductId)
		{
			Fragment fragment;

			for (int i = 0; i < this.fragments.size(); i++)
			{
				fragment = this.fragments.get(this.fragments.keyAt(i));

				if (fragment instanceof StoreWebFragment)
				{
					((StoreWebFragment) fragment).downloadFinished(mProductId);
				}
			}
		}

		public int getCurrentIndex()
		{
			return currentIndex;
		}

		@Override
		public int getCount()
		{
			return TITLES.length;
		}


		/**
		 * Reads FragmentPagerAdapter's private mCurrentPrimaryItem field; any failure prints the
		 * stack trace and yields null.
		 */
		private Fragment getCurrentPrimaryItemByReflection () {
			try{
				Class targetClass = StorePagerAdapter.class.getSuperclass();
				Field field = targetClass.getDeclaredField("mCurrentPrimaryItem");
				field.setAccessible(true);
				Object fieldValue = field.get(this);

				System.out.println("fieldValue = "+fieldValue);
				Fragment fragment = (Fragment) fieldValue;
				return  fragment;
			}catch (Throwable e){
				e.printStackTrace();
			}
			return null;
		}
		public
		Fragment getCurrrentPrimaryItem(){
			return CurrentPrimaryItem;
		}

		@Override
		public void setPrimaryItem(ViewGroup container,int position,Object object){
			Fragment next = (Fragment) object;

			// The superclass field is read before super.setPrimaryItem, which replaces it, so it
			// still holds the previously shown fragment.
			CurrentPrimaryItem = getCurrentPrimaryItemByReflection();

			super.setPrimaryItem(container,position,object);

			// Only a change of fragment reloads the page; e.g. moving from page 0 to 2 reloads
			// page 2's web view once, and repeated calls for page 2 do nothing.
			if(next != CurrentPrimaryItem){
				if(next != null && (next instanceof StoreWebFragment)){
					StoreWebFragment fragment = (StoreWebFragment) next;
					if (fragment.getWebview() != null){
						fragment.reload();
					}
				}

				currentIndex = position;
				CurrentPrimaryItem = next;
			}
		}
		private void beginFragmentLoad(int pageNumber)
		{
			// Only web pages reload; the updates and downloads pages are left unchanged.
			Fragment fragment = getItem(pageNumber);
			if (fragment instanceof StoreWebFragment)
			{
				StoreWebFragment webFragment = (StoreWebFragment) fragment;
				webFragment.reload();
			}
		}
		
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = fragments.get(position);

	        if(fragment == null)
	        {
	        	// Position 3 is tested first so the updates page is not built as a web page, even
	        	// though 3 is below the last index.
	        	if (position == UPDATE_INDEX)
	        	{
	        		fragment = StoreUpdatesFragment.newInstance(mWindowId);
				}
	        	else if (position < (TITLES.length-1)) {
					// Of the two flags, the first is true here only for the account page and the
					// second only for search.
					fragment = StoreWebFragment.newInstance(StoreActivity.this, position, mWindowId, getUrl(position), position == UPDATE_INDEX || position == ACCOUNT_INDEX, position == SEARCH_INDEX);
				}
	        	else
	        	{
		        	fragment =  StoreWebDownload.newInstance(mWindowId);
				}
	        	
				// Cached so later calls and downloadFinished reach the same instance.
				fragments.put(position, fragment);
	        }

	        return fragment;
		}

		private String getUrl(int position) {
            // The custom URL replaces only the featured page's URL, and mParams, read from the
            // enclosing activity, is appended to whichever URL results.
            String url = String.valueOf(URLS[position]);
            if (position == 0 && customUrl != null) {
                url = customUrl;
            }
		    if (mParams != null) {
                url += mParams;
            }
		    return url;
        }


		@Override
		public String getPageTitle(int position)
		{
			return mContext.getString(TITLES[position]);
		}

	}
}
