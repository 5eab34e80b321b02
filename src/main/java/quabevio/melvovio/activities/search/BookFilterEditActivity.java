/*
 * Edits which books a managed search filter covers, shown as one checkable row per book after a
 * "Clear all filters" row. onCreate loads the filter named by the "searchFilterId" argument and
 * builds the book list from the document of the source window's text engine. Changing a row of an
 * editable filter edits it in place. A filter that is not editable is first replaced, through
 * copyFilter, by a new filter under a unique numbered title, and the click is then applied to that
 * copy. Deleting a filter clears it from the global search settings if it is the active one, and
 * then pops this fragment.
 */
package quabevio.melvovio.activities.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.CheckableTextListItem;
import quabevio.melvovio.views.SimpleTextListItem;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.bookDatabase.Database11;
import core.otBook.library.otDocument;
import core.otBook.search.otManagedSearchFilter;
import core.otBook.search.otSearchContextManager;
import core.otBook.util.CVerseChooserDataModel;
import core.otBook.util.otBookLocation;
import core.otFoundation.util.OT;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;

import java.util.ArrayList;

public class BookFilterEditActivity extends SectionedListFragment implements SectionedListAdapter
{
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		
		setSectionedListAdapter(this);
		
		Bundle extras	= getArguments();
		// The source window defaults to id 1 when the argument is absent.
		mSourceWindowId	= extras.getInt("SourceWindowID", 1);
		
		mTextEngine		= TextEngineManager.Instance().GetTextEngineForId(mSourceWindowId);
		
		mTempLoc=otBookLocation.CreateFromPool();
		
		long filterId=extras.getLong("searchFilterId");
	
		// An id of 0 leaves mSearchFilter null, so hasTitle and isEditable are both false and any
		// row click offers to save a new filter.
		if(filterId!=0)
			mSearchFilter=otSearchContextManager.Instance().createExistingManagedSearchFilterHavingId(filterId);
		
		otManagedSearchFilter globalFilter= otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
		// When the edited filter is the one active in the global search settings, each edit also
		// marks those settings as changed.
		mFilterIsActiveGlobalFilter=globalFilter!=null && globalFilter.getObjectId()==filterId;
		
		if(mTextEngine != null)
		{
			// A separate document with the engine's id and url is used so its database can be
			// locked and unlocked here on its own.
			mSafeDocumentCopy=new otDocument();
			mSafeDocumentCopy.SetDocId(mTextEngine.GetDocId());
			mSafeDocumentCopy.SetUrl(mTextEngine.GetDocument().GetUrl());
			
			Database11 pdb = (Database11) mSafeDocumentCopy.LockDatabase();
			
			if(pdb != null)
			{
				mDataModel = new CVerseChooserDataModel();
				mDataModel.Reset(pdb, false);
				mDataModel.SetUseFullBookNames(true);
				
				mBooksInCurrentBible=new ArrayList<Integer>();
				int count= mDataModel.GetNumberDataItems();
				
				for(int i=0;i<count;i++)
				{
					int bookNum= mDataModel.GetNthBookNumber(i);
					// Only book numbers below 94 are listed, in the data model's order.
					if(bookNum<94)
						mBooksInCurrentBible.add(bookNum);
				}
				
				// The data model is kept after unlocking and only the collected book numbers are
				// used later.
				mSafeDocumentCopy.UnlockDatabase(pdb); 
			}
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		otFragmentViewWrapper wrapper;
		RelativeLayout rl= (RelativeLayout) inflater.inflate(R.layout.titled_list, null, false);
		mTitle= (EditText) rl.findViewById(R.id.listTitle);
		LinearLayout my_view;
		
		// mTitle must be assigned before this, since updateTitleVisibility writes to it.
		updateTitleVisibility();
		
		QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
		if (app.isTablet())
		{
			AddToolbarButton(LocalizedString.Get("Create a Search Range"), getResources().getDrawable(R.drawable.create_search_range), new View.OnClickListener()
			{   
				@Override
				public void onClick(View v) 
				{   
				    // With a null view, copyFilter only creates the new filter and changes no row.
				    copyFilter(0, null);
					dismissMenu();
			    }
			});
			
			// Delete is offered only for filters that have an editable title, judged when the view
			// is created.
			if(hasTitle())
			{
				AddToolbarButton(LocalizedString.Get("Delete"), getResources().getDrawable(R.drawable.trash), new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						dismissMenu();
						
						new AlertDialog.Builder(getActivity())
							.setMessage(LocalizedString.Get("Really delete?"))
							.setPositiveButton(LocalizedString.Get("Delete"), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									otManagedSearchFilter globalSearchFilter = otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
									// The global settings are cleared before deletion so they do
									// not keep pointing at a removed filter.
									if(globalSearchFilter!=null && globalSearchFilter.getObjectId()==mSearchFilter.getObjectId())
									{
										otReaderSettings.Instance().GetSearchParameters().SetSearchFilter(null);	
									}
									
									otSearchContextManager.Instance().DeleteOrHideFilter(mSearchFilter);
									mSearchFilter=null;
									// mSearchFilter is nulled first, so anything that runs after
									// the pop sees no filter.
									getContainer().pop(BookFilterEditActivity.this);
								}
							})
							.setNegativeButton(LocalizedString.Get("Cancel"), null)
							.show();
					}
				});	
			}
			
	    	setHomeButtonImage(getResources().getDrawable(R.drawable.menu_search_button_states));
	    		    	
	    	my_view=AddToolbarToThisLauout(rl);
			
			setTitle(LocalizedString.Get("Set Book Search Range"));
			
			this.wrapper= new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(my_view);
			wrapper=this.wrapper;
		}
		else
		{
			this.wrapper= new otFragmentViewWrapper(getActivity(), this);
			this.wrapper.addView(rl);
			wrapper=this.wrapper;
		}

		
		return wrapper;
	}
	
	private void updateTitleVisibility()
	{
		if(hasTitle())
		{
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(mSearchFilter.GetTitle().toString());
		}
		else
		{
			mTitle.setVisibility(View.GONE);
		}
	}
	
	private boolean hasTitle()
	{
		// A titled filter needs a non-default unique id and a positive object id.
		return mSearchFilter!=null && !mSearchFilter.hasDefaultUniqueId() && mSearchFilter.getObjectId()>0;
	}
	
	private boolean isEditable()
	{
		// A default-id filter is editable only with a negative object id: with id -5 it can be
		// edited, with id 3 it must be copied first.
		return mSearchFilter!=null && (!mSearchFilter.hasDefaultUniqueId() || mSearchFilter.getObjectId()<0);
	}
		
	@Override
	public void onResume()
	{
		super.onResume();
		setSectionedListAdapter(this);
		DisplayMapping.Instance().handleOrientationLock(getActivity());
	}
	
	@Override
	public void onPause()
	{
		// The edited title is written back to the filter before leaving, and only for titled
		// filters.
		if(mTitle!=null && mSearchFilter!=null && hasTitle())
		{
			mSearchFilter.SetTitle(new otString(mTitle.getText().toString()));
		}
		
		// The adapter is detached while paused and reattached in onResume.
		setListAdapter(null);
		super.onPause();
	}
	
	// Replaces the current filter with an editable copy under a unique, numbered title
	private void copyFilter(final int position, final View v)
	{
    	// Trace: for the title "Range 2", lastWord is "2", so x becomes 2 and the base is "Range".
    	// If "Range" is taken, "Range 3" is tried next, and so on. Without a trailing number, as
    	// with "My Custom Filter", x stays 1 and the first numbered name tried is "My Custom
    	// Filter 2".
    	otString mTitleForNewFilter=new otString();
    	otMutableArray mBooksForNewFilter=new otMutableArray();
    	
    	if(mSearchFilter!=null)
    	{
	    	mTitleForNewFilter.Append(mSearchFilter.GetTitle());
	    	mBooksForNewFilter.AppendArrayContents(mSearchFilter.GetFilterAsArrayOfBooks());	
    	}
    	else
    	{
	    	mTitleForNewFilter.Append("My Custom Filter\0".toCharArray());
    	}

		// The old filter is released once its title and books have been copied, and the new filter
		// replaces it.
		OT.Release(mSearchFilter);
		mSearchFilter = null;
		
		int x= 1;
		otString lastWord= mTitleForNewFilter.Substring(mTitleForNewFilter.LastIndexOf(' ')+1, mTitleForNewFilter.Length());
		lastWord.TrimWhitespace();
		
		if(lastWord.IsNumber())
		{
			x=(int) lastWord.ToINT64();
			
			mTitleForNewFilter.SetToSubstring(0, mTitleForNewFilter.LastIndexOf(' '));
		}

		otString incrementalName = new otString();
		incrementalName.Strcpy(mTitleForNewFilter);
		// The unnumbered base name is checked first, and the number is raised until no filter has
		// that name.
		while(otSearchContextManager.Instance().GetFilterForName(incrementalName) != null)
		{
			x++;
			incrementalName.Strcpy(mTitleForNewFilter);
			incrementalName.Append(" \0".toCharArray());
			incrementalName.AppendInt(x);
		}
		mTitleForNewFilter.Strcpy(incrementalName);

		mSearchFilter =  otSearchContextManager.Instance().createNewManagedSearchFilterWithTitleAndBookArray(mTitleForNewFilter, mBooksForNewFilter);
		
	
		// When called from a row click, the clicked change is applied to the new copy in the same
		// way onListItemClick edits an editable filter.
		if(v!=null)
		{
			if(position>0)
			{
				int bookNum=(int) getItemId(position);
				
				if(v instanceof CheckableTextListItem)
				{
					CheckableTextListItem item =(CheckableTextListItem)v;
	
					if(item.isChecked())
					{
						item.setChecked(false);
						mSearchFilter.RemoveBook_ChangeToBCV(bookNum);
					}
					else
					{
						item.setChecked(true);
						mSearchFilter.AddBook_ChangeToBCVRange(bookNum);
					}
				}
			}
			else if(position==0)
			{
				mSearchFilter.RemoveAllRanges();
			}	
		}
		
		updateTitleVisibility();
		// Redrawing the rows refreshes their check marks and the title from the new filter.
		getListView().invalidateViews();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, final int position, long id)
	{	
		final int clickedPosition=position;
		final View clickedView=v;
		
		// A filter that cannot be edited is never changed directly; the user may instead copy it
		// and apply the click to the copy.
		if(isEditable()==false)
		{
			new AlertDialog.Builder(getActivity())
			.setMessage(LocalizedString.Get("This filter cannot be edited"))
			.setPositiveButton(LocalizedString.Get("Save as new filter"), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					copyFilter(clickedPosition, clickedView);			
				}
			})	
			.setNegativeButton(LocalizedString.Get("Cancel"), null)
			.show();
		}
		else
		{		
			if(position>0)
			{
				// getItemId turns the list position into a book number, skipping the clear row at
				// position 0.
				int bookNum=(int) getItemId(position);
				
				if(v instanceof CheckableTextListItem)
				{
					CheckableTextListItem item =(CheckableTextListItem)v;
	
					if(item.isChecked())
					{
						item.setChecked(false);
						mSearchFilter.RemoveBook_ChangeToBCV(bookNum);
					}
					else
					{
						item.setChecked(true);
						mSearchFilter.AddBook_ChangeToBCVRange(bookNum);
					}
				}
			}
			else if(position==0)
			{
				mSearchFilter.RemoveAllRanges();
				// Every row is redrawn so that all check marks clear.
				l.invalidateViews();
			}
			
			if(mFilterIsActiveGlobalFilter)
				otReaderSettings.Instance().GetSearchParameters().SetOptionsChanged(true);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();

		// Item ids 1 and 2 match the cases in onOptionsItemSelected; the order values put Delete
		// before Add.
		menu.add(Menu.NONE, 1, 2, LocalizedString.Get("Add search filter"));
		
		if(hasTitle())
			menu.add(Menu.NONE, 2, 1, LocalizedString.Get("Delete"));	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{    
			case 1:
			{	
				copyFilter(0, null);
			} break;
			
			case 2:
			{
				new AlertDialog.Builder(getActivity())
					.setMessage(LocalizedString.Get("Really delete?"))
					.setPositiveButton(LocalizedString.Get("Delete"), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{	
							otManagedSearchFilter globalSearchFilter = otReaderSettings.Instance().GetSearchParameters().GetSearchFilter();
							if(globalSearchFilter!=null && globalSearchFilter.getObjectId()==mSearchFilter.getObjectId())
							{
								otReaderSettings.Instance().GetSearchParameters().SetSearchFilter(null);	
							}
							otSearchContextManager.Instance().DeleteOrHideFilter(mSearchFilter);
							mSearchFilter=null;
							getContainer().pop(BookFilterEditActivity.this);
						}
					})
					.setNegativeButton(LocalizedString.Get("Cancel"), null)
					.show();
			} break;
		}

		return true;
	}
    
	@Override
	public void styleWindowForActivity(Activity activity)
	{
		if (!DisplayMapping.Instance().isHoneycomb())
		{	
			// Reader setting 191 being true selects fullscreen; otherwise the window is forced out
			// of fullscreen.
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
	
	@Override
	public Rect contentSizeForPopup()
	{
		return null;
	}
	
	@Override
	public void onBackPressed() 
	{
		getContainer().pop(this);
	}


	@Override
	public int getSectionCount()
	{
		return 0;
	}


	@Override
	public int getRowCount(int section)
	{
		// Row 0 is the clear row, so the count is the number of books plus one.
		return mBooksInCurrentBible.size()+1;
	}


	@Override
	public String getSectionTitle(int section)
	{
		return null;
	}


	@Override
	public int getItemViewType(int section, int row)
	{
		return (row > 0 ? 1 : 0);
	}


	@Override
	public Object getItem(int section, int row)
	{
		return null;
	}
	
	public long getItemId(int position)
	{
		// For example, position 1 maps to the first listed book and position 0 returns -1.
		return position > 0 ? mBooksInCurrentBible.get(position - 1) : -1;
	}


	@Override
	public int getViewTypeCount()
	{
		return 3;
	}


	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent)
	{
		if (row == 0)
		{
			if (convertView == null)
			{
				convertView = new SimpleTextListItem(getActivity());
			}
			SimpleTextListItem textBox = (SimpleTextListItem) convertView;
			textBox.setText(LocalizedString.Get("Clear all filters"));
			textBox.setTextColor(Color.BLACK);
		}
		else if (row > 0)
		{
			if (convertView == null)
			{
				convertView = new CheckableTextListItem(getActivity(), 5);
			}
			
			int bookNum =(int) getItemId(row);
			// The shared location is set to the book with chapter and verse 0, only to produce its
			// formatted name.
			mTempLoc.SetVerse(bookNum, 0, 0);
			
			CheckableTextListItem item = (CheckableTextListItem)convertView;
			item.setTextColor(Color.BLACK);
			
			item.setText(mTempLoc.GetFormattedString(true).toString());	
			if (mSearchFilter != null)
			{
				// The check mark shows whether the filter currently contains the book.
				item.setChecked(mSearchFilter.ContainsBook_ChangeToBCV(bookNum));
			}
	    	
		}
		return convertView;
	}
	
	public final int SEARCH_ALL = -1;
	/**
	 * Null when no filter is loaded or after a deletion.
	 */
	private otManagedSearchFilter mSearchFilter = null;
	
	private int mSourceWindowId;
    private otBookLocation mTempLoc;
    private EditText mTitle=null;
    private otDocument mSafeDocumentCopy;
    private TextEngine mTextEngine;
    private CVerseChooserDataModel mDataModel;
    private ArrayList<Integer> mBooksInCurrentBible;
    private boolean mFilterIsActiveGlobalFilter;
    
}
