/*
 * Hosts the store's list fragments as tabs, with TabsAdapter keeping a TabHost and a ViewPager on
 * the same index. onCreateView adds Featured and Browse unless the device is a Nook, then always
 * Purchased, Updates and StoreSearch, each given this fragment's UID and window id. Selecting a
 * page calls init on the shown list when it is first displayed, or when it is Purchased and
 * reloadPurchasedItems is set. Back goes to the current list when it is nested and pops this
 * container otherwise. A library-screen kill message is passed on to LibraryFragment before this
 * container pops.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otReader.readerSettings.otReaderSettings;

import java.util.ArrayList;

public class StoreViewPager extends OTFragment
{
	protected ViewPager mViewPager;
	protected TabsAdapter mTabsAdapter;
	protected TabHost mTabHost;
	/**
	 * Public so other code can post events to this pager; MessageHandler decides which of them
	 * act.
	 */
	public MessageHandler mHandler = new MessageHandler();
	/**
	 * Both stay -1 until onCreate copies them from the arguments; onCreateView then puts them into
	 * every tab's bundle.
	 */
	protected long mUID = -1;
	protected int mWindowID = -1;
	
    /**
     * Tab index and page index are the same number, so tabs in the TabHost and entries in mTabs
     * must be added in the same order, which addTab does. The two listeners call each other with
     * the same index, so selecting either side leaves both on it.
     */
    public static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

        /**
         * Tag, fragment class and arguments of one tab, plus the last fragment instance the pager
         * produced for it; fragment stays null until that page is created.
         */
        static final class TabInfo {
         
			private final String tag;
            private final Class<?> clss;
            private final Bundle args;
            public Fragment fragment;
            
            TabInfo(String _tag, Class<?> _class, Bundle _args) {
            
				tag = _tag;
                clss = _class;
                args = _args;
            }
        }

        /**
         * Every TabHost tab needs content, but the real content lives in the ViewPager, so each
         * tab gets an empty view with zero minimum size.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
               View v = new View(mContext);
               v.setMinimumWidth(0);
               v.setMinimumHeight(0);
               return v;
            }
         }

        /**
         * Registers itself as the tab listener, the pager adapter and the page listener.
         * onCreateView calls setup on the TabHost before building this adapter, which TabHost
         * needs before any tab is added.
         */
        public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
        }

        /**
         * The spec gets dummy content for the TabHost, and notifyDataSetChanged makes the pager
         * pick up the new page count.
         */
        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
        	
        	TabInfo info = mTabs.get(position);
        	// Kept so getCurrentFragment can return it. FragmentPagerAdapter calls getItem only
        	// when no fragment exists for that position; instantiateItem records restored ones.
        	info.fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
			return info.fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mTabs.get(position).fragment = (Fragment) item;
            return item;
        }
        
        
        /**
         * Uses the TabHost's current tab as the index into mTabs; the result is null if that
         * page's fragment has not been created yet.
         */
        public Fragment getCurrentFragment()
        {
        	int position = mTabHost.getCurrentTab();
        	TabInfo info = mTabs.get(position);
        	return info.fragment;
        }

        @Override
        public void onTabChanged(String tabId) {
            int position = mTabHost.getCurrentTab();
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

		@Override
        public void onPageSelected(int position) {
           // Block descendant focus while switching tabs so the tab widget
           // does not pull focus out of the ViewPager.
           TabWidget widget = mTabHost.getTabWidget();
           int oldFocusability = widget.getDescendantFocusability();
           widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
           mTabHost.setCurrentTab(position);
           widget.setDescendantFocusability(oldFocusability);
            
           // Initialize the fragment on its first display, or reload the
           // Purchased tab when its items are flagged for reloading.
           StoreListFragment sf = (StoreListFragment)getCurrentFragment();
           if(sf != null )
           {
        	   if(sf.FirstTimeDisplayed || (sf instanceof Purchased && StoreListFragment.reloadPurchasedItems))
        	   {
        		   sf.init();
        	   }
           }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
    
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Arguments are required here; their UID and WindowID are copied into every tab's bundle
		// in onCreateView.
		Bundle b = getArguments();
		mUID = b.getLong("UID");
		mWindowID = b.getInt("WindowID");
	}

	
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	
		TabHost myLayout = (TabHost) inflater.inflate(R.layout.store_view_pager, null, false);

        mTabHost = (TabHost)myLayout.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mViewPager = (ViewPager)myLayout.findViewById(R.id.pager);
		
        mTabsAdapter = new TabsAdapter(getActivity(), mTabHost, mViewPager);

      	QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
        
      
      	// Featured and Browse exist only off the Nook, so Purchased is tab 0 on a Nook and tab 2
      	// elsewhere.
      	if (!DisplayMapping.Instance().isNook())
      	{  
      		Bundle bundle = new Bundle();
      		bundle.putLong("UID", mUID);
      		bundle.putInt("WindowID", mWindowID);
      		bundle.putString("fragmentClassName", Featured.class.getName()); 	
      		View tab_layout = inflater.inflate(R.layout.featured_tab, null);    
      		TextView tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
      		tabTitle.setText(LocalizedString.Get("Featured"));
      		// On non-tablet devices each tab title is shrunk to 4 points.
      		if (!app.isTablet())
      			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
      		mTabsAdapter.addTab(mTabHost.newTabSpec("featured").setIndicator(tab_layout), Featured.class, bundle);

      		bundle = new Bundle();
      		bundle.putLong("UID", mUID);
      		bundle.putInt("WindowID", mWindowID);

      		bundle.putString("fragmentClassName", Browse.class.getName()); 	
      		tab_layout = inflater.inflate(R.layout.browse_tab, null);   
      		tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
      		tabTitle.setText(LocalizedString.Get("Browse"));
      		if (!app.isTablet())
      			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
      		mTabsAdapter.addTab(mTabHost.newTabSpec("browse").setIndicator(tab_layout), Browse.class, bundle);
      	}
      	
		Bundle bundle = new Bundle();
 		bundle.putLong("UID", mUID);
 		bundle.putInt("WindowID", mWindowID);
 		bundle.putString("fragmentClassName", Purchased.class.getName());
		View tab_layout = inflater.inflate(R.layout.purchased_tab, null);   
		TextView tabTitle = (TextView) tab_layout.findViewById(R.id.tabTitle);
		tabTitle.setText(LocalizedString.Get("Purchased"));		
		if (!app.isTablet())
			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
		mTabsAdapter.addTab(mTabHost.newTabSpec("purchased").setIndicator(tab_layout), Purchased.class, bundle);

		bundle = new Bundle();
		bundle.putLong("UID", mUID);
		bundle.putInt("WindowID", mWindowID);
		bundle.putString("fragmentClassName", Updates.class.getName()); 	
		tab_layout = inflater.inflate(R.layout.updates_tab, null);       
 		tabTitle = (TextView)tab_layout.findViewById(R.id.tabTitle);
 		tabTitle.setText(LocalizedString.Get("Updates"));
 		if (!app.isTablet())
			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
 		mTabsAdapter.addTab(mTabHost.newTabSpec("updates").setIndicator(tab_layout), Updates.class, bundle);

		Bundle bundle2 = new Bundle();
		bundle2.putLong("UID", mUID);
		bundle2.putInt("WindowID", mWindowID);
		bundle2.putString("fragmentClassName", StoreSearch.class.getName()); 	
		tab_layout = inflater.inflate(R.layout.store_search_tab, null);   
		tabTitle = (TextView)tab_layout.findViewById(R.id.tabTitle);	 
 		tabTitle.setText(LocalizedString.Get("Search"));
 		if (!app.isTablet())
			tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PT, 4);
        mTabsAdapter.addTab(mTabHost.newTabSpec("store_search").setIndicator(tab_layout), StoreSearch.class, bundle2);

	
        
   
    	 // A restored fragment reselects the tab whose tag onSaveInstanceState stored; a fresh one
    	 // starts on the first tab.
    	 if (savedInstanceState != null)
         mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    	 else
    	 mTabHost.setCurrentTab(0);
    	 wrapper = new otFragmentViewWrapper(getActivity(), this);
    	 wrapper.addView(myLayout,  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
    
    	 return wrapper;
	}     
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    

	@Override
	public void styleWindowForActivity(Activity activity) {
		// Tablets other than the Nook Touch get a title-less Holo dialog theme. Every other device
		// gets no title, with fullscreen or forced non-fullscreen flags chosen by the reader
		// setting with id 191.
		if(DisplayMapping.Instance().isTablet() && !DisplayMapping.Instance().isNookTouch())
		{
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.setTheme(android.R.style.Theme_Holo_Dialog);
		}
		else
		{	
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (otReaderSettings.Instance().GetBoolForId(191))
			{
				// Fullscreen: hide the notification bar.
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}
	
	@Override
	public Rect contentSizeForPopup() {
		
		return null;
	}
	
	 @Override 
	public void onBackPressed()
	 {
		 // A nested store list goes back one level; otherwise pop this
		 // container off the stack.
		 StoreListFragment sf = (StoreListFragment)((TabsAdapter) mViewPager.getAdapter()).getCurrentFragment();
		 if(sf.mLevel > 1)
		 {
			((OTFragmentInterface)((TabsAdapter) mViewPager.getAdapter()).getCurrentFragment()).onBackPressed() ;
		 }
		 else
		 {
			getContainer().pop(this);
		 }
	 }
 
	
	/**
	 * Messages that are not BaseEvents go to the Handler superclass. Among BaseEvents, only a
	 * KillEvent for the library screen acts; any other is dropped.
	 */
	protected class MessageHandler extends Handler {
		
        public MessageHandler() {
  
        
       
        }
        
        @Override
        public void handleMessage(Message msg) {
           
             if(msg.obj instanceof BaseEvent) {
                    if(msg.obj instanceof KillEvent) {
                    	 
                         final KillEvent event = (KillEvent) msg.obj;
                                  if(event.getWhat()== Events.Kill.LIBRARYSCREEN){
                                          // A new library-screen KillEvent, tagged with this
                                          // handler's string form, is sent to LibraryFragment's
                                          // handler before this pager pops itself from its
                                          // container.
                                          final Subject subject = new Subject(LibraryFragment.mInstance.mHandler);
                                          final KillEvent my_event = new KillEvent(Events.Kill.LIBRARYSCREEN, this.toString());
                                          subject.Notify(my_event);
                                       getContainer().pop( StoreViewPager.this );
                                  }
                    }
             } else {
                  super.handleMessage(msg);
             }  
       } 
  }
	
 
	

}
