/*
 * Settings screen for one related-content section, chosen by the "Position" fragment argument. It
 * shows two section switches, one to enable the section and one to hide zero-hit results, above a
 * reorderable list of the section's documents; each document row has its own enable switch and a
 * cover image. On each resume an AsyncTaskLoader copies the section's document array into a list
 * that replaces the adapter's contents, and the adapter's bindView hands each row to update.
 * Dragging a row calls onElementsSwapped, which reorders the section's array and saves new sort
 * indexes. The section index lives in the static field position, which the listeners and the
 * static loader all read.
 */
package quabevio.melvovio.relatedcontent.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.google.common.collect.Lists;
import com.melvovio.bible.adapters.BetterArrayAdapter;
import com.melvovio.bible.views.DynamicListView;
import com.squareup.picasso.Picasso;

import core.otFoundation.application.otNotificationCenter;
import core.otRelatedContent.sections.RCContentSection;
import core.otRelatedContent.sections.RCContentSectionDocument;
import core.otRelatedContent.sections.RCUserSectionConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonArray;
import unnamed.DocumentProduct;

public class RCSubSetting extends OTFragment implements AdapterView.OnItemClickListener, BetterArrayAdapter.ElementSwapListener
{
	private final static String TAG = RCSubSetting.class.getSimpleName();

	/**
	 * Moves the document at fromIndex to toIndex in the section's own document array, then sets
	 * every document's sort index to its new array position and saves each one. For example,
	 * moving index 0 to 2 in [A,B,C] removes A to give [B,C], then inserts it at 2 to give
	 * [B,C,A], with sort indexes 0, 1 and 2.
	 */
	@Override
	public void onElementsSwapped(int fromIndex, int toIndex)
	{
		JsonArray documents = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false).GetDocuments();

		core.otRelatedContent.sections.RCContentSectionDocument doc = (core.otRelatedContent.sections.RCContentSectionDocument) documents.get((long) fromIndex);
		documents.removeAt((long) fromIndex);
		// toIndex is applied to the array after the removal, so it counts positions in the
		// shortened array.
		documents.insertAt(doc, toIndex);

		for(int index = 0; index < documents.size(); ++index)
		{
			doc = (core.otRelatedContent.sections.RCContentSectionDocument) documents.get((long)index);

			doc.SetSortIndex(index);
			doc.Save();
		}

		// Runs after all saves so the section's caches are dropped only once the new order is
		// stored.
		RefreshList();

	}

	/**
	 * Row listener bound to a single document; it writes that document's enabled flag and posts
	 * the configuration-changed event.
	 */
	class CustomCheckChangedListener implements CompoundButton.OnCheckedChangeListener
	{
		private core.otRelatedContent.sections.RCContentSectionDocument mSectionDocument = null;

		public CustomCheckChangedListener(core.otRelatedContent.sections.RCContentSectionDocument document)
		{
			mSectionDocument = document;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// update sets this flag to false while it calls setChecked, so binding a row does not
			// save or post anything.
			if (handle_statechange)
			{
				mSectionDocument.SetEnabled(isChecked);
				mSectionDocument.Save();
				otNotificationCenter.Instance().PostNotification(null, "RelatedContentConfigurationChangedEvent");
			}
		}
	}

	/**
	 * Counts the non-null entries in the section's document array when the fragment is created.
	 */
	private int number_docs = 0;
	/**
	 * Most recently created instance, returned by getInstance.
	 */
	private static RCSubSetting mInstance = null;

	private DynamicListView mView;
	private Switch mShowRelatedVersesSwitch;
	private Switch mHideResultsZeroHitsSwitch;

	private BaseTextView mText;
	private BetterArrayAdapter<core.otRelatedContent.sections.RCContentSectionDocument> mContentAdapter;
	/**
	 * Static, so every instance and the static loader share the value most recently set in
	 * onCreate.
	 */
	public static int position;
	/**
	 * True except while update is binding a row.
	 */
	private boolean handle_statechange = true;

	public static RCSubSetting getInstance()
	{
		return mInstance;
	}

	/**
	 * Returns the host activity, which is null while the fragment is detached.
	 */
	@Override
	public Context getContext()
	{
		return this.getActivity();
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
		// Bundle.getInt returns 0 when the key is absent, which selects the first section.
		position = getArguments().getInt("Position");

		RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);
		JsonArray documents = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false).GetDocuments();

		// Load up number of going to be shown documents

		for(int i = 0; i < documents.size(); ++i)
		{
			if(documents.get((long) i) != null)
			{
				number_docs++;
			}
		}

    }

	public void RefreshList()
	{
		// Drops the section's cached data, then redraws the list's visible rows.
		RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false).InvalidateAllCaches();
		mView.invalidateViews();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		// Create content view

		mRootView = inflater.inflate(R.layout.rc_subsettings, null);
		mView = (DynamicListView) mRootView.findViewById(android.R.id.list);
		// Both switches have the id checkBox inside their own included layout, so the outer id
		// decides which one is found.
		mShowRelatedVersesSwitch = (Switch)mRootView.findViewById(R.id.enable_show_related_verses).findViewById(R.id.checkBox);
		mHideResultsZeroHitsSwitch = (Switch)mRootView.findViewById(R.id.enable_hide_zero_results).findViewById(R.id.checkBox);
		RCContentSection rcContentSection = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);
		// Checked means the whole section is enabled.
		mShowRelatedVersesSwitch.setChecked(rcContentSection.IsEnabled());

		mShowRelatedVersesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Fetches the section again by the current static position instead of using the
				// instance captured above.
				RCContentSection rcContentSection = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);
				rcContentSection.SetEnabled(isChecked);
				rcContentSection.Save();
				otNotificationCenter.Instance().PostNotification(null, "RelatedContentConfigurationChangedEvent");
			}
		});
		mText = (BaseTextView) mRootView.findViewById(R.id.firstLine);
		String label = mText.getText().toString();
		// Appends the fragment title to the label text that comes from the layout.
		mText.setText(label + " " + mTitle);

		// The switch is the inverse of IsShowEmptyHits: checked means results with zero hits are
		// hidden.
		mHideResultsZeroHitsSwitch.setChecked(!rcContentSection.IsShowEmptyHits());

		mHideResultsZeroHitsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				RCContentSection rcContentSection = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);
				// Stores the inverse again, so checking the switch sets show-empty-hits to false.
				rcContentSection.SetShowEmptyHits(!isChecked);
				rcContentSection.Save();

				otNotificationCenter.Instance().PostNotification(null, "RelatedContentConfigurationChangedEvent");
			}
		});

		// Hide zero hit toggle if rc section is set to always open to first location

		if(rcContentSection.IsOpenBookToFirstLocation())
		{
			// Only hidden here; the switch and its listener are still set up.
			mRootView.findViewById(R.id.enable_zero_hit).setVisibility(View.GONE);
		}


		// The adapter starts with an empty list; rows appear once the loader started in onResume
		// delivers its result.
		mContentAdapter = getAdapter();
		mContentAdapter.setOnSwapListener(this);
		mView.setAdapter(mContentAdapter);
		mView.setOnItemClickListener(this);

		// Keeps a toolbar layout id that was already set and falls back to the default layout when
		// it is 0.
		mToolbarID = (mToolbarID != 0) ? mToolbarID : R.layout.nux_toolbar_related_content_subsettings;
		mToolbarView = inflater.inflate(mToolbarID, null);

		TextView mTitleTv = (TextView) mToolbarView.findViewById(R.id.title);
		if(mTitleTv != null) {
			mTitleTv.setText(mTitle);
		}

		mToolbarBack = mToolbarView.findViewById(R.id.back);
		if(mToolbarBack != null) {
			mToolbarBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 onBackPressed();
				}
			});
		}

		boolean isTablet = UIUtils.isTablet();

		// Both branches wrap the root view the same way; the tablet branch also sets match-parent
		// layout params on the wrapper.
		if(isTablet) {
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			wrapper.addView(mRootView);
		}
		else {
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(mRootView);
		}

		return wrapper;
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
    }

	@Override
    public void onStart()
    {
        super.onStart();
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

		// Reloads on every resume, so the list shows the documents as they are stored when the
		// screen returns.
		reloadContent();

    }

	@Override
	public void reset()
	{

	}

    @Override
    public void onPause()
    {
        super.onPause();
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.clear();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item)
	{
		//return true for handled by fragment
		item.getItemId();
		// Reports every options item as handled.
		return true;
	}

	@Override
	public boolean onContextItemSelected( MenuItem item)
	{
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{

	}

	/**
	 * Removes this fragment from its container.
	 */
	@Override
	public void onBackPressed() {
			// Make this fragment go away
			getContainer().pop(this);
	}

	@Override
	public void onShow()
	{
		super.onShow();
	}

	/**
	 * Adapter that maps each document's object id to the index it had when the list was set, and
	 * reports stable ids so the list can track rows while they are dragged.
	 */
	abstract class StableRCSettingsAdapter<T extends core.otRelatedContent.sections.RCContentSectionDocument> extends BetterArrayAdapter<T>
	{
		final int INVALID_ID = -1;

		public StableRCSettingsAdapter(Context context, int textViewResourceId, List<T> objects)
		{
			super(context, textViewResourceId, objects);
			setIdsForArray(objects);
		}

		@Override
		public void swapArray(List<T> items)
		{
			super.swapArray(items);
			setIdsForArray(items);
		}

		private void setIdsForArray(List<T> objects)
		{
			for(int i = 0; i < objects.size(); i++)
			{
				// The map is not cleared when the array is swapped; if two documents share an
				// object id, the later index wins.
				mIdMap.put(objects.get(i).GetObjectId(), i);
			}
		}

		LongSparseArray<Integer> mIdMap = new LongSparseArray<Integer>();


		@Override
		public long getItemId(int position)
		{
			// The bounds check compares against the map's size, not the adapter's item count.
			if (position < 0 || position >= mIdMap.size())
			{
				return INVALID_ID;
			}
			long id = 0;
			try
			{
                core.otRelatedContent.sections.RCContentSectionDocument doc = getItem(position);
				// Returns the stored index for the document's object id, not the object id itself.
				// If the id is absent, get returns null and unboxing it throws, so the catch logs
				// an error and the method returns 0.
				id = mIdMap.get(doc.GetObjectId());
			}
			catch(NullPointerException e)
			{
				Log.e(TAG, "Couldn't get item id");
			}
			return id;
		}

		@Override
		public boolean hasStableIds()
		{
			// Lets the list keep identifying rows by id across changes to the data.
			return true;
		}
	}


	public RelativeLayout getOverrideToolBar()
	{
		// Builds a toolbar titled with the section's own title.
		RCContentSection rcContentSection = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false);

		return new RCSettingsToolbar(getContext(), this, rcContentSection.GetTitle().toString(), false);
	}

	public void update(View v, int position)
	{
		// Switched off so that the setChecked calls below do not save through the row listener; it
		// is switched back on at the end of the method.
		handle_statechange = false;
		View view = v;
		core.otRelatedContent.sections.RCContentSectionDocument contentSectionDoc = mContentAdapter.getItem(position);

		Switch uiSwtich = (Switch)view.findViewById(R.id.checkBox);
		// Replaced on every bind, so a reused row view writes to the document it currently shows.
		uiSwtich.setOnCheckedChangeListener( new CustomCheckChangedListener(contentSectionDoc));

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// Covers are loaded as squares with the toolbar height on each side.
		int size = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		File coverImage = getImageFile(contentSectionDoc.GetDocumentFromLibrary());
		if(coverImage != null) {
			Picasso.get()
					.load(coverImage)
					.placeholder(R.drawable.generic_missing_book_cover)
					.resize(size, size)
					.centerInside()
					.into(icon);
		}
		else {
			// Cancels any pending load into this view, so an earlier request cannot replace the
			// placeholder set next.
			Picasso.get().cancelRequest(icon);
			icon.setImageDrawable(getResources().getDrawable(R.drawable.generic_missing_book_cover));
		}


		DocumentProduct libDoc = contentSectionDoc.GetDocumentFromLibrary();

		TextView title = (TextView) view.findViewById(R.id.firstLine);
		title.setText(libDoc.getInfo().getTitle());

		if (contentSectionDoc instanceof core.otRelatedContent.sections.RCContentSectionDocument)
		{
			core.otRelatedContent.sections.RCContentSectionDocument rcContentSectionDocument = contentSectionDoc;

			// Sets the switch to the document's stored enabled state while saves are suppressed.
			if(rcContentSectionDocument.IsEnabled())
			{
				uiSwtich = (Switch)view.findViewById(R.id.checkBox);
				uiSwtich.setChecked(true);
			}
			else
			{
				uiSwtich = (Switch)view.findViewById(R.id.checkBox);
				uiSwtich.setChecked(false);
			}

			TextView text = (TextView) view.findViewById(R.id.firstLine);
			text.setText(libDoc.getInfo().getTitle());
		}

		handle_statechange = true;
	}

    /**
     * Locates the cover image of a library document on disk
     *
     * @param thisDoc library document
     *
     * @return cover image file, or null if the document's location is unknown
     */
	private File getImageFile(DocumentProduct thisDoc) {
		File imageFile = null;
		try {
			String filePath = thisDoc.getFileLocation().getPathFile().toString();

			File libraryDir = new File(filePath);
			File bookFolder = libraryDir.getParentFile();
			// The cover is expected beside the document file and named after its object id; for a
			// document at /lib/b/book.dat with id 42, this gives /lib/b/42.jpg. The file's
			// existence is not checked.
			String coverImageName = String.format("%s.jpg", thisDoc.GetObjectId());
			imageFile = new File(bookFolder, coverImageName);
		}
		catch(NullPointerException npe) {
			// no location known, fall back to the placeholder cover
		}
		return imageFile;
	}

	private BetterArrayAdapter getAdapter()
	{
		// Anonymous subclass whose only job is to send each bindView call to update.
		return new StableRCSettingsAdapter<core.otRelatedContent.sections.RCContentSectionDocument>(getActivity(), R.layout.rc_subsetting, new ArrayList<core.otRelatedContent.sections.RCContentSectionDocument>())
		{
			@Override
			public void bindView(View view, Context context, int position)
			{
				update(view, position);
			}
		};
	}

	/**
	 * Synchronized so that concurrent calls cannot interleave their destroy and restart steps on
	 * the loader manager.
	 */
	private synchronized void reloadContent()
	{
		try
		{
			// Destroys loaders 0 and 1, then restarts loader 0, so each call starts a fresh load;
			// only loader 0 is started here.
			this.getLoaderManager().destroyLoader(0);
			this.getLoaderManager().destroyLoader(1);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error destroying loader", e);
		}

		getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
	}
	// ----------------------------------------------------------------------------------- //
	// ------------------------------- loader maintenance methods -----------------------------
	// ----------------------------------------------------------------------------------- //
	LoaderManager.LoaderCallbacks<List<core.otRelatedContent.sections.RCContentSectionDocument>> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<core.otRelatedContent.sections.RCContentSectionDocument>>()
	{
		@Override
		public Loader<List<core.otRelatedContent.sections.RCContentSectionDocument>> onCreateLoader(int loaderId, Bundle loaderArgs)
		{
			// Each restart builds a new loader, which reads the static position.
			return new RCContentSectionLoader(getActivity());
		}

		@Override
		public void onLoadFinished(Loader<List<core.otRelatedContent.sections.RCContentSectionDocument>> loader, List<core.otRelatedContent.sections.RCContentSectionDocument> allBooks)
		{
			// Runs when the load completes and fills the adapter through updateDocumentAdapter.
			updateDocumentAdapter(allBooks);
		}

		@Override
		public void onLoaderReset(Loader<List<core.otRelatedContent.sections.RCContentSectionDocument>> loader)
		{

		}
	};


	private void updateDocumentAdapter(List<core.otRelatedContent.sections.RCContentSectionDocument> results)
	{
		// A null result leaves the current list as it is. Drag reordering and long-click are
		// enabled only after data has arrived.
		if (results != null)
		{
			mContentAdapter.swapArray(results);
			mView.setReorderEnabled(true);
			mView.enableLongClick();
		}
	}

	public static class RCContentSectionLoader extends AsyncTaskLoader<List<core.otRelatedContent.sections.RCContentSectionDocument>>
	{
		private final String TAG = RCSettings.RCContentSectionLoader.class.getSimpleName();

		public RCContentSectionLoader(Context context)
		{
			super(context);
		}

		@Override
		public void onStartLoading()
		{
			// Nothing is cached, so each start runs a new background load.
			forceLoad();
		}

		@Override
		public List<core.otRelatedContent.sections.RCContentSectionDocument> loadInBackground()
		{
			Thread.currentThread().getName();
			// Renames the worker thread to the loader's class name followed by its thread id.
			Thread.currentThread().setName(RCSubSetting.RCContentSectionLoader.this.getClass().getName() + " id=" + Thread.currentThread().getId());

			// Runs on the loader's background thread and reads the section selected by the shared
			// static position.
			JsonArray documents = RCUserSectionConfiguration.Instance().GetContentSectionAtIndex(position, false).GetDocuments();

			// The documents are copied into a new list, so the adapter holds its own list rather
			// than the section's document array.
			ArrayList<core.otRelatedContent.sections.RCContentSectionDocument> retList = Lists.newArrayList();
			for(Object doc : documents)
			{
				// Each entry is cast; an entry that is not a section document throws
				// ClassCastException.
				retList.add((core.otRelatedContent.sections.RCContentSectionDocument) doc);
			}

			return retList;
		}
	};
}
