/*
 * Shows one list with two sections: reading plans in progress, and templates that can start a new
 * plan. Each section is filled by its own background loader, and both are reloaded on resume, on
 * sync events, after a popup action and when a pushed screen reports back. Tapping a template
 * pushes the new-plan screen. Tapping a plan first checks on a background task whether that plan's
 * template file exists, then pushes either the plan screen or the store. While the store is open,
 * mWaitingForStore blocks reloads until finished() clears it.
 */
package quabevio.melvovio.fragments.readingplans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.util.SeparatedListAdapter;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.belmenia.sdk.Carnival;
import com.melvovio.bible.adapters.OTArrayAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.util.Locale;

import unnamed.AppServices;
import unnamed.DailyReadingManager;
import unnamed.FileDirectory;
import unnamed.ItemList;
import unnamed.ObjectList;
import unnamed.ReadingPlan2;
import unnamed.ReadingTemplateEntry;
import unnamed.StackLogger;

public class ReadingPlansFragment extends OTFragment implements AdapterView.OnItemClickListener, PopupMenu.OnMenuItemClickListener, NewReadingPlanFragment.SavedListener, ReadingPlanFragment.FinishedListener , ReadingPlanStoreFragment.FinishedListener {

	/**
	 * Filled with a template id to give the file name looked for by isTemplateReallyInstalled.
	 */
	private final static String TEMPLATE_NAME_PATTERN = "readingtemplate_%d.sqlite";

	static final String TAG = ReadingPlansFragment.class.getSimpleName();

	/**
	 * Set by the view injector during onCreateView, so it is null before the view exists.
	 */
	@InjectView(android.R.id.list) ListView mListView;
    /**
     * Holds the latest template check; planClick cancels it before starting a new one.
     */
    private AsyncTask<ReadingPlan2, Void, Boolean> checkTemplate;

	/**
	 * Set by showPopupMenu together with the position below, so onMenuItemClick knows which
	 * section adapter the popup belongs to and which row in that section it was opened for.
	 */
	private ListAdapter mCurrentAdapter;
	private int mSelectedPositionForPopup;
	/**
	 * Combined list with the in-progress section first and the template section second; it is
	 * built once and kept when the view is made again.
	 */
	SeparatedListAdapter mAdapter;

	OTArrayAdapter<ReadingPlan2> mPlansInProgressAdapter;
	OTArrayAdapter<ReadingTemplateEntry> mPlanTemplatesAdapter;
	private PopupMenu mPopupMenu;

	/**
	 * Both are read from the arguments in onCreateView; when the flag is set, a delayed run after
	 * the first layout opens either the store or the template whose id matches the link.
	 */
	boolean mIsLinkNav = false;
	String mNavLink = null;
    /**
     * Bound to the thread that creates the fragment; the sync observer posts its reloads through
     * it.
     */
    final Handler mHandler = new Handler();
	/**
	 * True from storeClick until finished(); reloadList does nothing while it is set.
	 */
	private boolean mWaitingForStore=false;

    @Override
    public void onResume() {
        super.onResume();
        // Opens the default plan at most once: only when a default plan exists and opening it is
        // still pending.
        if(DailyReadingManager.getInstance().hasDefaultPlan() && DailyReadingManager.getInstance().isOpenDefaultPlanPending()) {
            ReadingPlan2 plan = ReadingPlan2.findById(DailyReadingManager.getInstance().getDefaultPlanId());
            long planId = plan.GetObjectId();
            long templateId = plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID);
            Bundle args = new Bundle();
            args.putLong("PlanId", planId);
            args.putLong("TemplateId", templateId);
            args.putBoolean("popup",isPopup);
            getContainer().push(ReadingPlanFragment.class, args, ReadingPlansFragment.this);
            DailyReadingManager.getInstance().setOpenDefaultPlanPending(false); // don't take the user back here again
        }

        // Runs even after the push above, and is skipped while the store is open.
        reloadList();

    }
	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_reading_plans, container, false);
		Views.inject(this, view);
        // Requires the fragment to have arguments; both keys are optional and default to false and
        // null.
        mIsLinkNav = getArguments().getBoolean("nav_reading_plans",false);
        mNavLink = getArguments().getString("nav_id");

        mListView.setOnItemClickListener(this);
        // The adapters must exist before any loader delivers, because the loader callbacks swap
        // their results into them.
        initAdapters();

        {
            final View fview = view;
            // Waits for the first layout before following a link; the listener removes itself
            // after that one call.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    if (mIsLinkNav) {

                        // Runs 1500 ms later and matches against whatever the adapter holds by
                        // then, so an entry that has not loaded yet is not found and nothing
                        // opens.
                        fview.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mNavLink == null) {
                                    return;
                                }
                                // A link containing "more" opens the store. Any other link must
                                // parse as a base-10 id; for example "42" opens each template
                                // whose id is 42.
                                if (mNavLink.contains("more")) {
                                    storeClick();
                                } else {
                                    long navid;
                                    try {
                                        navid =  Long.parseLong(mNavLink,10);
                                    } catch (NumberFormatException e) {
                                        Log.d(TAG, "Link id is not a number");
                                        return;
                                    }
                                    // Walks each position of the combined list; items that are
                                    // neither templates nor plans are ignored.
                                    long count = mAdapter.getCount();
                                    for (int i = 0; i < count; i++) {
                                        Object item = mAdapter.getItem(i);
                                        if (item instanceof ReadingTemplateEntry) {
                                            // Every template whose id matches opens its own new-plan
                                            // screen; plan entries are only logged with their
                                            // id.
                                            if(((ReadingTemplateEntry) item).id == navid) {
                                                templateClick((ReadingTemplateEntry) item);
                                            }
                                        } else if (item instanceof ReadingPlan2) {
                                            ReadingPlan2 plan =(ReadingPlan2) item;
                                            StackLogger.getInstance().logCallerMessage(" id = "+plan.GetObjectId());
                                        }
                                    }
                                }
                            }
                        }, 1500);

                    }
                    // Removal happens whether or not a link was given; releases before Jelly Bean
                    // only offer the older method name.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        fview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        fview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            });
        }


        // On tablets the wrapper gets the toolbar built from the inflated root, with the home icon
        // and title set; otherwise it gets the inflated view itself. Either way the wrapper is
        // what the fragment returns.
        if(QuabeVioApplication.isTablet()) {
            ViewGroup newroot = (ViewGroup) view;
            FragmentToolBar toolbar = AddToolbarToThisLauout(newroot, this);
            setHomeButtonImage(getResources().getDrawable(R.drawable.reading_plans_list_icon_small));
            setTitle(getString(R.string.daily_reading));
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(toolbar);
            RelativeLayout.LayoutParams relp10 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            wrapper.setLayoutParams(relp10);
            return wrapper;
        } else {
            wrapper = new otFragmentViewWrapper(getActivity(), this);
            wrapper.addView(view);
            return wrapper;
        }

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Register a SyncEventObserver 
		SyncEventNotifier.registerObserver(mObserver);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The popup is only created when an overflow icon is tapped, so it may still be null here.
		if (mPopupMenu != null) {
			mPopupMenu.dismiss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in onAttach, so sync changes stop triggering reloads once
		// the fragment leaves its activity.
		SyncEventNotifier.unregisterObserver(mObserver);
	}

    /**
     * Returns false without touching the template when canDelete refuses; onMenuItemClick then
     * shows a message.
     */
    private static boolean deleteTemplate(ReadingTemplateEntry template) {
        boolean delete = false;
        if (template.canDelete()) {
            // delete
            template.delete();
            delete = true;
        } else {
            delete = false;
        }

        return delete;
    }

    /**
     * Destroying each loader before restarting it makes both start fresh, and their onStartLoading
     * forces a new query. Plan rows read day counts from the templates adapter when they are
     * bound, so a plan bound before templates arrive shows the missing-template text.
     */
    final void reloadList() {
        if(!mWaitingForStore) {
            getLoaderManager().destroyLoader(Loaders.PLANS);
            getLoaderManager().destroyLoader(Loaders.TEMPLATES);
            getLoaderManager().restartLoader(Loaders.PLANS, null, mPlansCallbacks);
            getLoaderManager().restartLoader(Loaders.TEMPLATES, null, mTemplatesCallbacks);
        }
    }

	private void initAdapters() {
		// Built only once per fragment instance; later calls just attach the same adapter to the
		// new list view.
		if (mAdapter == null) {
			mAdapter = new SeparatedListAdapter(getActivity());

			// Plan rows show the plan name and a progress line, and tapping the overflow icon
			// opens the popup for that row.
			mPlansInProgressAdapter = new OTArrayAdapter<ReadingPlan2>(
					getActivity(), R.layout.two_line_list_item_overflow, new ItemList(ReadingPlan2.class)) {

				@Override
				public void bindView(View view, Context context, final int position) {
					ReadingPlan2 plan = getItem(position);
					TextView title = (TextView)view.findViewById(R.id.title);
					TextView subtitle = (TextView)view.findViewById(R.id.sub_title);
					final ImageView overflow = (ImageView) view.findViewById(R.id.overflow);
					overflow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position is the row's index within this section, which is how
							// onMenuItemClick looks the entry up again.
							showPopupMenu(overflow, position,  mPlansInProgressAdapter);
						}
					});

					title.setText(plan.getStringAtColumnNamed(ReadingPlan2.COLUMN_NAME));
					plan.GetObjectId();
					long templateId = plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID);
					int completedDays = plan.getCompletedCount();
					// Stays -1 when no loaded template has the plan's template id, which selects
					// the missing-template text.
					int totaldays = -1;
					// Linear search over the loaded templates that stops at the first matching id.
					for(int i = 0; i< mPlanTemplatesAdapter.getCount();++i) {
						ReadingTemplateEntry template = mPlanTemplatesAdapter.getItem(i);
						if(template.id == templateId) {
							totaldays = template.getDayCount();
							break;
						}
					}
					subtitle.setText(getSubTitleText(totaldays,completedDays));
				}
				// Examples: 0 of 30 days gives the not-started text; 3 of 30 gives the
				// days-completed text filled with 3 and 30; 30 or more gives the completed text; a
				// total of -1 gives the missing-template text.
				private String getSubTitleText(int totaldays, int completedDays) {
					if(totaldays >=0) {
						if(completedDays == 0) {
							return getActivity().getString(R.string.dr_not_started);
						}  else if(completedDays < totaldays) {
							return String.format(getActivity().getString(R.string.days_completed), completedDays,totaldays);
						} else {
							return getActivity().getString(R.string.dr_completed);
						}
					} else {
						return getActivity().getString(R.string.reading_template_missing_short);
					}

				}
			};

			mAdapter.addSection(getResources().getString(R.string.dayr_reading_plans_in_progress), mPlansInProgressAdapter);

			// Template rows show the abbreviation as the title and the full title below it.
			mPlanTemplatesAdapter = new OTArrayAdapter<ReadingTemplateEntry>(
					getActivity(), R.layout.two_line_list_item_overflow, new ItemList(ReadingTemplateEntry.class)) {

				@Override
				public void bindView(View view, Context context, final int position) {
					final ReadingTemplateEntry template = getItem(position);
					TextView title = (TextView)view.findViewById(R.id.title);
					TextView subtitle = (TextView)view.findViewById(R.id.sub_title);
					final ImageView overflow = (ImageView) view.findViewById(R.id.overflow);
					overflow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPopupMenu(overflow, position,  mPlanTemplatesAdapter);
						}
					});
					title.setText(template.getTitleAbbr());
					subtitle.setText(template.getTitle());
				}
			};
			mAdapter.addSection(getResources().getString(R.string.start_a_plan), mPlanTemplatesAdapter);
		}
		// The view is made again when the user comes back from a screen pushed over it.
		mListView.setAdapter(mAdapter);

	}

	/**
	 * The observer ignores selfChange and posts to mHandler, so reloadList runs on the fragment's
	 * thread.
	 */
	private final ContentObserver mObserver = new ContentObserver(new Handler()) {

		@Override
		public void onChange(boolean selfChange) {    

			mHandler.post(new Runnable() {
				@Override
				public void run() {
                    reloadList();
				}});

		}
	};

	/**
	 * These ids keep the two loaders apart in the fragment's LoaderManager.
	 */
	interface Loaders {
		int PLANS = 1;
		int TEMPLATES = 2;
	}
	LoaderManager.LoaderCallbacks<ObjectList> mPlansCallbacks = new LoaderManager.LoaderCallbacks<ObjectList>() {

		@Override
		public Loader<ObjectList> onCreateLoader(int id, Bundle args) {
			return new ReadingPlansLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<ObjectList> loader, ObjectList plans)
		{
			// The new list replaces this section's content; on reset, null empties it.
			mPlansInProgressAdapter.swapArray(plans);
		}

		@Override
		public void onLoaderReset(Loader<ObjectList> loader) {
			mPlansInProgressAdapter.swapArray(null);
		}
	};
	LoaderManager.LoaderCallbacks<ObjectList> mTemplatesCallbacks = new LoaderManager.LoaderCallbacks<ObjectList>() {

		@Override
		public Loader<ObjectList> onCreateLoader(int id, Bundle args) {
			return new ReadingPlanTemplatesLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<ObjectList> loader, ObjectList templates)
		{
			// Same pattern for templates: loaded data replaces the section, and reset empties it.
			mPlanTemplatesAdapter.swapArray(templates);
		}

		@Override
		public void onLoaderReset(Loader<ObjectList> loader) {
			mPlanTemplatesAdapter.swapArray(null);
		}
	};



	/**
	 * Loader to handle fetching reading plans in a background thread
	 */

	static class ReadingPlansLoader extends AsyncTaskLoader<ObjectList> {

		public ReadingPlansLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading()
		{
			// There is no cached result, so each start runs a new query.
			forceLoad();

		}

		@Override
        public ObjectList loadInBackground() {
            Thread.currentThread().getName();
            // Names the worker thread after this loader class and the thread's id.
            Thread.currentThread().setName(getClass().getName()+" id="+Thread.currentThread().getId());
            return DailyReadingManager.getInstance().getRecentReadingPlans();
		}
	}

	/**
	 * Loader to handle fetching reading templates in a background thread
	 */

	static class ReadingPlanTemplatesLoader extends AsyncTaskLoader<ObjectList> {

		public ReadingPlanTemplatesLoader(Context context) {
			super(context);
		}

		@Override
		protected void onStartLoading()
		{
			forceLoad();
		}

		@Override
		public ObjectList loadInBackground() {
			// Starts as an empty list, so any failure, including an Error, still delivers an empty
			// template section instead of null.
			ObjectList templates = new ItemList(ReadingTemplateEntry.class);
			try {
				templates = DailyReadingManager.getInstance().getVisibleTemplates();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return templates;
		}
	}

	/**
	 * Example: template id 42 checks for "readingtemplate_42.sqlite" in the reading plans
	 * folder.
	 */
	static synchronized boolean isTemplateReallyInstalled(final long templateid) {
        // Locale.ROOT keeps the digits plain whatever the device locale.
        String filename = String.format(Locale.ROOT, TEMPLATE_NAME_PATTERN, templateid);
        // The path is the reading plans folder, a slash and the file name; only the file's
        // existence is checked.
        String localFilePathName = ((FileDirectory) AppServices.getReadingPlansFolder()).file.getPath() + "/" + filename;
		File file = new File(localFilePathName);
        return file.exists();
    }

	final void showPopupMenu(View anchor, int pos, ListAdapter adapter) {
		// Each call builds a new popup and replaces the reference that onDestroy dismisses.
		mPopupMenu = new PopupMenu(getActivity(), anchor);
		mPopupMenu.inflate(R.menu.reading_plan);

		mCurrentAdapter = adapter;
		mSelectedPositionForPopup = pos;
		mPopupMenu.setOnMenuItemClickListener(this);
		mPopupMenu.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Every menu item takes the same action: a template is deleted if allowed, a plan is
		// deleted through the reading manager.
		Object selectedEntry = mCurrentAdapter.getItem(mSelectedPositionForPopup);
		// The stored position indexes the section adapter passed to showPopupMenu, not the
		// combined list.
		if (selectedEntry instanceof ReadingTemplateEntry) {
			ReadingTemplateEntry template = (ReadingTemplateEntry) selectedEntry;
            boolean deleted = deleteTemplate(template); //TODO move to an async task???
			if (!deleted) {
				Crouton.makeText(getActivity(), R.string.dayr_cannot_delete_template, Style.CONFIRM).show();
			}
		} else if (selectedEntry instanceof ReadingPlan2) {
			ReadingPlan2 plan = (ReadingPlan2) selectedEntry;
			DailyReadingManager.getInstance().handleRecordDeleted(plan);
		}
		// The list reloads after either branch, even when nothing was deleted; returning false
		// reports the click as not consumed.
		reloadList();
		return false;
	}

	@OnClick(R.id.store)
	public void storeClick() {

	    // set view status variables so we know that we cannot interact until it comes back again.
		Bundle args = new Bundle();
        // As in the other push methods, tablets also pass a WindowID of 2 with the arguments.
        if(QuabeVioApplication.isTablet()) {
            args.putInt("WindowID", 2);
        }
		args.putBoolean("popup",isPopup);
		QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Selected", "Get New Reading Plans", false);

		// Set before the push and cleared only by finished(), so no reload happens while the store
		// is shown.
		mWaitingForStore=true;
        getContainer().push(ReadingPlanStoreFragment.class, args,this);
        // If the focused fragment is not the store, the cast throws, no listener is set and only
        // the log records it.
        try {
            ((ReadingPlanStoreFragment)getContainer().getFocused()).setListener(this);
        } catch (Exception e) {
            Log.d(TAG,"Couldn't set listener on fragment");
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// pos is a position in the combined list; items of any other type are ignored.
		Object item = mAdapter.getItem(pos);
		if (item instanceof ReadingTemplateEntry) {
			templateClick((ReadingTemplateEntry) item);
		} else if (item instanceof ReadingPlan2) {
			planClick((ReadingPlan2) item);
		}

	}

	private void planClick(ReadingPlan2 plan)
	{
        // A cancelled task does not run onPostExecute, so only the latest tap pushes a screen.
        if ( checkTemplate != null) {
            checkTemplate.cancel(true);
        }

        checkTemplate = new AsyncTask<ReadingPlan2, Void, Boolean>() {

            // Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
            // the main thread.
            ReadingPlan2 myPlan;

            @Override
            protected void onPostExecute(Boolean installed)
            {
                // If the template is installed, the plan screen opens with the plan and template
                // ids; if not, the store opens with the template id so the template can be
                // fetched.
                if (installed) {
                    // go to the plan page
                    Bundle args = new Bundle();
                    if(QuabeVioApplication.isTablet()) {
                        args.putInt("WindowID", 2);
                    }
                    args.putLong("PlanId", myPlan.GetObjectId());
                    args.putLong("TemplateId", myPlan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
                    args.putBoolean("popup",isPopup);
                    Log.d(TAG, "planID=" + myPlan.GetObjectId() + " templateId=" + myPlan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
                    QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Selected", "Reading Plan", false);
                    getContainer().push(ReadingPlanFragment.class, args, ReadingPlansFragment.this);
                    try {
                        ((ReadingPlanFragment)getContainer().getFocused()).setListener(ReadingPlansFragment.this);
                    } catch (Exception e) {
                        Log.d(TAG,"Couldn't set listener on fragment");
                    }
                } else {
                    // need to download the template
                    Bundle args = new Bundle();
                    if(QuabeVioApplication.isTablet()) {
                        args.putInt("WindowID", 2);
                    }
    				args.putBoolean("popup",isPopup);
    				args.putLong("reading-template-id", myPlan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
    				QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Selected", "Get New Reading Plans", false);
    				getContainer().push(ReadingPlanStoreFragment.class,args,ReadingPlansFragment.this);
    				try {
    				    ((ReadingPlanStoreFragment)getContainer().getFocused()).setListener(ReadingPlansFragment.this);
    				} catch (Exception e) {
    				    Log.d(TAG,"Couldn't set listener on fragment");
    				}
                }
            }

            @Override
            protected Boolean doInBackground(ReadingPlan2... plans) 
            {
                // Only the first plan passed to execute is used.
                myPlan = plans[0];
                return isTemplateReallyInstalled(myPlan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID));
            }
        };
        checkTemplate.execute(plan);

	}
	final void templateClick(final ReadingTemplateEntry template) {

		// go to the New Reading Plan page
		Bundle args = new Bundle();
        if(QuabeVioApplication.isTablet()) {
            args.putInt("WindowID", 2);
        }
		args.putBoolean("popup",isPopup);
		// A PlanId of -1 together with isNewPlan tells the pushed screen that no plan exists yet
		// for this template.
		args.putLong("PlanId", -1);
		args.putLong("TemplateId", template.id);
		args.putBoolean("isNewPlan", true);
		QuabeVioApplication.getInstance().getTracker().trackEvent("DailyReading", "Selected", "Reading Template", false);
		getContainer().push(NewReadingPlanFragment.class, args, ReadingPlansFragment.this);
		try {
			((NewReadingPlanFragment)getContainer().getFocused()).setListener(this);
		} catch (Exception e) {
			Log.d(TAG,"Couldn't set listener on fragment");
        }
		Carnival.logEvent("Daily Reading - Started A New Reading Plan");
	}

    @Override
    public void onBackPressed()
    {
        // Back removes this fragment from its container.
        getContainer().pop(this);
    }
    // ---------------------------------------------------------------
    @Override
    public void cancelled()
    {


    }
    @Override
    public void finished()
    {
    	mWaitingForStore=false; // the store thinks its finished, so we are no longer waiting
        // Reloading now picks up plans or templates the store added while reloads were blocked.
        reloadList();
    }
    @Override
    public void saved()
    {
        // Called when the new-plan screen saves, so the in-progress section shows the new plan.
        reloadList();

    }
    @Override
    public void reset()
    {

    }

    @Override
    public RelativeLayout getOverrideToolBar()
    {
        // This fragment overrides neither the toolbar nor the popup overlay and returns null for
        // both.
        return null;
    }

    @Override
    public PopupFragmentOverlay getPopupOverlay()
    {
        return null;

    }


}
