/*
 * Shows the annotations of one category as a sectioned list: an optional first section of child
 * categories, then the annotations of the chosen type, with menus to create, sort, edit, move,
 * delete and open them. The fragment is its own SectionedListAdapter, so the list asks it for
 * section counts, rows, items and views. Those answers come from two fetch controllers that are
 * created lazily, cached per category id and released in onPause. The controllers are rebuilt on
 * the next query after resume. Refreshes and the discarding of untouched new notes go through a
 * Handler, so they run after the current UI callback, in the order they were sent.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.MiscStringBuilder;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otAnnotationFetchController;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedCategory;
import core.otBook.annotations.otManagedHighlighter;
import core.otBook.util.otBookLocation;
import core.otData.managedData.otFetchController;
import core.otData.managedData.otFetchPredicate;
import core.otData.sql.otSQLArgs;
import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otDictionaryCache;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

import java.util.Hashtable;

public class AnnotationsCategorizedListFragment extends SectionedListFragment
                        implements SectionedListAdapter { 
	/**
	 * Values for Message.what. RefreshViewHandler switches on them: one value invalidates the
	 * list, the other discards an unedited new note.
	 */
	public static final int REFRESH_MESSAGE = 1; 
	public static final int DELETE_MESSAGE = 2; 

	/**
	 * Option menu ids (101–103) and context menu ids (201–204) are kept in separate ranges, and
	 * isMenuMine accepts only the 201–204 set.
	 */
	public static final int OPTION_MENU_CREATE_NOTE = 101;
	public static final int OPTION_MENU_CREATE_CATEGORY = 102;
	public static final int OPTION_MENU_SORT = 103;
	
	public static final int CONTEXT_MENU_REMOVE = 201;
	public static final int CONTEXT_MENU_EDIT = 202;
	public static final int CONTEXT_MENU_MOVE = 203;
	public static final int CONTEXT_MENU_GO_TO = 204;
	
	/**
	 * Static, so it counts onShow calls across all instances of this fragment, not per list.
	 */
	private static int depth = 0;
	/**
	 * Static, because Android offers a context item to every fragment. onCreateContextMenu stores
	 * the hash of the adapter that opened the menu, and onContextItemSelected ignores items when
	 * the stored hash does not match its own adapter.
	 */
	private static int myContextMenuAdapter = -1; // adapter that called the context menu
	/**
	 * Set to the visible instance in onShow and cleared in onHide, so GetInstance returns null
	 * while no list is showing.
	 */
	private static AnnotationsCategorizedListFragment mInstance;
	
	private otAnnotationContextManager mContextManager = null;
	/**
	 * Id-keyed caches of subcategory and annotation controllers; both are released and nulled in
	 * onPause and recreated on first use.
	 */
	private otDictionaryCache mCategoryControllerCache = null;
	private otDictionaryCache mAnnotationControllerCache = null;
	private otAnnotationFetchController mFetchController = null;
	private otFetchController mSubcategoryFetchController = null;
	private otManagedHighlighter mFilterByHighlighter = null;
	/**
	 * Re-read in onResume from mCategoryId, so a category deleted elsewhere is noticed there and
	 * the fragment pops itself.
	 */
	private otManagedCategory mCurrentCategory = null;
	private long mAnnotationTypeId = -1;

	private long mCategoryId;
	private boolean mMenuIsCreated = false;
	private Hashtable<Long, String> mCategoryDetailStringDict;
	/**
	 * Set in onCreate; onShow sends the delete and refresh messages only after this is true.
	 */
	private boolean mInitualized = false;
	
	protected RefreshViewHandler mRefreshViewHandler = null;
	/**
	 * Holds the note made by createNote, so the DELETE_MESSAGE handler can remove it if the user
	 * comes back without changing its title or content.
	 */
	private otManagedAnnotation new_annotation = null;
	private ProgressDialog progress_spinner = null;

	/**
	 * Passes the category to be deleted from the confirm dialog to DeleteingCatagoryTask, which
	 * releases it and sets it back to null when done.
	 */
	otManagedCategory _cat = null;
	
	public static AnnotationsCategorizedListFragment GetInstance()
	{
		return mInstance;
	}
	
	/**
	 * Does something only in the ribbon list: it notifies the adapter and redraws the rows.
	 * Callers reach it through GetInstance.
	 */
	public void RefreshRibbon()
	{
		if (mAnnotationTypeId == otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID)
		{
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
			this.getListView().invalidateViews();
		}
	}
	
	/**
	 * Reads the type and category from the arguments. A missing key falls back to the note type
	 * and the root category.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mInitualized = true;
		mContextManager = otAnnotationContextManager.Instance();
		
		Bundle args = getArguments();
		mAnnotationTypeId = args.getLong("AnnotationTypeId", otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID);
		mCategoryId = args.getLong("RootCategoryId", otManagedAnnotation.ANNOTATIONS_ROOT_CATEGORY_ID);
		// Resolved here and again in onResume. The fetch controllers use only its object id.
		mCurrentCategory = mContextManager.createExistingManagedCategoryHavingId(mCategoryId);
		mCategoryDetailStringDict = new Hashtable<Long, String>();
		
		// Registers this fragment as the list's data source before any view exists. The
		// RefreshViewHandler is created here, so it must exist before onShow sends messages.
		setSectionedListAdapter(this);
		mRefreshViewHandler = new RefreshViewHandler();
	}

	
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    
    RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);
    
    // add toolbar and home button on tablets
    QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
    // On phones the inflated list is only wrapped. On tablets a toolbar is built first; the ribbon
    // list gets no toolbar buttons.
    if (!app.isTablet())
    {
    	wrapper = new otFragmentViewWrapper(getActivity(), this);
    	wrapper.addView(rl);
    	return wrapper;
    }
    else
    {
    	if (mAnnotationTypeId != otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID)
    	{
    		// NOTE
    		if (  ( mAnnotationTypeId  & otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID) != 0 )
    			AddToolbarButton(LocalizedString.Get("New Note"), this.getResources().getDrawable(R.drawable.new_note),new View.OnClickListener(){
        			public void onClick(View v) {
        				createNote();
        				dismissMenu();
        			}
        		});

    		// CATEGORY
    		AddToolbarButton(LocalizedString.Get("New Category"), this.getResources().getDrawable(R.drawable.new_category),new View.OnClickListener(){
    			public void onClick(View v) {
    				createCategory();
    				dismissMenu();
    			}
    		});
    		
    		// Sort
    		AddToolbarButton(LocalizedString.Get("Sort"), this.getResources().getDrawable(R.drawable.sort_toolbar_buttun),new View.OnClickListener(){
    			public void onClick(View v) {
    				showSortMenu();
    				dismissMenu();
    			}
    		});
    	}
    	
    	// The toolbar layout built from rl, not rl itself, goes into the wrapper on tablets.
    	LinearLayout my_view = AddToolbarToThisLauout(rl);
		setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));

  		wrapper = new otFragmentViewWrapper(getActivity(), this);
     	wrapper.addView(my_view);
     	
     	return wrapper;

    }
    
  }
	/**
	 * Drops all cached controllers while paused. The fetch methods recreate them on the next
	 * query, which picks up data changed on other screens.
	 */
	public void onPause() {
		super.onPause();
		OT.Release(mCategoryControllerCache);
		mCategoryControllerCache = null;
		OT.Release(mAnnotationControllerCache);
		mAnnotationControllerCache = null;
		OT.Release(mFetchController);
		mFetchController = null;
		OT.Release(mSubcategoryFetchController);
		mSubcategoryFetchController = null;
	}
	
	@Override
	public void onShow()
	{
		super.onShow();
		
		// The order matters: the delete message goes before the refresh message, so an untouched
		// new note is removed before the list is redrawn.
		if(mAdapter != null)
		{
			depth ++;
			if (mInitualized) {
				sendDeleteMessage();
				sendRefreshMessage();
			}
			
			// Paired with unregisterForContextMenu in onHide, so only the visible list gets
			// long-press menus.
			registerForContextMenu(getListView());

			mInstance = this;
		}
	}
	
	@Override
	public void onHide()
	{	
		super.onHide();
		unregisterForContextMenu(getListView());
		if ( mInstance == this)
		{
			
		}
		mInstance = null;
	}
	
	public void onResume() {
		super.onResume();
		
		// The old category object is released before a new one is looked up by the stored id. A
		// null result means the category no longer exists, and the fragment removes itself without
		// setting a title.
		OT.Release(mCurrentCategory);
		mCurrentCategory = mContextManager.createExistingManagedCategoryHavingId(mCategoryId);
		if (mCurrentCategory == null) {
			getContainer().pop(this);
			return;
		}
		String title = LocalizedString.Get("Category") + ": ";
		// The title and home icon follow the exact type id. A type id that matches none of these
		// branches keeps its previous title.
		if (mAnnotationTypeId == otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID) {
			setTitle(title + LocalizedString.Get(new String(otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_NAME)));
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.book_ribbons_icon));
		}
		else if (mAnnotationTypeId == otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID) {
			setTitle(title + LocalizedString.Get(new String(otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_NAME)));
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.my_notes_icon));
		}
		else if (mAnnotationTypeId == otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID) {
			setTitle(title + LocalizedString.Get(new String(otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_NAME)));
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.my_highlights));
		}
		else if (mAnnotationTypeId == otManagedAnnotation.ANNOTATIONS_BOOKMARK_TYPE_ID) {
			setTitle(title + LocalizedString.Get(new String(otManagedAnnotation.ANNOTATIONS_BOOKMARK_TYPE_NAME)));
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.my_bookmarks_icon));			
		}
		else if (mAnnotationTypeId == otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID) {
			setTitle(title + LocalizedString.Get("All"));
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));			
		}
		
		getListView().setDivider(getResources().getDrawable(R.color.black));
		getListView().setDividerHeight(1);

		// onShow is called here directly, so every resume also re-registers the context menu and
		// queues the delete and refresh messages.
		onShow();
	}
	
	
	/**
	 * The message is delivered through the handler, not handled here, so the refresh runs after
	 * the current callback returns. The handler looks only at what; arg1 and arg2 do not change
	 * what it does.
	 */
	protected void sendRefreshMessage()
	{
		Message message = Message.obtain();
		message.arg1 = Events.MESSAGE_FILTER;
		message.arg2 = Events.MESSAGE_FILTER;
		message.what = REFRESH_MESSAGE;
		message.replyTo = null;
		message.obj = null;

		mRefreshViewHandler.sendMessage(message);
	}
	
	protected void sendDeleteMessage()
	{
		Message message = Message.obtain();
		message.arg1 = Events.MESSAGE_FILTER;
		message.arg2 = Events.MESSAGE_FILTER;
		message.what = DELETE_MESSAGE;
		message.replyTo = null;
		message.obj = null;

		mRefreshViewHandler.sendMessage(message);
	}
	
	// these methods implement the SectionedListAdapter interface
	
	@Override
	public int getViewTypeCount() {
		// Two view types: 1 for subcategory rows and 0 for annotation rows, as returned by
		// getItemViewType.
		return 2;
	}

	@Override
	public int getSectionCount() {
		// The ribbon list always has one section. Other lists add a subcategory section only when
		// the current category has children, so two sections mean section 0 is subcategories.
		int sectionCount = 1;
		if (mAnnotationTypeId != otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID) {
			if (subcategoryFetchController() != null && subcategoryFetchController().getTotalRowsInSection(0) > 0) 
				sectionCount++;
			else if (subcategoryFetchController() == null)
				Log.w("Annotations", "subcategoryFetchController() returned null!");
		}
			
		return sectionCount;
	}
	
	@Override
	public int getRowCount(int section) {
		int rowCount = 0;
		// If the annotation controller is null (category id <= 0), the annotation section has zero
		// rows. Otherwise an empty section still reports one row, and getView draws that row as
		// the "0 <type>" placeholder.
		if (isCategorySection(section)) 
			rowCount = subcategoryFetchController().getTotalRowsInSection(0);
		else if (fetchController() != null) {
			rowCount = fetchController().getTotalRowsInSection(0);
			if (rowCount == 0) 
				rowCount = 1; // Make room for Empty message
		}
		return rowCount;
	}
	
	@Override
	public String getSectionTitle(int section) {
		// The annotation section title uses the plural type name for the current type id.
		return isCategorySection(section) ? LocalizedString.Get("Subcategories") : 
			                                otManagedAnnotation.GetTypeNameForId(mAnnotationTypeId, true).toString();
	}

	@Override
	public int getItemViewType(int section, int row) {
		return isCategorySection(section) ? 1 : 0;
	}
	
	@Override
	public Object getItem(int section, int row) {
		otObject obj;
		if (isCategorySection(section)) {
			// Each call wraps the fetched row in a new autoreleased category object. A caller that
			// keeps it past the current cycle must retain it, as onContextItemSelected does.
			otManagedCategory category = new otManagedCategory(subcategoryFetchController().GetManagedDataAt(0, row), mContextManager); 
			category.Autorelease();
			obj = category;
		}
		else {
			// For the placeholder row of an empty section, this item is what getView and
			// onListItemClick check for null.
			otManagedAnnotation annotation = fetchController().GetAnnotationAt(0, row);
			obj = annotation;
		}
		
		return obj;
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) 
	{		
		RelativeLayout rl = null;
		// Recycled views are reused only when they are RelativeLayouts. Any other convertView is
		// returned unchanged and unfilled.
		if (convertView == null) {
			rl = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.icon_two_label_list_item, parent, false);
			convertView = rl;
		} else if (convertView instanceof RelativeLayout) 
		{
			rl = (RelativeLayout)convertView;
		}
		
		if (rl != null) {
			TextView firstLine = (TextView)rl.findViewById(R.id.firstLine);
	        TextView secondLine = (TextView)rl.findViewById(R.id.secondLine);
	        ImageView icon = (ImageView)rl.findViewById(R.id.icon);
	        ImageView disclosureIcon = (ImageView)rl.findViewById(R.id.disclosureIcon);
	        
	        // Category rows hide the type icon and always show the disclosure arrow, since tapping
	        // one opens that category.
	        if (isCategorySection(section)) {
	        	icon.setVisibility(View.GONE);

	        	disclosureIcon.setVisibility(View.VISIBLE);
	        	
	        	otManagedCategory cat = (otManagedCategory) getItem(section, row);
	        	
	        	String categoryName = cat.GetName().toString();
	        	// Long names are cut to 31 characters plus "...". For example, a 40-character name
	        	// is shown as 34 characters, while a 36-character name is shown whole.
	        	if (categoryName.length() > 36)
	        		categoryName = categoryName.substring(0, 31) + "...";
	        	
	        	firstLine.setText(categoryName);

	        	String categoryList = this.detailTextForCategory(cat.getObjectId());
	        	secondLine.setText(categoryList);
	        } else {
	        	
	        		otManagedAnnotation annotation = (otManagedAnnotation) getItem(section, row);
	        	
	        		// no annotations: show a zero count for this type
	        		if ( annotation == null ) {
	        			firstLine.setText( "0 " + otManagedAnnotation.GetTypeNameForId(mAnnotationTypeId, true).toString() );
	        			secondLine.setVisibility( View.GONE );
	        			icon.setVisibility( View.GONE );

	        	}
		        	else
		        {
	        	firstLine.setText(annotation.GetTitle().toString());
	        		firstLine.setVisibility( View.VISIBLE );

	        	
	        	DisplayMapping disp_mapping = DisplayMapping.Instance();
	        	secondLine.setText(annotation.GetContent().toString());
			    disp_mapping.setCorrectFont(firstLine, annotation.GetTitle().toString());
			    disp_mapping.setCorrectFont(secondLine, annotation.GetContent().toString());
	        	
	        	AndroidImage andImg = (AndroidImage)annotation.GetIcon(); 
	        	secondLine.setText(annotation.GetContent().toString());
	        		
	        		// if there's no second line to display, we can display more first line
	        		if ( secondLine.getText().length() == 0 ) 
	        		{
	        			secondLine.setVisibility( View.GONE );	 
        				firstLine.setMaxLines( 2 );

	        		}
	        		else
	        		{
	        			secondLine.setVisibility( View.VISIBLE );	 
        				firstLine.setMaxLines( 1 );
	        		}
	        	
	        	long typeId = annotation.GetAnnotationTypeId();
	        	// Notes first try a larger icon looked up by a file name built from the
	        	// annotation, with 15 px side padding. If that fails, the annotation's own bitmap
	        	// is used with 20 px padding. If that also fails, the generic notes drawable is
	        	// shown.
	        	if ( typeId == otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID ) 
	        	{
	        		icon.setVisibility(View.VISIBLE);
	        		String iconString = MiscStringBuilder.Instance().fileNameForLargeIconFromAnnotation(annotation);
	        		
	        		Bitmap biggerIcon = AndroidImage.bitmapFromName(iconString);
	        		if (biggerIcon != null) 
	        		{
	        			icon.setPadding(15, 0, 15, 0);
	        			icon.setImageBitmap(biggerIcon);
	        		}
	        		else if(andImg != null && andImg.GetBitmap() != null)
	        		{
	        			Bitmap smallerIcon = andImg.GetBitmap();
	        			icon.setPadding(20, 0, 20, 0);
	        			icon.setImageBitmap(smallerIcon);
	        		}
	        		else 
	        		{
	        			icon.setImageDrawable(this.getResources().getDrawable(R.drawable.my_notes_icon));
	        		}
		        	
	        	} 
	        	else 
	        	{
	        		// Clears the padding a recycled note row may have set. Types other than
	        		// bookmark, highlight and ribbon get no icon.
	        		icon.setPadding(0, 0, 0, 0);
	        		if (typeId == otManagedAnnotation.ANNOTATIONS_BOOKMARK_TYPE_ID) {
	        			icon.setVisibility(View.VISIBLE);
	        			icon.setImageDrawable(this.getResources().getDrawable(R.drawable.my_bookmarks_icon));
	        		}
	        		else if (typeId == otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID) {
	        			icon.setVisibility(View.VISIBLE);
	        			icon.setImageDrawable(this.getResources().getDrawable(R.drawable.my_highlights));
	        		}	
	        		else if (typeId == otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID) {
	        			icon.setVisibility(View.VISIBLE);
	        			icon.setImageDrawable(this.getResources().getDrawable(R.drawable.book_ribbons_icon));
	        		}	
	        		else
	        			icon.setVisibility(View.GONE);
	        	}
	        	
	        	// Only notes show the arrow, because tapping a note opens the editor while other
	        	// types jump to their location.
	        	if(annotation.GetAnnotationTypeId() == otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID)
        			disclosureIcon.setVisibility( View.VISIBLE );
	        	else
	        		disclosureIcon.setVisibility( View.GONE );
	        }        
	        }
		}
        return convertView;
	}

	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		// Items are added only once per fragment instance, and only for a non-negative type id. On
		// systems that fail the Honeycomb check, the menu is cleared first. The ribbon list gets
		// no items.
		if (mMenuIsCreated == false && mAnnotationTypeId > -1)
		{
			mMenuIsCreated = true;
			
			QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication();
			if (!app.isHoneycomb())
				menu.clear();
			
			 if (mAnnotationTypeId != otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID) {
				if ( ( mAnnotationTypeId  & otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID) != 0 ) 
					menu.add(0, AnnotationsCategorizedListFragment.OPTION_MENU_CREATE_NOTE, 0, LocalizedString.Get("New Note"));
				menu.add(0, AnnotationsCategorizedListFragment.OPTION_MENU_CREATE_CATEGORY, 1, LocalizedString.Get("New Category"));
				menu.add(0, AnnotationsCategorizedListFragment.OPTION_MENU_SORT, 2, LocalizedString.Get("Sort"));
			}
		}
	}	
	
	/**
	 * Sets the annotation controller's ordering: 0 sorts by modified date, newest first; 1 by
	 * lowercased title; 2 by the book and verse begin columns. Any other value leaves the order
	 * unchanged. It writes to mFetchController directly, so that controller must already exist.
	 */
	private void setSortDescriptor(int whichSort) {
	      switch (whichSort) 
	      {
	      	case 0:
	      	{/* Date */
	      		// The descriptor strings are released once they have been passed to the
	      		// controller.
	      		otMutableArray sortDescriptors = new otMutableArray();
	      		otString sortColumnsStr = new otString(otManagedAnnotation.ANNOTATION_MODIFIED_DATE_COL_char);
	      		sortColumnsStr.Append(LocalizedString.GetOT(" DESC"));
	      		sortDescriptors.Append(sortColumnsStr);
	      		mFetchController.setSortDescriptors(sortDescriptors);
	      		OT.Release(sortColumnsStr);
	      		OT.Release(sortDescriptors);
	      		
	      	}
	      	break;
	      	case 1:
	      	{/* Title */
	      		otMutableArray sortDescriptors = new otMutableArray();
	      		otString sortColumnsStr = new otString(LocalizedString.GetOT("lower("));
	      		sortColumnsStr.Append(otManagedAnnotation.ANNOTATION_TITLE_COL_char);
	      		sortColumnsStr.Append(LocalizedString.GetOT(")"));
	      		sortDescriptors.Append(sortColumnsStr);
	      		mFetchController.setSortDescriptors(sortDescriptors);
	      		OT.Release(sortColumnsStr);
	      		OT.Release(sortDescriptors);
	      	}	
	      	break;
	    		  
	      	case 2:
	      	{/* Verse */
	      		otMutableArray sortDescriptors = new otMutableArray();
	      		otString sortColumnsStr = new otString(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
	      		sortColumnsStr.Append(LocalizedString.GetOT(","));
	      		sortColumnsStr.Append(otManagedAnnotation.ANNOTATION_BOOK_BEGIN_COL_char);
	      		sortColumnsStr.Append(LocalizedString.GetOT(","));
	      		sortColumnsStr.Append(otManagedAnnotation.ANNOTATION_VERSE_BEGIN_COL_char);
	      		sortDescriptors.Append(sortColumnsStr);
	      		OT.Release(sortColumnsStr);
	      		
	      		mFetchController.setSortDescriptors(sortDescriptors);
	      		OT.Release(sortDescriptors);
	      	}	
	      	break;
	    		  
	      	
	      	default:
	      	break;
	      }
	}
	
	
	
	/**
	 * The note is created at once with the default title and put in the current category before
	 * the editor opens. It stays in new_annotation so that DELETE_MESSAGE can remove it if it
	 * comes back unedited.
	 */
	protected void createNote() {
		new_annotation = mContextManager.createNewManagedAnnotationHavingTitle(otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID, LocalizedString.GetOT("New Note"));
		new_annotation.SetCategoryId(mCurrentCategory.getObjectId());
		editAnnotation(new_annotation);
	}
	
	
	/**
	 * The category is saved before the editor opens, and a refresh is queued so it shows in the
	 * list. Tablets add WindowID 2 to the arguments. The local reference is released after the
	 * push because only its id goes into the bundle.
	 */
	protected void createCategory() {
		otManagedCategory cat = mContextManager.createNewManagedCategoryHavingNameAndParentId(LocalizedString.GetOT("New Category"), mCurrentCategory.getObjectId()); 
		sendRefreshMessage();
		Bundle args = new Bundle();
		args.putLong("CategoryId", cat.getObjectId());					
		
		QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
		if (app.isTablet()) {
			args.putInt("WindowID", 2);
		}
		
		getContainer().push(CategoryEditActivity.class, args, this);
		OT.Release(cat);
	}

	protected void showSortMenu( ) 
	{
		String[] list = new String[] {"Date","Title","Verse"};
      AlertDialog dlg = new AlertDialog.Builder(getActivity())
            .setTitle("Sort By")
            .setItems(list, new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick( DialogInterface dialog, int which )
               {
            	   // The chosen index (0 Date, 1 Title, 2 Verse) is also saved as reader setting
            	   // 1204. fetchController reads that setting back, with 1 (Title) as the default.
            	   setSortDescriptor(which);
            	   getListView().invalidateViews();
            	   otReaderSettings.Instance().PutWordForId(1204, which);
               }
            })
            .create();
      dlg.show();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, and the list is redrawn afterwards, even for ids this
		// switch does not match. Home pops back to the container's root.
		switch (item.getItemId()) {
			case OPTION_MENU_CREATE_NOTE:
			{
				createNote();
			}
			break;
			
			case OPTION_MENU_CREATE_CATEGORY:
			{
				createCategory();
			}
			break;
			
			case OPTION_MENU_SORT:
			{
				showSortMenu();
				}
			break;
			
			case android.R.id.home:
				getContainer().popToRoot(this);
				break;
	
			default:
				break;
		}
		getListView().invalidateViews();
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id) {

		// Tapping a subcategory opens a nested list for it. Tapping a note opens the editor, and
		// any other annotation navigates to its location. The empty placeholder row does nothing.
		if (isCategorySection(section)) {
			otManagedCategory cat = (otManagedCategory)getItem(section, row);
			goToCategory(cat);
		} else {
			otManagedAnnotation annotation = (otManagedAnnotation)getItem(section, row);
			if ( annotation != null )
			{
				if (annotation.GetAnnotationTypeId() == otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID) {
					editAnnotation(annotation);
				} else {
					goToAnnotation(annotation);
				}
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		myContextMenuAdapter = mAdapter.hashCode();
		
		AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		otObject objPtr = (otObject) mAdapter.getItem(listMenuInfo.position);
		
		// The order argument grows with each item added, so items appear in the order they are
		// added.
		int position = 1;
		
		if (objPtr instanceof otManagedCategory) {
			otManagedCategory cat = (otManagedCategory) objPtr;
			menu.setHeaderTitle(cat.GetName().toString());
			menu.add(0, CONTEXT_MENU_GO_TO, position++, LocalizedString.Get("Open"));
			menu.add(0, CONTEXT_MENU_EDIT, position++, LocalizedString.Get("Edit"));
			menu.add(0, CONTEXT_MENU_MOVE, position++, LocalizedString.Get("Move"));
			menu.add(0, CONTEXT_MENU_REMOVE, position++, LocalizedString.Get("Delete"));
		} 
		else if (objPtr instanceof otManagedAnnotation) 
		{
			otManagedAnnotation annotation = (otManagedAnnotation) objPtr;
			menu.setHeaderTitle(annotation.GetTitle().toString());
			otBookLocation loc = annotation.GetLocation();
			if (annotation.GetAnnotationTypeId() == otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID) {
				menu.add(0, CONTEXT_MENU_EDIT, position++, LocalizedString.Get("Edit"));
				
				// Go To is offered only when the location has a nonzero book, record or offset.
				// The label gets a formatted reference only when book, chapter and verse are all
				// positive.
				if (loc != null && (loc.GetBook() != 0 || loc.GetAbsoluteRecord() != 0 || loc.GetAbsoluteOffset() != 0)) {
					String goToStr = LocalizedString.Get("Go To");
					if (loc.GetBook() > 0 && loc.GetChapter() > 0 && loc.GetVerse() > 0) {
						goToStr += " " + loc.GetFormattedString(false).toString();
					}
					menu.add(0, CONTEXT_MENU_GO_TO, position++, goToStr);
				}
			} else {
				if (loc != null && (loc.GetBook() != 0 || loc.GetAbsoluteRecord() != 0 || loc.GetAbsoluteOffset() != 0)) {
					String goToStr = LocalizedString.Get("Go To");
					if (loc.GetBook() > 0 && loc.GetChapter() > 0 && loc.GetVerse() > 0) {
						goToStr += " " + loc.GetFormattedString(false).toString();
					}
					menu.add(0, CONTEXT_MENU_GO_TO, position++, goToStr);
					
					// Outside the ribbon list, non-note annotations with a location list Go To
					// before Edit. Without a location they get only Edit, and the ribbon list
					// never shows Edit in this case.
					if (mAnnotationTypeId != otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID)
						menu.add(0, CONTEXT_MENU_EDIT, position++, LocalizedString.Get("Edit"));
				}
				else
					menu.add(0, CONTEXT_MENU_EDIT, position++, LocalizedString.Get("Edit"));
			}
			if (mAnnotationTypeId != otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID)
				menu.add(0, CONTEXT_MENU_MOVE, position++, LocalizedString.Get("Move"));
			menu.add(0, CONTEXT_MENU_REMOVE, position++, LocalizedString.Get("Delete"));
		}
	}
	
	private boolean isMenuMine( int item_id )
	{
		if (item_id == CONTEXT_MENU_REMOVE || item_id == CONTEXT_MENU_EDIT ||
		    item_id == CONTEXT_MENU_MOVE || item_id == CONTEXT_MENU_GO_TO )
			return true;
		return false;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		boolean handled = false;
		
		// Returning false for menus opened by another adapter, or for ids outside 201–204, lets
		// other fragments handle the item.
		if ( myContextMenuAdapter != mAdapter.hashCode()  || !isMenuMine(item.getItemId())) {
			return handled;
		}
		
		handled = true;
		AdapterView.AdapterContextMenuInfo listMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		otObject objPtr = (otObject) mAdapter.getItem(listMenuInfo.position); 
		if (objPtr instanceof otManagedCategory) {

			final otManagedCategory cat = (otManagedCategory) objPtr;
			// The category is retained for this handler. Each branch either releases it or hands
			// it on: the Yes button passes it through _cat to the delete task, which releases it
			// when done.
			OT.Retain(cat);
			switch (item.getItemId()) {
				case CONTEXT_MENU_REMOVE:
					{	
							// The summary, such as "2 Subcategories, 3 Notes", is put into the
							// confirmation text so the user sees what the delete affects.
							String detailTextString = detailTextForCategory(cat.getObjectId());
							if (detailTextString == null)
								detailTextString = LocalizedString.Get("Empty");

						AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
						builder.setMessage(LocalizedString.Get("You are about to delete this category.") + " (" + detailTextString + ") " + LocalizedString.Get("This action cannot be undone, are you sure you want to continue?"))
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) 
				           {
				        	   
				        	   // Deletion runs on a background thread behind an indeterminate
				        	   // spinner. The task's onPostExecute reloads the subcategories and
				        	   // dismisses the spinner on the UI thread.
				        	   progress_spinner = ProgressDialog.show(getActivity(), "", 
				       				"Deleting category, Please wait ...", true);
				        	   
				        	   _cat = cat;
				        	   new DeleteingCatagoryTask().execute(0);
				        	   dialog.dismiss();
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
								OT.Release(cat);
				           }
				       });
						AlertDialog alert = builder.create();
						alert.show();
					}	
					break;
					
				case CONTEXT_MENU_EDIT:
					{
					Bundle args = new Bundle();
					args.putLong("CategoryId", cat.getObjectId());
					QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
					if (app.isTablet()) {
						args.putInt("WindowID", 2);
					}
					
					getContainer().push(CategoryEditActivity.class, args, this);
					OT.Release(cat);
				}
					break;
					
				case CONTEXT_MENU_MOVE:
					{
						Bundle args = new Bundle();
						args.putLong("CategoryInTransit", cat.getObjectId());					
						
						QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
						if (app.isTablet()) {
							args.putInt("WindowID", 2);
						}
						
						// Unlike the annotation move, this push passes null instead of this
						// fragment as the third argument.
						getContainer().push(ChangeCategoryActivity.class, args, null);
						OT.Release(cat);
					}
					break;
					
				case CONTEXT_MENU_GO_TO:
					goToCategory(cat);
					OT.Release(cat);
					break;
					
				default:
					break;
			
		} // switch

		} // if obj is category
		else if (objPtr instanceof otManagedAnnotation) 
		{
			final otManagedAnnotation annotation = (otManagedAnnotation) objPtr; 
			// The retain balances the releases in the Delete dialog buttons and the Go To branch.
			OT.Retain(annotation);
			switch (item.getItemId()) 
			{
				case CONTEXT_MENU_REMOVE:
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
						builder.setMessage(LocalizedString.Get("You are about to delete this annotation.") + " " + LocalizedString.Get("This action cannot be undone, are you sure you want to continue?"))
				       .setCancelable(false)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) 
				           {
								// The annotation is removed right away on the UI thread, then the
								// annotation controller is reloaded so the deleted row disappears.
								mContextManager.removeExistingManagedAnnotation(annotation);
								fetchController().reloadData();
								getListView().invalidateViews();
								OT.Release(annotation);
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
								OT.Release(annotation);
				           }
				       });
						AlertDialog alert = builder.create();
						alert.show();
					}
					break;
					
				case CONTEXT_MENU_EDIT:
					editAnnotation(annotation);
					break;
					
				case CONTEXT_MENU_MOVE:
				{
					Bundle args = new Bundle();
					args.putLong("AnnotationInTransit", annotation.getObjectId());
					
					QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
					if (app.isTablet()) {
						args.putInt("WindowID", 2);
					}
					
					getContainer().push(ChangeCategoryActivity.class, args, this);
				}
				break;
				
				case CONTEXT_MENU_GO_TO:
					goToAnnotation(annotation);
					OT.Release(annotation);
					break;
					
				default:
					break;
			}
		}
		
		return handled;
	}

	/**
	 * Opens the editor for an existing or newly created annotation by id; tablets also get
	 * WindowID 2.
	 */
	private void editAnnotation(otManagedAnnotation annotation) {
		Bundle args = new Bundle();
		args.putLong("AnnotationId", annotation.getObjectId());
		QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
		if (app.isTablet()) {
			args.putInt("WindowID", 2);
		}
		getContainer().push(AnnotationEditFragment.class, args, this);
	}

	private void goToAnnotation(otManagedAnnotation annotation) {
		otBookLocation loc = annotation.GetLocation();
		
		// Works on a copy, so the annotation's stored location is not changed. When the copy has a
		// record offset, its verse fields are set to zero before the location is changed.
		otBookLocation mCachedLocation = new otBookLocation();
		mCachedLocation.Copy(loc);
		if (mCachedLocation.HasRecordOffset())
			mCachedLocation.SetVerse(0,0,0);
		QuabeVioActivity.changeLocation(mCachedLocation, null);
		
		QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
		// On phones every fragment in window 1 is popped after navigation. On tablets the list
		// stays in place.
		if (!app.isTablet()) {
			getContainer().popAllInWin1();
		}
	}
	
	
    /**
     * Deletes _cat off the UI thread; the parameter and result values are not used.
     */
    private class DeleteingCatagoryTask extends AsyncTask<Integer, Integer, Long>  
    {

    	
		@Override
		protected Long doInBackground(Integer... junk) {

    	    long retValue = 0;
    	    mContextManager.DeleteCategory(_cat);
			return retValue;


		}

		protected void onProgressUpdate(Integer... progress) { }

		protected void onPostExecute(Long result) {
			
    	    // Runs on the UI thread after the delete. It refreshes the subcategory section,
    	    // releases the category handed over by the dialog, and closes the spinner opened
    	    // there.
    	    subcategoryFetchController().reloadData();
			getListView().invalidateViews();
			
			OT.Release(_cat);
			_cat = null;
			
 	        progress_spinner.cancel();

		}
    }
	
	/**
	 * Pushes a new instance of this fragment for the child category, with the same type id, so the
	 * user can go down any number of levels.
	 */
	private void goToCategory(otManagedCategory cat) {
		Bundle args = new Bundle();
		args.putLong("AnnotationTypeId", mAnnotationTypeId);
		args.putLong("RootCategoryId", cat.getObjectId());
		
		QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
		if (app.isTablet()) {
			args.putInt("WindowID", 2);
		}
		
		getContainer().push(AnnotationsCategorizedListFragment.class, args, this);
	}
	
	/**
	 * Created lazily for the current category and retained, because the cache autoreleases new
	 * controllers. The saved sort choice is applied on creation, so a new controller after onPause
	 * keeps the user's order.
	 */
	private otAnnotationFetchController fetchController() {
		if (mFetchController == null) {
			mFetchController = getAnnotationFetchControllerForCategoryId(mCurrentCategory.getObjectId());
            OT.Retain(mFetchController);
            int whichSort = otReaderSettings.Instance().GetWordForId(1204, 1);
            setSortDescriptor(whichSort);
		}
		return mFetchController;
	}
	

	
	/**
	 * Returns null for a category id <= 0. Otherwise it returns a cached controller or builds one,
	 * and the cache holds up to 64 entries keyed by category id.
	 */
	public otAnnotationFetchController getAnnotationFetchControllerForCategoryId(long categoryId) {
		otAnnotationFetchController retVal = null;
		if (categoryId > 0) {
			if (mAnnotationControllerCache == null) {
				mAnnotationControllerCache = new otDictionaryCache(64);
			}
			retVal = (otAnnotationFetchController) mAnnotationControllerCache.GetObjectForKey(categoryId);
			if (retVal == null) {
				retVal = new otAnnotationFetchController(mContextManager);
				mAnnotationControllerCache.AddObjectForKey(retVal, categoryId);
				// The predicate selects rows whose type column, ANDed bitwise with the current
				// type id, is nonzero and whose category mapping equals the id. If a highlighter
				// filter is set, the highlighter mapping must also match.
				otString predicateString = new otString(otManagedAnnotation.ANNOTATION_TYPE_ID_COL_char);
				predicateString.Append(" & ? AND ");
				predicateString.Append(otManagedAnnotation.GetCategoryMappingColumnName());
				predicateString.Append(" = ?");
				otSQLArgs predicateArgs = new otSQLArgs();
				predicateArgs.addInt64(mAnnotationTypeId);
				predicateArgs.addInt64(categoryId);
				if (mFilterByHighlighter != null) {
					predicateString.Append(" AND ");
					predicateString.Append(otManagedAnnotation.GetHighlighterMappingColumnName());
					predicateString.Append("== ?");
					predicateArgs.addInt64(mFilterByHighlighter.getObjectId());
				}
				otFetchPredicate predicate = new otFetchPredicate(predicateString, predicateArgs);
				retVal.setPredicate(predicate);
				OT.Release(predicateString);
				OT.Release(predicateArgs);
				OT.Release(predicate);
				// New controllers load once here; cache hits are returned without reloading.
				retVal.reloadData();
				retVal.Autorelease();
				
			}
		}
		return retVal;
	}
	
	private otFetchController subcategoryFetchController() {
		if (mSubcategoryFetchController == null) {
			mSubcategoryFetchController = getFetchControllerForCategoryId(mCurrentCategory.getObjectId());
            OT.Retain(mSubcategoryFetchController);
		}
		return mSubcategoryFetchController;
	}
	
	/**
	 * Like the annotation version, but with a 16-entry cache. It selects child categories by
	 * parent id, sorted by name, and reloads on every call, cache hits included.
	 */
	public otFetchController getFetchControllerForCategoryId(long categoryId) {
		otFetchController retVal = null;
		if (categoryId > 0) {
			if (mCategoryControllerCache == null) {
				mCategoryControllerCache = new otDictionaryCache(16);
			}
			retVal = (otFetchController) mCategoryControllerCache.GetObjectForKey(categoryId);
			if (retVal == null) {
				retVal = new otFetchController(mContextManager.GetManagedDataContext(), otManagedCategory.TableName());
				mCategoryControllerCache.AddObjectForKey(retVal, categoryId);
				otString predicateString = new otString(otManagedCategory.ANNOTATION_CATEGORY_PARENT_CATEGORY_ID_COL_char);
				predicateString.Append(" = ?");
				otSQLArgs predicateArgs = new otSQLArgs();
				predicateArgs.addInt64(categoryId);
				otFetchPredicate predicate = new otFetchPredicate(predicateString, predicateArgs);
				retVal.setPredicate(predicate);
				OT.Release(predicateString);
				OT.Release(predicateArgs);
				OT.Release(predicate);
				otMutableArray sortDescriptors = new otMutableArray();
				otString sortDesc = new otString(otManagedCategory.ANNOTATION_CATEGORY_NAME_COL_char);
	            sortDescriptors.Append(sortDesc);
	            retVal.setSortDescriptors(sortDescriptors);
	            OT.Release(sortDesc);
	            OT.Release(sortDescriptors);
				retVal.Autorelease();
			}
			retVal.reloadData();
		}
		return retVal;
	}
	
	/**
	 * True only for section 0 of a non-ribbon list whose category has at least one child;
	 * getSectionCount uses the same test to add that section.
	 */
	private boolean isCategorySection(int section) {
		return mAnnotationTypeId != otManagedAnnotation.ANNOTATIONS_RIBBON_TYPE_ID && 
			   section == 0 &&
			   subcategoryFetchController() != null && 
		       subcategoryFetchController().getTotalRowsInSection(0) > 0;
	}
	
	/**
	 * Builds a summary of a category's contents from its two controllers, such as "3
	 * Subcategories, 1 Note" or "1 Subcategory". It gives "Empty" when both are empty and null
	 * only if the string table is missing.
	 */
	public String detailTextForCategory(long categoryId) {
		String detail;
		if (mCategoryDetailStringDict == null ) {
			detail = null;
		} else {
			detail = mCategoryDetailStringDict.get(categoryId);
			if (detail == null || detail == "") {
				detail = "";
				otFetchController fc = getFetchControllerForCategoryId(categoryId);
				otAnnotationFetchController afc = getAnnotationFetchControllerForCategoryId(categoryId);
				// Both controllers are retained for the duration of this method and released at
				// its end.
				OT.Retain(fc);
				OT.Retain(afc);
				otArray resultIds = fc.GetResultIdsForSection(0);
				if (fc != null && resultIds != null && resultIds.Length() > 0) {
					// The plural form is the count followed by the localized " Subcategories",
					// which carries its own leading space; the singular form is one fixed
					// localized phrase.
					if (resultIds.Length() > 1) {
						detail = resultIds.Length() + LocalizedString.Get(" Subcategories");
					} else {
						detail = LocalizedString.Get("1 Subcategory");
					}
				}
				otArray annotationResultIds = afc.GetResultIdsForSection(0);
				if (afc != null && annotationResultIds != null && annotationResultIds.Length() > 0) {
					if (detail.length() > 0) {
						detail += ", ";
					}
					// The annotation part uses the plural type name above one and the singular
					// name for exactly one.
					if (annotationResultIds.Length() > 1) {
						detail += annotationResultIds.Length() + " " + otManagedAnnotation.GetTypeNameForId(mAnnotationTypeId, true).toString();
					} else {
						detail += "1 " + otManagedAnnotation.GetTypeNameForId(mAnnotationTypeId, false).toString();
					}
				}
				if (detail.length() == 0) {
					detail = LocalizedString.Get("Empty");
				}
				OT.Release(fc);
				OT.Release(afc);
			}
		}
		return detail;
	}

	@Override
	public void styleWindowForActivity(Activity activity) {
		QuabeVioApplication app = (QuabeVioApplication) activity.getApplication(); 
		// On systems that fail the Honeycomb check, reader setting 191 chooses between fullscreen
		// and forced non-fullscreen, clearing the opposite flag first. Otherwise the activity gets
		// the Holo Light theme.
		if (!app.isHoneycomb()) {
			if (otReaderSettings.Instance().GetBoolForId(191)) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		} else {
			activity.setTheme(android.R.style.Theme_Holo_Light);
		}
	}
	
    @Override
    public Rect contentSizeForPopup() {
		// A fixed 500 by 800 popup size.
		return new Rect(0, 0, 500, 800);
	}
    
    @Override
    public void onBackPressed() {
    	// Back removes only this level, returning to the parent category list if there is one.
    	getContainer().pop(this);
    }

    
	// message handler for refreshing the list and discarding untouched new notes
	protected class RefreshViewHandler extends Handler {
		@Override
		public void handleMessage ( Message msg )
		{
			switch (msg.what)
			{
				case REFRESH_MESSAGE:
				{
					// Tells the adapter that both the data and the old rows are stale. Exceptions
					// from the list view call are swallowed, so a refresh that arrives while no
					// list view is available does nothing.
					mAdapter.notifyDataSetChanged();
					mAdapter.notifyDataSetInvalidated();
					try {
						getListView().invalidateViews();
					} catch (Exception e) {}
				}
				break;
				
				case DELETE_MESSAGE:
				{
					// An unedited new note still has this default title, compared ignoring case,
					// and empty content; only a note in that state is removed.
					String new_note_title =  "New Note\0";

					if ( new_annotation != null &&
						 new_annotation.GetTitle() != null && 
						 new_annotation.GetContent() != null && 
						 new_annotation.GetTitle().EqualsIgnoreCase(new_note_title.toCharArray()) &&
						 new_annotation.GetContent().Length() == 0)
					{
						// Holds an extra reference across the removal and drops it afterwards. The
						// field is then cleared, so the same note is never removed twice.
						OT.Retain(new_annotation);

						otAnnotationContextManager.Instance().removeExistingManagedAnnotation(new_annotation);
						OT.Release(new_annotation);
						new_annotation = null;
					}
				}
				break;
			}
		}
	}
}
