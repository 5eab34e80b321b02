/*
 * Shows the user's related-content sections as a reorderable list in which each row has a title,
 * an icon picked from that title, and an enabled or disabled label. On each resume, a loader reads
 * every section from RCUserSectionConfiguration on a background thread and swaps the result into
 * the adapter, which then turns on drag reordering. Each drag swap is passed to MoveSection, so
 * the configuration's order follows the list. Tapping a row opens RCSubSetting with that row's
 * position and title. It is pushed into the same container on tablets and launched in its own
 * activity otherwise. The download menu item and the toolbar's download button each start a thread
 * that requests a download of a fixed product list.
 */
package quabevio.melvovio.relatedcontent.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.util.UidUtil;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.google.common.collect.Lists;
import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.melvovio.bible.views.DynamicListView;

import core.otRelatedContent.sections.RCContentSection;
import core.otRelatedContent.sections.RCUserSectionConfiguration;

import java.util.ArrayList;
import java.util.List;

import unnamed.DownloadManager2;
import unnamed.ObjectArray;
import unnamed.TextString;

public class RCSettings extends OTFragment implements AdapterView.OnItemClickListener, BetterArrayAdapter.ElementSwapListener
{
	private static final String TAG = "RCSettings";
	/**
	 * Set in onCreate to the most recently created fragment, and not cleared anywhere in this
	 * class.
	 */
	private static RCSettings mInstance = null;
	
	private DynamicListView mView;
    /**
     * The adapter the list ends up showing and that updateDocumentAdapter fills, so it must be
     * assigned in onCreateView before the loader delivers a result.
     */
    private BetterArrayAdapter<RCContentSection> mContentAdapter;

	/**
	 * Returns the hosting activity, so it is null while the fragment is not attached.
	 */
	@Override
	public Context getContext()
	{
		return getActivity();
	}
	
	/**
	 * Returns null until some RCSettings has run onCreate.
	 */
	public static RCSettings getInstance()
	{
		return mInstance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Inflated without attaching so it can be placed inside the wrapper returned at the end.
		RelativeLayout rootView = (RelativeLayout)inflater.inflate(R.layout.rc_settings, container, false);
		
		
		mView = (DynamicListView)rootView.findViewById(android.R.id.list);
		
		mView.setAdapter(getAdapter());
        mView.setOnItemClickListener(this);
        

        // The adapter stored here registers this fragment for swap callbacks and replaces the one
        // set above. It starts empty and is filled by the loader.
        mContentAdapter = getAdapter();
        mContentAdapter.setOnSwapListener(this);
        mView.setAdapter(mContentAdapter);


		
		getActivity().getApplication();
		// A toolbar layout already set in mToolbarID is kept; only zero falls back to the
		// related-content settings toolbar.
		mToolbarID = (mToolbarID != 0) ? mToolbarID : R.layout.nux_toolbar_related_content_settings;
		
		mToolbarView = inflater.inflate(mToolbarID, null);
		TextView viewTitle = (TextView)mToolbarView.findViewById(R.id.title);
		if (viewTitle != null)
		{
			// A title set earlier is kept; otherwise the settings title string resource is used.
			if (mTitle == null)
			{
				mTitle = getResources().getString(R.string.resource_guide_settings);
			}
			
			viewTitle.setText(mTitle);
		}
		
		mToolbarBack = mToolbarView.findViewById(R.id.back);
		
		// The back view is optional in the layout; when present, a click pops this fragment
		// through onBackPressed.
		if (mToolbarBack != null)
		{
			mToolbarBack.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					onBackPressed();
					
				}
			});
		}
		
		// Both branches wrap rootView; only the tablet branch gives the wrapper match-parent
		// layout parameters.
		if (UIUtils.isTablet())
		{
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			wrapper.addView(rootView);
		}
		else
		{
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(rootView);
		}
		return wrapper;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart()
	{		
		super.onStart();
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Starts a fresh load each time the fragment resumes, so the list reflects the
		// configuration as it is at that moment.
		reloadContent();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Clearing leaves the context menu with no items.
		menu.clear();
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Clearing first keeps repeated prepare calls from stacking copies of the inflated items.
		menu.clear();
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.rc_settings, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch(item.getItemId())
        {
            case R.id.mnuRCDownload:
                // The notifier is obtained on the UI thread before the download thread starts, so
                // the download itself runs off the UI thread.
                DownloadNotifier.Instance();
                DownloadRunnable runnable = new DownloadRunnable();
                Thread download = new Thread(runnable);
                download.start();
                break;
        }
		// Every item, including unknown ones, is reported as handled.
		return true;
	}
	
	
	@Override
	public void onBackPressed()
	{
		getContainer().pop(this);

	}
	
	@Override
	public void onShow()
	{
        // Rows are redrawn before the superclass handles the show.
        RefreshList();
		super.onShow();
	}

    public void RefreshList() {
        if(mView != null) {
            // invalidateViews rebinds the visible rows, and update re-reads each section from the
            // configuration without reloading the adapter's list.
            mView.invalidateViews();
        }
    }

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		return false;
	}

    private BetterArrayAdapter getAdapter()
    {
        // Rows are bound through update, which looks up the section by position in
        // RCUserSectionConfiguration. Row i therefore shows the configuration's i-th section.
        return new StableRCSettingsAdapter<RCContentSection>(getActivity(), R.layout.rc_setting, new ArrayList<RCContentSection>())
        {
            @Override
            public void bindView(View view, Context context, int position)
            {
                RCContentSection item = getItem(position);
                update(view, position);
            }

        };
    }

	/**
	 * Gives each row an id taken from its section's object id, so the list can follow rows while
	 * they are being dragged.
	 */
	abstract class StableRCSettingsAdapter<T extends RCContentSection> extends BetterArrayAdapter<T>
	{
		public StableRCSettingsAdapter(Context context, int resource, List<T> data)
		{
			super(context, resource, data);
			// Records the initial list, which is empty for the adapter built in getAdapter.
			setIdsForArray(data);
		}
		@Override
		public void swapArray(List<T> data)
		{
			super.swapArray(data);
			// Indexes are re-recorded after the superclass has replaced the data.
			setIdsForArray(data);
		}

		/**
		 * Returned for positions outside the map's range.
		 */
		final int INVALID_ID = -1;

		// maps each section's object id to its position in the list
		LongSparseArray<Integer> mIdMap = new LongSparseArray<Integer>();

		@Override
		public long getItemId(int position)
		{
			// The bound is the map's size, not the adapter's count.
			if (position < 0 || position >= mIdMap.size())
			{
				return INVALID_ID;
			}
			else
			{
				T item = getItem(position);

				try
				{
					// get returns an Integer that is unboxed and widened to long. An object id
					// with no entry gives null, and the unboxing throws; the catch logs this, and
					// the method returns 0.
					return mIdMap.get(item.GetObjectId());
				}
				catch(NullPointerException exception)
				{
					Log.e(TAG, "Couldn't get item id");
				}
			}
			return 0;
		}

		/**
		 * Stores each section's index under its object id and overwrites any earlier entry. With
		 * object ids 40 and 41 at positions 0 and 1, getItemId gives 0 and 1; if two sections
		 * share an id, the last index wins.
		 */
		private void setIdsForArray(List<T> data)
		{
			for (int i = 0; i < data.size(); i++)
			{
				mIdMap.put(data.get(i).GetObjectId(), i);
			}
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}
	}

	/**
	 * Binds one row from the configuration's section at the same position: title text, an icon
	 * chosen from the title, an icon tint for the reading mode, and the status label. If the title
	 * is null, neither the title text nor the icon is set, and the view keeps what it showed
	 * before.
	 */
	public void update(View v, final int position)
	{
		RCContentSection contentSection = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);
		
		TextString section = contentSection.GetTitle();
		Drawable icon = null;
		if (section != null)
		{
			TextView title = (TextView)v.findViewById(R.id.firstLine);
			title.setText(section.toString());
			icon = getIconForContentSection(section.toString());			
		}

		ImageView iconView = (ImageView)v.findViewById(R.id.icon);
		if(icon != null)
		{
			iconView.setImageDrawable(icon);
		}

		// 0 = normal reading mode, 1 = sepia reading mode
		switch(ReadingModeUtils.getInstance().getReadingMode(getContext()))
		{
			case 0:
				iconView.setColorFilter(null);
				break;
			case 1:
				// SRC_IN replaces the icon's colors with the tint color and keeps the icon's
				// alpha.
				iconView.setColorFilter(-4473660, PorterDuff.Mode.SRC_IN);
				break;
			// Any other reading mode leaves the tint the view already has.
			default:
				// do nothing
		}

        // The second line shows a localized enabled or disabled string based on the section's
        // flag.
        if ( contentSection.IsEnabled() ) {
            TextView status = (TextView)v.findViewById(R.id.secondLine);
            status.setText(getString(R.string.enabled));
		}
        else{
            TextView status = (TextView)v.findViewById(R.id.secondLine);
            status.setText(getString(R.string.disabled));
        }

	}
	
	/**
	 * Every name in the switch, and the default, assigns a drawable, so each title maps to an
	 * icon. Unknown titles get the content icon. All drawables come from the resources of the main
	 * activity that ActivityManager holds.
	 */
	private Drawable getIconForContentSection(String aTitle)
	{

		Drawable icon;
		
		// Lower-casing lets "People" and "PEOPLE" both match "people".
		switch (aTitle.toLowerCase())
		{

			case "content":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_content_icon);
				break;
				
			case "people":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_people_icon);
				break;
			
			case "bibles":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_bibles_icon);
				break;
			
			case "places":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_places_icon);
				break;
			
			case "commentaries":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_commentaries_icon);
				break;
				
			case "related verses":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_related_verses_icon);
				break;
				
			// Uses the same icon as "related verses".
			case "cross references":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_related_verses_icon);
				break;

			case "introductions":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_introductions_icon);
				break;

			case "maps":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_maps_icon);
				break;

			case "outlines":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_outlines_icon);
				break;

			case "topics":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_topics_icon);
				break;

			case "my notes":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.my_stuff_notes_icon);
				break;

			case "tags":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.my_stuff_tags_icon);
				break;

			case "videos":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_videos_icon);
				break;

			case "sermons":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_sermons_icon);
				break;

			case "charts":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_charts_icon);
				break;

			case "images":
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_images_icon);
				break;


			
			default:
				icon = ActivityManager.Instance().GetAsQuabeVioMainActivity().getResources().getDrawable(R.drawable.rg_content_icon);
				break;
		}

		return icon;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		// The clicked position indexes the configuration directly, the same index update uses to
		// draw that row.
		QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioMainActivity();
		// A new UID is created for every click and passed to the sub-settings fragment.
		long UID = UidUtil.createUID();
		
		RCContentSection contentSection = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);

		//hand over data to new fragment, so we know what type of content the user clicked
		//initialize arguments
		Bundle args = new Bundle();
		
		// Both paths pass the target container, UID, window id 2, position, related-content flag
		// and title. The tablet path pushes RCSubSetting into this fragment's container; the phone
		// path also adds SourceWindowID and launches a separate fragment activity.
		if(UIUtils.isTablet())
		{
			//fill the argument bundle with all information needed for the new daughter fragment
			args.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
			args.putLong("UID", UID);
			args.putInt("WindowID", 2);
			//hand over position of clicked element in overList
			args.putInt("Position", position);
			args.putBoolean("rc", this.isRelatedContent);

			//hand over the title
			args.putString("Title", contentSection.GetTitle().value);

			getContainer().push(RCSubSetting.class, args, this);
		}
		
		else
		{
			//fill the argument bundle with all information needed for the new daughter fragment
			args.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
			args.putLong("UID", UID);
			args.putInt("WindowID", 2);
			//hand over current fragment id
			args.putInt("SourceWindowID", 2);
			//hand over position of clicked element
			args.putInt("Position", position);
			args.putBoolean("rc", this.isRelatedContent);
			//hand over the title
			args.putString("Title", contentSection.GetTitle().value);
			//start activity
			OTFragmentActivity.launch(activity, RCSubSetting.class, args);
		}
	}
	
	

	@Override
	public void onElementsSwapped(int firstPosition, int secondPosition)
	{
        // Applies the swap to the stored configuration, so later loads and update calls see the
        // new order.
        RCUserSectionConfiguration.Instance().MoveSection(firstPosition, secondPosition);
	}
	
	@Override
	public RelativeLayout getOverrideToolBar()
	{
		// Builds the toolbar with its download button visible and a fixed English title.
		return new RCSettingsToolbar(getContext(), this, "Resource Guide Settings", true);
	}
	
	//---------------------------------------------------------------------------------------------
	class DownloadRunnable implements Runnable
	{
		@Override
		public void run()
		{
            // Requests a fixed one-element resource list through the download manager. Runs off the UI thread.
            ObjectArray resources = new ObjectArray(Long.class, new Long[]{Long.valueOf(17530L)}, 1, false);
            DownloadManager2.getInstance().downloadProducts(resources, false);
		}
	}

    //---------------------------------------------------------------------------------------------

    private synchronized void reloadContent()
    {
        // A failure while destroying the old loaders is only logged, and the restart below still
        // runs. The method is synchronized, so two calls on this fragment cannot interleave.
        try
        {
            //destroy any existing loaders before restarting
            getLoaderManager().destroyLoader(0);
            getLoaderManager().destroyLoader(1);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error destroying loader", e);
        }

        // Loader 0 is served by mLoaderCallbacks, which delivers the result to onLoadFinished on
        // the main thread.
        getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
    }

    private void updateDocumentAdapter(List<RCContentSection> content)
    {
        // A null result leaves the current list unchanged. Reordering and long click are enabled
        // only once data has arrived.
        if(content != null)
        {
            mContentAdapter.swapArray(content);
            mView.setReorderEnabled(true);
            mView.enableLongClick();
        }
    }

    /**
     * Callbacks for loading the content sections.
     */
    LoaderManager.LoaderCallbacks<List<RCContentSection>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<RCContentSection>>() {
        @Override
        public Loader<List<RCContentSection>> onCreateLoader(int id, Bundle args) {
            // Each creation builds a new loader bound to the activity's context.
            return new RCContentSectionLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<RCContentSection>> loader, List<RCContentSection> content)
        {
            updateDocumentAdapter(content);
        }

        @Override
        public void onLoaderReset(Loader<List<RCContentSection>> loader) {

        }
    };

    /**
     * Loader that fetches the user's content sections in a background thread
     */
    public static class RCContentSectionLoader extends AsyncTaskLoader<List<RCContentSection>>
    {
        private static final String TAG = "RCContentSectionLoader";

        public RCContentSectionLoader(Context context)
        {
            super(context);
        }

        @Override
        public void onStartLoading()
        {
            // Forces a load on every start without reusing a previous result, so each start reads
            // the configuration again.
            forceLoad();
        }

        @Override
        public List<RCContentSection> loadInBackground()
        {
            String oldName = Thread.currentThread().getName();
            // Renames the worker thread after the loader class and thread id, so it can be
            // identified while loading.
            Thread.currentThread().setName(getClass().getName() + " id=" + Thread.currentThread().getId());

            // Sections are read in index order with the same false flag that update and
            // onItemClick use, so list positions line up with configuration indexes.
            int count = RCUserSectionConfiguration.Instance().GetNumberOfSections(false);
            List<RCContentSection> resources = Lists.newArrayList();

            for(int i=0; i<count; i++)
            {
                resources.add(RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(i, false));
            }
            return resources;
        }
    }
}
