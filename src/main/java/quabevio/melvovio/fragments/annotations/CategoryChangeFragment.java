/*
 * Lists annotation categories with their nesting depth so the user can pick a new parent for a
 * category, or a new category for an annotation, that is being moved. onCreate reads the ids of
 * the item in transit from the arguments and builds the matching managed objects and a fetch
 * controller. It then registers this fragment as its own sectioned-list adapter, so counts, items
 * and row views all come from that controller. A click on a row writes the chosen category id to
 * the item in transit and pops the fragment. Menu item 205, from either the options menu or the
 * context menu, creates a new root category and pushes its edit screen.
 */
package quabevio.melvovio.fragments.annotations;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAllCategoriesFetchController;
import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedCategory;
import core.otReader.readerSettings.otReaderSettings;

public class CategoryChangeFragment extends SectionedListFragment implements SectionedListAdapter {

	private otAllCategoriesFetchController mFetchController;
	private otAnnotationContextManager mContextManager;
		
	/**
	 * The category or annotation being moved; onResume and onListItemClick check the category
	 * first, so if both are non-null the category wins.
	 */
	private otManagedCategory mCategoryInTransit;
	private otManagedAnnotation mAnnotationInTransit;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Also called in onResume, so the lock is applied again each time the fragment returns.
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		
		Bundle extras = getArguments();
		
    	long catId;
    	// Bundle.getLong yields 0 when the key is missing, so this id is still looked up when only
    	// the annotation was passed.
    	catId = extras.getLong("CategoryInTransit");
    	mCategoryInTransit = otAnnotationContextManager.Instance().createExistingManagedCategoryHavingId(catId);
    	
    	long annId;
    	annId = extras.getLong("AnnotationInTransit");
    	mAnnotationInTransit = otAnnotationContextManager.Instance().createExistingManagedAnnotationHavingId(annId);		
    	

		mFetchController = otAllCategoriesFetchController.CreateWithCategoryInTransit(mCategoryInTransit);
		
    	mContextManager = otAnnotationContextManager.Instance();
    	
    	// The fragment supplies its own list data; the adapter methods below delegate to
    	// mFetchController.
    	this.setSectionedListAdapter(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);
		QuabeVioApplication application = (QuabeVioApplication) getActivity().getApplication();
		
		// Only tablets get the toolbar with a New Category button and a home icon; other devices
		// get the bare list layout.
		if(QuabeVioApplication.isTablet())
		{
			AddToolbarButton(LocalizedString.Get("New Category"), getResources().getDrawable(R.drawable.new_category), new View.OnClickListener(){ public void onClick(View v) {
				createCategory();
				// Closes any open menu after the edit screen has been pushed.
				dismissMenu();
			}});
		
			this.setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));
			
			LinearLayout my_view = this.AddToolbarToThisLauout(root, this);
			
			//must wrap the entire thing in their wrapper, or else touch events are not known to it
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(my_view);
			
			return wrapper;
		}
		else
		{
			//must wrap the entire thing in their wrapper, or else touch events are not known to it
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(root);
			return wrapper;
		}

    }

    @Override
    public void onShow() {
    	super.onShow();
    	// Skipped while mAdapter is null; otherwise the list is redrawn and the context menu is
    	// registered again, undoing onHide.
    	if(mAdapter!=null)
    	{
    		mAdapter.notifyDataSetChanged();
    		mAdapter.notifyDataSetInvalidated();
	    	getListView().invalidateViews();
	    	registerForContextMenu(getListView());
    	}
    }



    @Override
    public void onHide()
    {
    	super.onHide();
    	// Pairs with the registration in onShow, so the list gives no context menu while it is
    	// hidden.
    	unregisterForContextMenu(getListView());    	
    }
    
    @Override
    public void onResume() {
        super.onResume();
		
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		
		// The title names the moving category; the annotation title is used only when no category
		// is set.
		if(this.mCategoryInTransit != null)
			this.setTitle(LocalizedString.Get("Moving category")+": "+this.mCategoryInTransit.GetName().toString());
		else if(this.mAnnotationInTransit != null)
			this.setTitle(LocalizedString.Get("Moving annotation")+": "+this.mAnnotationInTransit.GetTitle().toString());
		
    	// Categories are reloaded before the adapter is notified, so a category created in the
    	// edit screen appears on return.
    	mFetchController.reloadData();
		registerForContextMenu(getListView());   	
		
    	mAdapter.notifyDataSetChanged();
    	mAdapter.notifyDataSetInvalidated();
    	getListView().invalidateViews();
    	
    	// onShow repeats the refresh and the context-menu registration done just above.
    	this.onShow();    	
    }

    @Override
    public void onPause() {
        super.onPause();       
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Uses the same id 205 as the options item, so both menus lead to createCategory.
		menu.add(0, 205, 0, LocalizedString.Get("New Category"));
	}
    

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    }    
    
    /**
     * Runs each time the menu is prepared, so item 205 is added only when it is missing, which
     * prevents duplicates.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {    	
    	
        // Add a new category
        if (menu.findItem(205) == null)
            menu.add(0, 205, 0, LocalizedString.Get("New Category"));

    }
    
    /**
     * Creates the category at once under the root category id with the localized default name,
     * then pushes CategoryEditFragment with its object id so it can be edited; on tablets WindowID
     * 2 is added. Returning from that screen resumes this list, which reloads its data in
     * onResume.
     */
    protected void createCategory()
    {
   	 //create the new category now!
	   otManagedCategory cat = mContextManager.createNewManagedCategoryHavingNameAndParentId(
			   LocalizedString.GetOT("New Category"), otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID);
	   Bundle args = new Bundle();
	   args.putBoolean("popup", inPopup());	
	   args.putLong("CategoryId", cat.getObjectId());
	   QuabeVioApplication application = (QuabeVioApplication) getActivity().getApplication();
		if(QuabeVioApplication.isTablet())
		{
			args.putInt("WindowID", 2);
		}
	   getContainer().push(CategoryEditFragment.class, args, this);
	   
	   
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	switch( item.getItemId()) {
    	
        case 205:
        {
        	createCategory();
        	break;
        }        	
    	}
    	// Returns true for every item, including ids other than 205.
    	return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        
        case 205:
       		createCategory();
            return true;
        case android.R.id.home:
	        {
	        	// The action-bar home item pops the whole stack back to its root.
	        	getContainer().popToRoot(this);
	        	return true;
	        }   
        }
        return super.onOptionsItemSelected(item);
    }    

	@Override
	public int getSectionCount() {
		return mFetchController.getTotalSections();
	}

	@Override
	public int getRowCount(int section) {
		return mFetchController.getTotalRowsInSection(section);
	}

	/**
	 * Writes the chosen category's id into the item in transit, as the new parent of a moving
	 * category or the new category of a moving annotation, then pops back to the previous screen.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id) {
		//select a new category, then write to it to mark our choice
		otManagedCategory cat = mFetchController.GetCategoryAt(0, row);
		
		if(this.mCategoryInTransit != null)
			this.mCategoryInTransit.SetParentCategoryId(cat.getObjectId());		
		else if(this.mAnnotationInTransit!=null)
			this.mAnnotationInTransit.SetCategoryId(cat.getObjectId());	
		
        getContainer().pop(this);
	}
	
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	


@Override
public String getSectionTitle(int section)
{
	//non-null means we have a title
	return LocalizedString.Get("Categories");
}

@Override
public int getItemViewType(int section, int row)
{
	//we have no custom views, so:
	//non-zero = normal view adapter
	return 1;
}

@Override
public Object getItem(int section, int row)
{
	return mFetchController.GetCategoryAt(section, row);
}

@Override
public void reset()
{
	
}

@Override
public View getView(int section, int row, View convertView, ViewGroup parent)
{
	SimpleTextListItem tv;
	// New rows are black, left-aligned SimpleTextListItems, and recycled rows keep those settings,
	// so only the text and padding are set below.
	if (convertView == null)
	{
		tv = new SimpleTextListItem(getActivity());
		tv.setGravity(android.view.Gravity.LEFT);
		tv.setTextColor(Color.BLACK);
	} else
	{
		tv = (SimpleTextListItem) convertView;
	}

	otManagedCategory cat = mFetchController.GetCategoryAt(section, row);
	int depth = mFetchController.GetDepthAt(section, row);
	
	// Nested categories get a dash prefix and 20 px of left padding per level; a category at depth
	// 2 shows "-Name" with 40 px of padding, and one at depth 0 shows its plain name with none.
	tv.setText((depth > 0 ? "-" : "")+cat.GetName().toString());
	tv.setPadding(depth * 20, 0, 0, 0);
	return tv;
}

/**
 * No custom toolbar or popup overlay is supplied; both getters return null.
 */
@Override
public RelativeLayout getOverrideToolBar() {
	return null;
}

@Override
public PopupFragmentOverlay getPopupOverlay() {
	return null;
}

@Override
public void styleWindowForActivity(Activity activity)
{
	// When isHoneycomb is false, the window flags follow reader setting 191. Each branch clears
	// the opposite flag before adding its own, so this method never leaves FULLSCREEN and
	// FORCE_NOT_FULLSCREEN both set. When isHoneycomb is true, the Holo theme is set instead.
	if(!DisplayMapping.Instance().isHoneycomb())
	{
		// setting 191: full screen mode
		boolean FullScreenModeOnOff = otReaderSettings.Instance().GetBoolForId(191);
		if(FullScreenModeOnOff)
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
	{
		activity.setTheme(android.R.style.Theme_Holo);        	
	}	
}



@Override
public void onBackPressed() {
	// Back pops only this fragment and writes nothing to the item in transit.
	getContainer().pop(this);
}
}
