/*
 * Shows one window's reading history as a sectioned list and moves the reader to the entry the
 * user picks. A controller created on first use supplies the sections, rows, titles and per-row
 * history data. It is built for the source window and ordered by date. Each row shows the document
 * title with its formatted location, then either a time or a date. A click moves the source
 * window's text engine to that entry and pops this fragment. When the source and current windows
 * differ, the list is then opened again.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.history.otHistoryContextManager;
import core.otBook.history.otHistoryFetchController;
import core.otBook.history.otManagedHistoryEvent;
import core.otBook.library.LibraryData;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.util.otDate;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.TextEngineManager;

public class HistoryListFragment extends SectionedListFragment implements SectionedListAdapter {
	/**
	 * mWindowId comes from the "WindowID" argument and mSourceWindowID from "SourceWindowID". The
	 * fetch controller, the tablet title and click navigation all use the source id; mWindowId is
	 * only compared with it and passed on when the list reopens.
	 */
	private int mWindowId;
     private long mSortOrder;
     private int mSourceWindowID; 
     /**
      * Captured once in onCreate and never refreshed; getView compares each event date with it to
      * choose between time and date text.
      */
     private otDate mToday;

     /**
      * Null until fetchController first runs; after that the same controller serves every adapter
      * call.
      */
     private otHistoryFetchController mFetchController = null;

     
     /**
      * Both arguments get the same window id, and the source id is also stored on the field
      * directly; onCreate later reads both back from the arguments.
      */
     public static HistoryListFragment newInstance(final int windowId) {
          final HistoryListFragment rtn = new HistoryListFragment();

          final Bundle args = new Bundle();
          args.putInt("WindowID", windowId);
          args.putInt("SourceWindowID", windowId);
          rtn.setSourceWindowID(windowId);
          rtn.setArguments(args);

          return rtn;
     }

     
     
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {   	
    	View myLayout = inflater.inflate(R.layout.sectioned_list,null, false);
    	
    	
     	QuabeVioApplication app = (QuabeVioApplication) getActivity().getApplication(); 
     	// Tablets get the list inside a toolbar layout with a history button. The title names the
     	// main window when the source id is 1 and the split window for any other id. Other devices
     	// get the bare list in the wrapper.
     	if (app.isTablet())
      {
    		 LinearLayout my_view = AddToolbarToThisLauout((RelativeLayout) myLayout);
    		 setHomeButtonImage(getResources().getDrawable(R.drawable.menu_history_button_states));
    		 String title = LocalizedString.Get("History for ");
    		 if (mSourceWindowID == 1)
    			 title += LocalizedString.Get("main window");
    		 else
    			 title += LocalizedString.Get("split window");
    		 
    		 setTitle(title);
    		 
     		 wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(my_view);
		    wrapper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));

		    return wrapper;

      }
     	else
     	{	wrapper = new otFragmentViewWrapper(getActivity(), this);
     		wrapper.addView(myLayout);
     		return wrapper;
			    		 
     	}
     	
	}	 
	
	 
     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          
          Bundle args = this.getArguments();
          if (this.getArguments() != null){
               mWindowId = args.getInt("WindowID");
               mSourceWindowID = args.getInt("SourceWindowID");	
          }
          mSortOrder = otHistoryFetchController.HISTORY_FETCH_CONTROLLER_ORDER_BY_DATE;
          mToday = new otDate(true);
     }

     private void setSourceWindowID(int wid)
     {
    	 mSourceWindowID = wid;
     }
     
     /**
      * The controller is built on the first call, using the source window and sort order of that
      * moment, and loads its data then. Later changes to either field do not reach it.
      */
     private otHistoryFetchController fetchController() {
          if(mFetchController == null) {
   
        	  mFetchController = new otHistoryFetchController(mSourceWindowID);
        	  mFetchController.SetOrderByFlag(mSortOrder);
        	  mFetchController.reloadData();
          }
          
          return mFetchController;
     }
     
     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
          // The fragment is its own adapter only while attached; onDetach clears the link before
          // the superclass detach runs.
          this.setSectionedListAdapter(this);
     }
     
     @Override
     public void onDetach() {
          this.setSectionedListAdapter(null);
          super.onDetach();
     }
     
     @Override
	public void onResume()
	{
		super.onResume();
		// Each resume reapplies a one-pixel black divider between rows and redraws the rows.
		this.getListView().setDivider(getResources().getDrawable(R.color.black));
		this.getListView().setDividerHeight(1);
		getListView().invalidateViews();
	}
     
 	@Override
	public void styleWindowForActivity(Activity activity) {
		// Before Honeycomb, the reader setting with id 191 chooses between fullscreen and forced
		// non-fullscreen window flags; otherwise only the Holo Light theme is applied.
		if(!DisplayMapping.Instance().isHoneycomb())
		{		
			if(otReaderSettings.Instance().GetBoolForId(191))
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
		else
		{
			//set the theme
			activity.setTheme(android.R.style.Theme_Holo_Light);
		}	 
	}
 	

	@Override
     public Rect contentSizeForPopup() {

          return new Rect(0,0,500,800);
     }

	 @Override 
 	public void onBackPressed()
	 {
		 getContainer().pop(this);
	 }
 
     //
     // ==== SectionedListAdapter Implementation ====
     //

     @Override
     public int getViewTypeCount() {
          return 1;
     }

     @Override
     public int getSectionCount() {
          // Every adapter query goes through fetchController, so whichever query comes first
          // builds and loads the controller.
          return fetchController().getTotalSections();
     }
     
     @Override
     public int getRowCount(final int section) {
          return fetchController().getTotalRowsInSection(section);
     }

     @Override
     public String getSectionTitle(final int section) {
          final otString title = fetchController().getTitleForSection(section);
          // A missing section title is passed on as null rather than as an empty string.
          return title != null ? title.toString() : null;
     }

     @Override
     public int getItemViewType(final int section, final int row) {
          return 0;
     }

     /**
      * Each call wraps the row's data in a new autoreleased event. getView and onListItemClick
      * each call it, so they never share an instance.
      */
     @Override
     public Object getItem(final int section, final int row) {

          // Wrap the managed history data at this position in an autoreleased event.
          final otManagedHistoryEvent event = new otManagedHistoryEvent(
                    fetchController().GetManagedDataAt(section, row),
                    otHistoryContextManager.Instance());
          event.Autorelease();
          
          return event;
     }

     @Override
     public View getView(final int section, final int row, View convertView, final ViewGroup parent) {
    
          final otManagedHistoryEvent event = (otManagedHistoryEvent)getItem(section, row);
          // The event's doc id is narrowed to int for the library lookup. A null document gets a
          // fixed localized removal message instead of a title.
          final otDocument doc = LibraryData.Instance().GetDocumentFromDocId((int) event.GetDocId());
          final otDate date = event.GetDate();
          final RelativeLayout rl;
          
          // A new row is inflated only when the list offers no view to recycle.
          if(convertView == null) {
               
               rl = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.icon_two_label_list_item, parent, false);
               convertView = rl;
               
          } else {
               rl = (RelativeLayout)convertView;
          }	
          
          final TextView firstLine = (TextView)rl.findViewById(R.id.firstLine);
          final TextView secondLine = (TextView)rl.findViewById(R.id.secondLine);
          final ImageView icon = (ImageView)rl.findViewById(R.id.icon);
          final ImageView disclosureIcon = (ImageView)rl.findViewById(R.id.disclosureIcon);
          // Visibilities are set on every call because the row may be a recycled one.
          icon.setVisibility(View.GONE);
          disclosureIcon.setVisibility(View.VISIBLE); 
       	 
          String loc =  " - " + event.GetLocation().GetFormattedString().toString();
          
          // An empty formatted location leaves just " - ", three characters, which this drops; a
          // location "12" gives " - 12", five characters, and is kept.
          if(loc.length()<4 )
        	  loc = "";
          
          if (doc==null)
          {
        	  firstLine.setText( LocalizedString.Get("This Document has been removed.") );
          }
          else
        	  firstLine.setText(doc.GetFullTitle().toString() + loc);
                                                             
          // An entry whose date Equals the date captured in onCreate shows a time; any other entry
          // shows a date.
          if ( date.Equals(mToday) )
          {
               secondLine.setText(date.GetLocalizedTimeString(false).toString());
          }
          else
          {
               secondLine.setText(date.GetLocalizedDateString(false).toString());
          }
          return convertView;
     }


     @Override
     protected void onListItemClick(final ListView l, final View v, final int section, final int row, final long id) {
    	          
         final otManagedHistoryEvent event = (otManagedHistoryEvent)getItem(section, row);
         final otBookLocation loc = event.GetLocation();
       
      				
			// The source window's text engine jumps to the entry first, then this list pops itself
			// before any reopening.
			TextEngineManager.Instance().GoToLocationInEngine(
					loc, TextEngineManager.Instance().GetTextEngineForId(mSourceWindowID));
					
			this.getContainer().pop(this);
  
			// When the list was built for another window's history, OpenHistoryAgain shows it
			// again after the pop.
			if (mSourceWindowID != mWindowId)
			{
				OpenHistoryAgain();
			}
} 
	
   /**
    * On tablets the new list is pushed with both ids kept, so it shows the same source window's
    * history. On phones it is launched in an OTFragmentActivity with both ids set to mWindowId, so
    * it shows the current window's history.
    */
   private void OpenHistoryAgain()
    {
		QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
        Bundle args = new Bundle();
        args.putInt("WindowID", mWindowId);

    	QuabeVioApplication app = (QuabeVioApplication) activity.getApplication(); 
    	if (app.isTablet()){
    		args.putInt("SourceWindowID", mSourceWindowID);	
    		FragmentStackManager.Instance().push(HistoryListFragment.class,args, null); 		
    	}
    	else
    	{	
    		args.putInt("SourceWindowID", mWindowId);	
    		OTFragmentActivity.launch(activity, HistoryListFragment.class, args);
    	}
    	
   }
 

}
