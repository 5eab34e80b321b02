/*
 * Runs the main reading plans screen: a tabbed pager of three pages (featured, my plans,
 * categories) under a header card for the default plan. The card shows the plan's name and
 * progress, and its image URL is resolved on a background AsyncTask, then sent back on EventBusRP
 * to onEvent. The fragment stays registered on both event buses from onCreate to onDestroy. It
 * also listens for library notifications and turns document adds into ReadingPlansReloadEvent.
 * Each onResume may open another screen: details for a passed TEMPLATE_ID, a requested tab, or on
 * first run the last opened plan from shared preferences. The arguments are reset after use so a
 * later resume does not repeat the action.
 */
package quabevio.melvovio.fragments.nrp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentBurgerMenu;
import quabevio.melvovio.activities.OTFragmentPopup;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.nrp.callbacks.FeaturedTemplatesDataCallback;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.ReadingPlansReloadEvent;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.squareup.picasso.Picasso;

import core.otFoundation.application.otNotificationCenter;

import unnamed.StringListHolder;
import unnamed.JsonArray;
import unnamed.OTBaseObject;
import unnamed.ReadingPlan2;
import unnamed.DailyReadingManager;
import unnamed.ReadingTemplate;
import unnamed.ReadingTemplateEntry;
import unnamed.ServiceUrls;

@SuppressWarnings("unused")
public class ReadingPlansMainFragment extends OTFragment  {
	/**
	 * Shared preferences key whose long value, when not -1, names the plan reopened on this
	 * fragment's first resume.
	 */
	public static final String LAST_OPENED_READING_PLAN = "LAST_OPENED_READING_PLAN";

	private ViewPager mViewPager;
	private TabLayout mTabLayout;
	private View mDefaultItem;
	private BaseTextView mDefaultTitle;
	private ImageView mDefaultImage;
	private ProgressBar mDefaultProgress;
	private int mWindowID;
    /**
     * -1 means no tab was requested; it is reset to -1 after one use.
     */
    private int mStartTab;
    private String mSource;
	private LibraryUpdateListener mLibraryUpdateListener;
    /**
     * Cleared on the first resume, and also when a requested tab is applied, so the last opened
     * plan is never reopened after an explicit tab choice.
     */
    private boolean mInitalRun = true;

	FeaturedTemplatesDataCallback mAllDocumentCallbacks;

	public static class DefaultImageUrlTask extends AsyncTask<Long, Void, String> {

        @Override
        protected String doInBackground(Long... params) {
            // Returns null when the template id is unknown, so onPostExecute posts nothing and the
            // header image is left unchanged.
            long templateID = params[0];

            ReadingTemplate template = (ReadingTemplate) DailyReadingManager.getInstance().findTemplateById(templateID);
            if(template == null) {
                return null;
            }

            String url = ServiceUrls.getPlanImageUrl(3, templateID);

            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            if(result != null) {
                // Runs on the main thread and reaches onEvent(DefaultImageUrlLoaded) on each
                // registered subscriber, including this fragment, which registers in onCreate.
                EventBusRP.getDefault().post(new DefaultImageUrlLoaded(result));
            }
        }
    }

    public static class DefaultImageUrlLoaded {
        public String url;

        public DefaultImageUrlLoaded(String url) {
            this.url = url;
        }
    }

	public ReadingPlansMainFragment() {
        //Required empty public constructor
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration spans onCreate to onDestroy rather than resume to pause, so image URLs that
		// arrive while the fragment is paused are still applied.
		UXEventBus.getDefault().register(this);
		EventBusRP.getDefault().register(this);
		// The listener registers itself in its constructor; onDestroy's close call is the matching
		// unregister.
		mLibraryUpdateListener = new LibraryUpdateListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UXEventBus.getDefault().unregister(this);
		EventBusRP.getDefault().unregister(this);
		mLibraryUpdateListener.close();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.nux_readingplans_main_fragment, container, false);
        mWindowID = getArguments().getInt("WindowID");
        mStartTab = getArguments().getInt("tab", -1);

		mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
		mTabLayout = (TabLayout)mRootView.findViewById(R.id.tab_layout);

		mDefaultItem = mRootView.findViewById(R.id.default_plan);
		mDefaultTitle = (BaseTextView)mRootView.findViewById(R.id.default_plan_title);
		mDefaultImage = (ImageView)mRootView.findViewById(R.id.default_plan_image);
		mDefaultProgress = (ProgressBar)mRootView.findViewById(R.id.plan_progress);

		ReadingPlansPagerAdapter adapter = new ReadingPlansPagerAdapter(getActivity().getSupportFragmentManager(),
                getContext(), mWindowID, this);

		mViewPager.setAdapter( adapter );
		mTabLayout.setupWithViewPager(mViewPager);
		// A limit of 4 exceeds the three pages, so every tab fragment stays alive once created.
		mViewPager.setOffscreenPageLimit(4);

		// Opens the status screen for the default plan. The template id comes from the plan's own
		// template column. When there is no default plan, the tap does nothing.
		mDefaultItem.setOnClickListener(view -> {
			ReadingPlan2 plan = ReadingPlan2.findById(DailyReadingManager.getInstance().getDefaultPlanId());
			if(plan != null) {
				Bundle args = new Bundle();
				args.putLong("PLAN_ID", plan.GetObjectId());
				args.putLong("TEMPLATE_ID", plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
				args.putInt(FragmentTargetContainers.TargetKey, getTargetContainer() );
				args.putString("Title", plan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).getName());
				getContainer().push(ReadingPlanStatusFragment.class, args, this);
			}
		});

        // reading plans main window needs to have it's own toolbar
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_readingplans;
        mToolbarView = inflater.inflate( mToolbarID, null );

        //If had a ref to back button on toolbar set it
        mToolbarBack = mToolbarView.findViewById( R.id.back );
        mToolbarBack.setOnClickListener(view -> onBackPressed());

        mToolbarOptions = mToolbarView.findViewById( R.id.menu_icon );
        mToolbarOptions.setOnClickListener(view -> {
            // here we need to open the search page
            Bundle args = new Bundle();
            args.putInt("WindowID", mWindowID);
			args.putInt(FragmentTargetContainers.TargetKey, getTargetContainer() );
            getContainer().push(ReadingPlanSearchFragment.class, args, this);
        });

        //If has a title in the toolbar set it.
        BaseTextView title = (BaseTextView)mToolbarView.findViewById(R.id.note_title);
        title.setText(getString(R.string.reading_plans));

		// Inside an activity, the tabs take the toolbar background color. In a popup or burger
		// menu, they take the tertiary background instead.
		if(inActivity()) {
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			title.setFamilyAndStyle("SourceSansPro", "regular");
			OTFragmentActivity itf = (OTFragmentActivity) getContainer();
			itf.hideToolbarShadow();

			TypedValue tv = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.otToolbarBackground, tv, true);
			mTabLayout.setBackgroundColor(tv.data);
		}

		if ( inPopup( ) ) {
			OTFragmentPopup itf = (OTFragmentPopup) getContainer( );
			itf.hideToolbarShadow( );
			TypedValue tv = new TypedValue( );
			getContext( ).getTheme( ).resolveAttribute( R.attr.otTertiaryBackground, tv, true );
			mTabLayout.setBackgroundColor( tv.data );
		} else if ( inBurgerMenu( ) ) {
			OTFragmentBurgerMenu itf = (OTFragmentBurgerMenu) getActivity( );
			itf.hideToolbarShadow( );
			TypedValue tv = new TypedValue( );
			getContext( ).getTheme( ).resolveAttribute( R.attr.otTertiaryBackground, tv, true );
			mTabLayout.setBackgroundColor( tv.data );
		}

        // Kept so onResume can forward it to the details screen.
        mSource = getArguments().getString("source");

		otFragmentViewWrapper wrapper = new otFragmentViewWrapper(getContext(), this);
		wrapper.addView(mRootView);

		return wrapper;
	}

	@Override
	public void onResume( ) {
		super.onResume( );
		Bundle args = getArguments();
		long templateID = args.getLong("TEMPLATE_ID", 0l);

		// The details screen is pushed first, then TEMPLATE_ID is set back to 0 in the same
		// bundle, so returning to this fragment does not push it again.
		if(templateID != 0l) {
			args.putString("source", mSource);
			getContainer().push(ReadingPlanDetailsFragment.class, args, this);
			args.putLong("TEMPLATE_ID", 0l);
		} else if (mStartTab != -1) {
		    // requested to select a specific tab
            TabLayout.Tab tab = mTabLayout.getTabAt(mStartTab);
            // getTabAt returns null for an index out of range, so an invalid "tab" argument is
            // ignored but still cleared.
            if (tab != null) {
                tab.select();
            }
            mStartTab = -1;
            mInitalRun = false;
            args.putInt("tab", -1);
        } else if (mInitalRun) {
		    mInitalRun =false;
            // On first run with nothing else requested, the saved last opened plan, if any,
            // decides what opens.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            long prefID = sharedPreferences.getLong(LAST_OPENED_READING_PLAN, -1);

            if(prefID != -1) {
                ReadingPlan2 plan = ReadingPlan2.findById(prefID);
                // Tab index 1 is My plans in the pager adapter; leaving the selection alone keeps
                // tab 0, Featured.
                if(plan == null) {
                    // If it's null check to see if the user has any plans. If they don't show the featured tab;

                    JsonArray plans = DailyReadingManager.getInstance().getRecentReadingPlans();
                    if(plans != null && plans.items.size() > 0) {
                        mTabLayout.getTabAt(1).select();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("PLAN_ID", plan.GetObjectId());
                    bundle.putLong("TEMPLATE_ID", plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
                    bundle.putInt(FragmentTargetContainers.TargetKey, getTargetContainer() );
                    bundle.putString("Title", plan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME).getName());

                    // The status screen goes on top, and tab 1 is selected underneath, so popping
                    // it lands on My plans.
                    getContainer().push(ReadingPlanStatusFragment.class, bundle, ReadingPlansMainFragment.this);

                    TabLayout.Tab tab = mTabLayout.getTabAt(1);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
        }

		// Runs on every resume, so the header picks up a default plan changed on another screen,
		// for example by the options switch.
		populateDefaultItem();
	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}

	private void createloaders() {
		new FeaturedTemplatesDataCallback(getActivity());
	}

	@SuppressWarnings("unused")
	public void onEvent(final DefaultImageUrlLoaded event) {
		Picasso.get().load(event.url).into(mDefaultImage);
	}

	public void populateDefaultItem() {
        ReadingPlan2 default_plan = ReadingPlan2.findById(DailyReadingManager.getInstance().getDefaultPlanId());
		if(default_plan == null) {
			mDefaultItem.setVisibility(View.GONE);
		} else {
			mDefaultItem.setVisibility(View.VISIBLE);
			mDefaultTitle.setText(default_plan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME));

			// The bar is scaled to whole days; for example, 12 of 30 days completed fills it to 12
			// out of 30.
			int completed = default_plan.getCompletedCount();
			int total = default_plan.getTotalDays();
			mDefaultProgress.setMax(total);
			mDefaultProgress.setProgress(completed);

			long templateID = ((ReadingTemplateEntry) default_plan.getTemplate()).id;

			DefaultImageUrlTask task = new DefaultImageUrlTask();
			// The thread pool executor lets the lookup run without waiting behind other AsyncTasks
			// on the default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, templateID);
		}
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	@Override
	public void reset() {

	}

	public static class ReadingPlansPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Must match the cases handled in getPageTitle and getItem.
		 */
		static final int size = 3;
		private Context context;
		private int windowId;
		private ReadingPlansMainFragment parent;

		public ReadingPlansPagerAdapter(FragmentManager fm, Context context, int windowId, ReadingPlansMainFragment parent) {
			super(fm);
			this.context = context;
			this.windowId = windowId;
			this.parent = parent;
		}

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			switch (position) {
			case 0:
				return context.getString(R.string.messages_featured);
			case 1:
				return context.getString(R.string.dr_my_plans);
			case 2: 
				return context.getString(R.string.annotations_categories);
			default: 
				// Only reached for a position outside 0 to 2.
				return "unknown";
			}
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			Fragment fragment = null;
			// Each page gets a fresh bundle carrying only WindowID, plus a reference to this
			// fragment.
			args.putInt("WindowID", windowId);

			switch (position) {
			case 0: 
				fragment = ReadingPlanFeaturedFragment.newInstance(args, parent);
				break;
			case 1: 
				fragment = ReadingPlanListFragment.newInstance(args, parent);
				break;
			case 2: 
				fragment = ReadingPlanCategoriesFragment.newInstance(args, parent);
				break;
			// Positions outside 0 to 2 fall back to the plan list page.
			default: 
				fragment = ReadingPlanListFragment.newInstance(args, parent);
			}

			return fragment;
		}
	}
	
	
	/**
	 * Bridges otNotificationCenter library change notifications onto EventBusRP.
	 */
	class LibraryUpdateListener extends OTBaseObject {
		public LibraryUpdateListener(){
			otNotificationCenter.Instance().RegisterObjectForNotification(this, "LibraryChangedEvent");
		}
		
		public void close() {
			otNotificationCenter.Instance().UnregisterObjectForNotification(this, "LibraryChangedEvent");
		}
		
		@Override
		public void HandleNotification(OTBaseObject sender, String name, OTBaseObject object){
			if (name.compareTo("LibraryChangedEvent") == 0) {
				// Pick up document adds so the plan list view can refresh
				if (object instanceof StringListHolder) {
                    StringListHolder changeObject = (StringListHolder) object;
                    // Change 27 is the library's document-added change (its ids the added documents).
                    boolean addDocument = changeObject.position == 27 ? true : false;
					// Only the first id in the holder is read, so a change listing several added
					// documents posts one reload, for the first id.
					long documentID = (Long) changeObject.items.iterator().next();
					if(addDocument){
				        EventBusRP.getDefault().post( new ReadingPlansReloadEvent(documentID) );
					}
				}
			}
			// The base handler runs for every notification, whether or not it was a library
			// change.
			super.HandleNotification(sender, name, object);
		}
	}
}
