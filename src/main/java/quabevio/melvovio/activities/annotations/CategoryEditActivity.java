/*
 * Shows one annotation category, whose id is read as a long under "CategoryId" in onCreate, and
 * lets the user rename, move or delete it. Each onResume fetches a fresh managed category for that
 * id and pops the screen if none is found. The name in the text box is written back to the
 * category on pause, on the keyboard's editor action, on the save button and on back. Delete and
 * back confirm through dialogs, and the delete dialog quotes detailText, which counts child
 * categories and annotations through two fetch controllers cached under the category id. A
 * category still carrying the localized "New Category" name on resume is treated as new, so
 * leaving without renaming it removes it.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otAnnotationFetchController;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedCategory;
import core.otData.managedData.otFetchController;
import core.otData.managedData.otFetchPredicate;
import core.otData.sql.otSQLArgs;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otDictionaryCache;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

/*
 * CategoryEditActivity is responsible for displaying some category information and allows the user
 * to change the category name. This activity should be pushed onto the Container stack. It should
 * be initialized with the ID of the category to be edited (using the key "CategoryId").
 */

public class CategoryEditActivity extends OTFragment 
{
	/**
	 * Item ids for the options menu built in onPrepareOptionsMenu; onOptionsItemSelected
	 * dispatches on these same values.
	 */
	private static final int OPTION_MENU_MOVE =220 ;
	private static final int OPTION_MENU_REMOVE=221;
	
	private EditText mNameTextBox;
	private long mCategoryId;
	private otManagedCategory mCategory;
	private String mDetailText;		// cached result of detailText()
	/**
	 * Created lazily by the two fetch controller getters and keyed by mCategoryId, which does not
	 * change after onCreate, so each cache holds at most one controller for this screen.
	 */
	private otDictionaryCache mCategoryControllerCache, mAnnotationControllerCache;
    
	/**
	 * Only ever set to true, in onResume, when the stored name equals the localized placeholder;
	 * onBackPressed uses it to choose between deleting, asking and simply popping.
	 */
	private boolean mNewCategory = false;
	

	
	public CategoryEditActivity()
	{
		super();
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		
		// Bundle.getLong yields 0 when the key is missing, so a caller must put the id under
		// exactly "CategoryId"; ChangeCategoryActivity.createCategory does so.
		mCategoryId = getArguments().getLong("CategoryId");
		mCategory = null;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Asks for the soft keyboard to be visible while this screen is shown, since the name box
		// is the main input.
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		
		// Drops the object taken on an earlier resume before looking the category up again, so a
		// return from the move screen sees the category's current state.
		OT.Release(mCategory);
		mCategory = otAnnotationContextManager.Instance().createExistingManagedCategoryHavingId(mCategoryId);

		// The id no longer resolves, for example after the category was deleted elsewhere; the
		// screen removes itself, and onPause then skips saving because mCategory stays null.
		if (mCategory == null)
		{
			this.getContainer().pop(this);
			return;
		}
		
		String name = mCategory.GetName().toString();
		setTitle(LocalizedString.Get("Editing Category") + ": " + name);
		mNameTextBox.setText(name);
		
		// Compared against the localized string, so a category the user deliberately named the
		// same as the placeholder in the current language is also treated as new.
		if(name.equals(LocalizedString.Get("New Category")))
			mNewCategory = true;
	}
	

	@Override
	public void onPause()
	{
		super.onPause();
		
		// Reached when onResume found no category; there is nothing to write the name into.
		if (mCategory == null)
			return;
		otString name = new otString(mNameTextBox.getText().toString());
		// Writes only when the text differs from the stored name, so pausing without edits does
		// not touch the category.
		if (!name.Equals(mCategory.GetName()))
			mCategory.SetName(name);
		OT.Release(name);
	}

	
	private Button mDeleteCategory;
	private Button mSaveCategory;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; the view is attached below to an otFragmentViewWrapper,
		// optionally after the tablet toolbar is added around it.
		RelativeLayout myLayout = (RelativeLayout) this.getActivity().getLayoutInflater().inflate(R.layout.category_edit, null, false);

		//Get the Title Label
		TextView titleLabel = (TextView) myLayout.findViewById(R.id.titleLabel);
		titleLabel.setText(LocalizedString.Get("Name") + ": ");
		
		//Get the Title box
		mNameTextBox = (EditText) myLayout.findViewById(R.id.titleBox);
		// On the keyboard's action key: hide the keyboard, store a changed name and refresh the
		// title; returning false leaves the event unconsumed so the default handling still runs.
		mNameTextBox.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
		    {
		       InputMethodManager imm = (InputMethodManager) CategoryEditActivity.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		       imm.hideSoftInputFromWindow(mNameTextBox.getWindowToken(), 0);
		       
		       otString name = new otString(mNameTextBox.getText().toString());
				if (!mCategory.GetName().Equals(name))
					mCategory.SetName(name);

				CategoryEditActivity.this.setTitle(LocalizedString.Get("Editing") + ": " + mCategory.GetName().toString());
				OT.Release(name);
			   return false;
		    }
		});
		
		mDeleteCategory = (Button) myLayout.findViewById(R.id.delete_category);
		mDeleteCategory.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				deleteCategory();
        	}
        });

		// Save stores the name the same way, hides the keyboard and removes this screen from the
		// container.
		mSaveCategory = (Button) myLayout.findViewById(R.id.save_category);
		mSaveCategory.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				otString name = new otString(mNameTextBox.getText().toString());
				if (!mCategory.GetName().Equals(name))
					mCategory.SetName(name);
				OT.Release(name);
				
				InputMethodManager imm = (InputMethodManager) CategoryEditActivity.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(mNameTextBox.getWindowToken(), 0);

				CategoryEditActivity.this.getContainer().pop(CategoryEditActivity.this);

			}
		});
		
		

		
		QuabeVioApplication app = (QuabeVioApplication)this.getActivity().getApplication();

		// Tablets get Move and Delete toolbar buttons that also close the toolbar menu; phones
		// reach the same actions through the options menu.
		if(app.isTablet())
		{
			this.AddToolbarButton(LocalizedString.Get("Move"), this.getResources().getDrawable(R.drawable.move_category), 
					new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					moveCategory();
					dismissMenu();
				}
			});
			
			this.AddToolbarButton(LocalizedString.Get("Delete"), this.getResources().getDrawable(R.drawable.trash), 
					new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					deleteCategory();
					dismissMenu();
				}
			});
			

			
			this.setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));
			
			// The toolbar layout wraps the inflated content, and that combined layout, not
			// myLayout, goes into the wrapper.
			LinearLayout my_view = AddToolbarToThisLauout(myLayout);
			
			wrapper = new otFragmentViewWrapper(this.getActivity(), this);
			wrapper.addView(my_view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			
			return wrapper;
		}
		else
		{
			wrapper = new otFragmentViewWrapper(this.getActivity(), this);
			wrapper.addView(myLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			
			return wrapper;
		}
		
	}
	
	/**
	 * Hands the category to ChangeCategoryActivity under "CategoryInTransit"; that screen sets the
	 * category's parent when a row is tapped and then pops back here, where onResume reloads the
	 * category.
	 */
	protected void moveCategory()
	{
		Bundle args = new Bundle();
		args.putLong("CategoryInTransit", mCategory.getObjectId());
		
		//on tablets, tell the pushed screen which window sent it
		QuabeVioApplication app = (QuabeVioApplication)this.getActivity().getApplication();
		if(app.isTablet())
			args.putInt("WindowID", 2);
		
		this.getContainer().push(ChangeCategoryActivity.class,args,(OTFragment)this);
	}
	
	/**
	 * Confirms before deleting; the dialog cannot be dismissed by back or by touching outside, so
	 * only Yes or No closes it.
	 */
	protected void deleteCategory()
	{
		String detail =  detailText();
		if(detail == null)
			detail = LocalizedString.Get("Empty");
		
		// ring alert to check if user would like to delete
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		// With untranslated strings and two subcategories the message reads "You are about to
		// delete this category. (Which contains 2 Subcategories) This action cannot be undone, are
		// you sure you want to continue?".
		builder.setMessage(LocalizedString.Get("You are about to delete this category.") + " (" + detail + ") "+ LocalizedString.Get("This action cannot be undone, are you sure you want to continue?"))
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   // Deletes through the context manager and then pops, so the screen is not
		        	   // left showing a category that no longer exists.
		        	   otAnnotationContextManager.Instance().DeleteCategory(mCategory);
		        	   CategoryEditActivity.this.getContainer().pop(CategoryEditActivity.this);
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt each time it is prepared; clearing first keeps the two items from
		// being added again.
		menu.clear();
		
		menu.add(0, OPTION_MENU_MOVE, 0, LocalizedString.Get("Move"));
		menu.add(0, OPTION_MENU_REMOVE, 1, LocalizedString.Get("Delete"));

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home item returns to the root screen through QuabeVioActivity; true is returned for
		// every id, including ones not handled here.
		switch(item.getItemId())
		{
		case OPTION_MENU_MOVE:
			moveCategory();
			break;
		case OPTION_MENU_REMOVE:
			deleteCategory();
			break;
		case android.R.id.home:
            QuabeVioActivity.popToRootAndChangeLocation(this.getActivity(), null, null);
			break;
		}
		return true;
	}	
	
	/*
	 * Helper method to get the text for a category's detail button
	 */
	private String detailText()
	{
		// First check to see if we have already calculated the text (with mDetailText)
		if (mDetailText == null)
		{
			// store empty detail text
			mDetailText = new String();
			
			// Get the fetch controllers for the category and Annotations
			otFetchController fc = getFetchControllerForCategory();
			// Both getters return autoreleased controllers; the retains keep them alive while
			// their results are read and are balanced by the releases after the text is built.
			otAnnotationFetchController afc = getAnnotationFetchController();
			OT.Retain(fc);
			OT.Retain(afc);
				
			//Get the subcategories and create the string needed
			otArray resultIds = fc.GetResultIdsForSection(0);
			if (fc != null && resultIds != null && resultIds.Length() > 0)
			{
				// Example: three child categories give "3 Subcategories"; exactly one gives the
				// fixed "1 Subcategory" string.
				if(resultIds.Length() > 1)
				{
					mDetailText = resultIds.Length() + LocalizedString.Get(" Subcategories");
				}
				else
					mDetailText = LocalizedString.Get("1 Subcategory");
			}
			
			//Get the annotations for text and put the string together
			otArray annotationResultIds = afc.GetResultIdsForSection(0);
            // Annotation counts are appended after the subcategory part with ", " between them,
            // using the plural type name only when there is more than one annotation.
            if(afc != null && annotationResultIds != null && annotationResultIds.Length() > 0)
            {
            	if(mDetailText.length() > 0)
            		mDetailText += ", ";
            	if(annotationResultIds.Length() > 1) 
            		mDetailText += annotationResultIds.Length() + " " + otManagedAnnotation.GetTypeNameForId(otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID, true).toString();
            	else
            		mDetailText += "1 " + otManagedAnnotation.GetTypeNameForId(otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID, false).toString();;
            }
            
            // If there was no data found put empty as the text
            if(mDetailText.length() == 0)
            	mDetailText = LocalizedString.Get("Empty");
            else
            	mDetailText = LocalizedString.Get("Which contains ") + mDetailText;
            	
			OT.Release(fc);
			OT.Release(afc);
		}
		// The text is built only on the first call and cached in mDetailText, so later calls
		// return the same counts even if categories or annotations changed meanwhile.
		return mDetailText;

	}
	/*
	 * Getter for a otFetchController that contains all the subcategories
	 */
	public otFetchController getFetchControllerForCategory()
	{
		// We have a category cache (mCategoryControllerCache) so that we don't have to recreate the fetch controllers
		if (mCategoryControllerCache == null)
			mCategoryControllerCache = new otDictionaryCache(16);
		// The predicate "parent column = ?" bound to mCategoryId selects only direct children of
		// this category, sorted by the name column.
		otFetchController retVal = (otFetchController)mCategoryControllerCache.GetObjectForKey(mCategoryId);
		if (retVal == null)
		{
			retVal = new otFetchController(otAnnotationContextManager.Instance().GetManagedDataContext(), otManagedCategory.TableName());
			mCategoryControllerCache.AddObjectForKey(retVal, mCategoryId);
			
			otString predicateString = new otString(otManagedCategory.ANNOTATION_CATEGORY_PARENT_CATEGORY_ID_COL_char);
			predicateString.Append(" = ?");
			otSQLArgs predicateArgs = new otSQLArgs();
			predicateArgs.addInt64(mCategoryId);
			otFetchPredicate predicate = new otFetchPredicate(predicateString, predicateArgs);
			retVal.setPredicate(predicate);
			OT.Release(predicateString); OT.Release(predicateArgs); OT.Release(predicate);
			
			otMutableArray sortDescriptors = new otMutableArray();
			otString sortDesc = new otString(otManagedCategory.ANNOTATION_CATEGORY_NAME_COL_char);
			sortDescriptors.Append(sortDesc);
			retVal.setSortDescriptors(sortDescriptors);
			OT.Release(sortDesc); OT.Release(sortDescriptors);
			
			retVal.Autorelease();
		}
		
		// make sure the data in the fetch controller is up to date
		retVal.reloadData();
		// reloadData runs on every call, including cache hits, so callers get current subcategory
		// results.
		return retVal;
	}

	/*
	 * Getter for a otAnnotationFetchController that contains all the annotations in the category
	 */
	public otAnnotationFetchController getAnnotationFetchController()
	{
		// This has a cache because we don't want to load the data more than necessary
		if (mAnnotationControllerCache == null)
			mAnnotationControllerCache = new otDictionaryCache(64);
		// Unlike the category controller, this one loads its data only when first created; cache
		// hits return the results from that first load.
		otAnnotationFetchController retVal = (otAnnotationFetchController)mAnnotationControllerCache.GetObjectForKey(mCategoryId);
		if (retVal == null)
		{
			retVal = new otAnnotationFetchController(otAnnotationContextManager.Instance());
			mAnnotationControllerCache.AddObjectForKey(retVal, mCategoryId);
			// Builds "typeColumn & ? AND categoryMapping = ?"; the bitwise AND against
			// ANNOTATIONS_ALL_TYPE_ID matches annotations whose type id shares a bit with that
			// mask and that are mapped to this category.
			otString predicateString = new otString(otManagedAnnotation.ANNOTATION_TYPE_ID_COL_char);
			predicateString.Append(" & ? AND ");
			predicateString.Append(otManagedAnnotation.GetCategoryMappingColumnName());
			predicateString.Append(" = ?");
			
			otSQLArgs predicateArgs = new otSQLArgs();
			predicateArgs.addInt64(otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID);
			predicateArgs.addInt64(mCategoryId);
			otFetchPredicate predicate = new otFetchPredicate(predicateString, predicateArgs);
			retVal.setPredicate(predicate);
			
			OT.Release(predicateString); OT.Release(predicateArgs); OT.Release(predicate);
			
			retVal.reloadData();
			
			retVal.Autorelease();
		}
		
		return retVal;
	}

    
    @Override
    public Rect contentSizeForPopup()
    {
    	// Size used when this screen is shown as a popup: a 500 by 800 rectangle from the origin.
    	return new Rect(0,0,500,800);
    }
    
    @Override
	public void onBackPressed()
	{
    	InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The keyboard is hidden first so it does not stay up over the previous screen or the
	    // dialog below.
	    imm.hideSoftInputFromWindow(mNameTextBox.getWindowToken(), 0);
    	
    	String name = mNameTextBox.getText().toString();
    	
    	// A new category whose name is still the placeholder was never named by the user, so it
    	// is deleted without asking.
    	if(mNewCategory && name.equals(LocalizedString.Get("New Category")))
		{
	    	otAnnotationContextManager.Instance().DeleteCategory(mCategory);
	    	this.getContainer().pop(this);
		}
    	else if(mNewCategory)
    	{
    		// A new category the user renamed gets the typed name stored before the dialog
    		// appears, so Yes only has to pop, while No deletes the already renamed category.
    		otString cat_name = new otString(mNameTextBox.getText().toString());
			mCategory.SetName(cat_name);
			OT.Release(cat_name);
			
			//Get the detail string
			String detail =  detailText();
			if(detail == null)
				detail = LocalizedString.Get("Empty");
			
			// ring alert to check if user would like to keep the new category
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			builder.setMessage(LocalizedString.Get("Do you want to save this category?") + " (" + name + ") ")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			        	   dialog.cancel();
			        	   CategoryEditActivity.this.getContainer().pop(CategoryEditActivity.this);
			           }
			       })
			       .setNegativeButton("No", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   otAnnotationContextManager.Instance().DeleteCategory(mCategory);
			        	   
			        	   dialog.cancel();
			        	   CategoryEditActivity.this.getContainer().pop(CategoryEditActivity.this);
			           }
			       });
			AlertDialog alert = builder.create();
			alert.show();
            
    		
    	}
		else
			this.getContainer().pop(this);
	}

	/**
	 * On Honeycomb and later the Holo theme is applied; otherwise reader setting 191 picks
	 * fullscreen, and each branch clears the opposite flag so the two flags are never set
	 * together.
	 */
	@Override
	public void styleWindowForActivity(Activity activity)
	{
		if(DisplayMapping.Instance().isHoneycomb())
	    {
			activity.setTheme(android.R.style.Theme_Holo);
	    }
	    else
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
	}
}
