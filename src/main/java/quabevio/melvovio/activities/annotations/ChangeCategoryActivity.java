/*
 * Lists all annotation categories as one indented tree and, when a row is tapped, moves the item
 * passed in the arguments under the tapped category and pops itself. A category arrives as an id
 * under "CategoryInTransit" and an annotation as an id under "AnnotationInTransit"; both are
 * looked up in onCreate, and the category, when present, is also given to the
 * otAllCategoriesFetchController that supplies the rows. The fragment is its own
 * SectionedListAdapter, so row counts, items and views come straight from that controller. The New
 * Category action creates a placeholder-named category under the root and pushes
 * CategoryEditActivity for it; the list is reloaded in onResume when that screen returns.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.SimpleTextListItem;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAllCategoriesFetchController;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedCategory;
import core.otFoundation.util.OT;
import core.otReader.readerSettings.otReaderSettings;

/*
 * ChangeCategoryActivity is used to move a category or an annotation to a new parent category
 * in the Annotations hierarchy. This activity presents the categories as a tree, indented by
 * depth. Its fetch controller is an otAllCategoriesFetchController and thus is a SectionedListView
 * fragment. This activity should be pushed as a screen in the Container.
 */

public class ChangeCategoryActivity extends SectionedListFragment implements SectionedListAdapter  {

	/**
	 * Id of the context menu item, matched in onContextItemSelected.
	 */
	public static final int OPTION_MENU_CREATE_CATEGORY = 230;
	
	private otAllCategoriesFetchController mFetchController;
	/**
	 * Null when no category was passed or the id did not resolve; when both fields are set, the
	 * category takes precedence in the title and on row click.
	 */
	private otManagedCategory mCategoryInTransit;
	private otManagedAnnotation mAnnotationInTransit;
	
	private otAnnotationContextManager mContextManager;
	
	public ChangeCategoryActivity()
	{
		super();
	}
	

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		
		Bundle  extras=  getArguments();
		long catId = extras.getLong("CategoryInTransit");
		
		// Bundle.getLong gives 0 for a missing key; CategoryEditActivity.moveCategory sets only
		// "CategoryInTransit", so the annotation lookup then runs with id 0.
		mCategoryInTransit = otAnnotationContextManager.Instance().createExistingManagedCategoryHavingId(catId);
		
		long annotationId = extras.getLong("AnnotationInTransit");
		
		mAnnotationInTransit = otAnnotationContextManager.Instance().createExistingManagedAnnotationHavingId(annotationId);
		
		mFetchController = otAllCategoriesFetchController.CreateWithCategoryInTransit(
				mCategoryInTransit);
		mContextManager = otAnnotationContextManager.Instance();
		
		// This fragment answers the adapter calls itself, so getSectionCount, getRowCount and
		// getView all read mFetchController.
		setSectionedListAdapter((SectionedListAdapter)this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);
		
		QuabeVioApplication app = (QuabeVioApplication)this.getActivity().getApplication();

		// Tablets get a New Category toolbar button; phones reach the same action through the
		// list's context menu.
		if(app.isTablet())
		{
			this.AddToolbarButton(LocalizedString.Get("New Category"), this.getResources().getDrawable(R.drawable.new_category), 
					new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					createCategory();
					dismissMenu();
				}
			});
			
			this.setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));
			
			LinearLayout my_view = AddToolbarToThisLauout(rl);
			
			wrapper = new otFragmentViewWrapper(this.getActivity(), this);
			wrapper.addView(my_view);
			
			return wrapper;
		}
		else
		{
			wrapper = new otFragmentViewWrapper(this.getActivity(), this);
			wrapper.addView(rl);
			
			return wrapper;
		}
		
		
	}
	
	
	
	/**
	 * Refreshes the list each time the screen is shown again and re-registers the context menu
	 * that onHide unregisters.
	 */
	@Override
	public void onShow()
	{
		super.onShow();
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
			getListView().invalidateViews();
			registerForContextMenu(getListView());
		}
	}
	
	@Override
	public void onHide() {
		super.onHide();
		unregisterForContextMenu(getListView());
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		if (mCategoryInTransit != null)
			setTitle(LocalizedString.Get("Moving category") + ": " + mCategoryInTransit.GetName().toString());
		else if (mAnnotationInTransit != null)
			setTitle(LocalizedString.Get("Moving annotation") + ": " + mAnnotationInTransit.GetTitle().toString());
		
		// Reloading before notifying lets a category just created through createCategory and
		// CategoryEditActivity appear in the list; onShow then repeats the refresh and
		// registration.
		mFetchController.reloadData();
		registerForContextMenu(getListView());
		mAdapter.notifyDataSetChanged();
		mAdapter.notifyDataSetInvalidated();
		getListView().invalidateViews();
		onShow();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		menu.add(0, OPTION_MENU_CREATE_CATEGORY, 0, LocalizedString.Get("New Category"));
	}

	
	/**
	 * Empty so this screen adds no items to the options menu.
	 */
	@Override public void onPrepareOptionsMenu(Menu menu) {}
		
	
	protected void createCategory() {
		// The new category starts under the root with the localized "New Category" name, which
		// makes CategoryEditActivity treat it as new and delete it if the user backs out without
		// renaming it.
		otManagedCategory cat = mContextManager.createNewManagedCategoryHavingNameAndParentId(LocalizedString.GetOT("New Category"), otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID);
		Bundle args = new Bundle();
		args.putLong("CategoryId", cat.getObjectId());
		
		QuabeVioApplication app = (QuabeVioApplication)this.getActivity().getApplication();
		if(app.isTablet())
			args.putInt("WindowID", 2);
		
		this.getContainer().push(CategoryEditActivity.class,args, this);
		// Only the id travels to the edit screen, which looks the category up again, so this
		// reference is released after the push.
		OT.Release(cat);
	}
	
	@Override 
	public boolean onContextItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case OPTION_MENU_CREATE_CATEGORY:
			createCategory();
			break;
		}
		return true;
	}
			
	
	// SectionedListAdapter methods
	
	@Override
	public int getSectionCount()
	{
		return mFetchController.getTotalSections();
	}
	
	@Override
	public int getRowCount(int section)
	{
		return mFetchController.getTotalRowsInSection(section);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id)
	{
		otManagedCategory cat = mFetchController.GetCategoryAt(0, row);
		// Reparents the category in transit, or else refiles the annotation, under the tapped
		// category; with neither set, the tap only pops the screen.
		if (mCategoryInTransit != null)
			mCategoryInTransit.SetParentCategoryId(cat.getObjectId());
		else if (mAnnotationInTransit != null)
			mAnnotationInTransit.SetCategoryId(cat.getObjectId());
		
		this.getContainer().pop(this);
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
	
	@Override
	public void styleWindowForActivity(Activity activity)
	{
		if(!DisplayMapping.Instance().isHoneycomb())
		{
			if(otReaderSettings.Instance().GetBoolForId(191))
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
	    }
		else
			activity.setTheme(android.R.style.Theme_Holo);
	}
	
	@Override
	public Rect contentSizeForPopup()
	{
		// No popup size is given for this screen.
		return null;
	}
	
	@Override
	public void onBackPressed()
	{
    	this.getContainer().pop(this);
	}

	

	@Override
	public String getSectionTitle(int section) {
		return LocalizedString.Get("Categories");
	}



	@Override
	public int getItemViewType(int section, int row) {
		return 1;
	}



	@Override
	public Object getItem(int section, int row) {
		return mFetchController.GetCategoryAt(section, row);
	}



	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) 
	{
		SimpleTextListItem tv;
		// Recycled rows are reused as SimpleTextListItem; new ones are created left-aligned with
		// black text.
		if (convertView == null) {
			tv = new SimpleTextListItem(this.getActivity());
			tv.setGravity(Gravity.LEFT);
			    
			tv.setTextColor(Color.BLACK);
			convertView = tv;
		} else {
			tv = (SimpleTextListItem) convertView;
		}
		    
		otManagedCategory cat = mFetchController.GetCategoryAt(section, row);
		
		// nested categories get a leading dash and are indented by depth
		int depth = mFetchController.GetDepthAt(section, row);
		tv.setText(""+ (depth > 0 ? "-" : "") + cat.GetName().toString());
		
		tv.setPadding(depth * 20, 0, 0, 0);
		
		return convertView;
	}

}
