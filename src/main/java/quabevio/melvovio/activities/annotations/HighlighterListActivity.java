/*
 * Lists the highlighters from the annotation context manager, each as a color swatch and name.
 * When opened for an annotation id, a tap applies the chosen highlighter to that annotation. The
 * class is its own sectioned list adapter: rows come from mHighlighters, an owned copy of the
 * manager's array taken on resume and on each refresh and released on pause. Updates run through
 * RefreshViewHandler, where on show a delete message first discards a newly created highlighter
 * still carrying its default name, then a refresh message reloads the array and redraws. A context
 * menu offers edit and delete, and creating a highlighter pushes ColorMenuEditActivity with the
 * new highlighter's id.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.views.SwatchView;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otBook.annotations.otManagedHighlighter;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otReader.readerSettings.otReaderSettings;

public class HighlighterListActivity extends SectionedListFragment implements SectionedListAdapter {
    
	/**
	 * Created in onCreate; onShow posts to it, so the delete and refresh work runs after the
	 * current callback returns, in the order posted.
	 */
	protected RefreshViewHandler mRefreshViewHandler = null;
	public static final int REFRESH_MESSAGE = 1;
	public static final int DELETE_MESSAGE = 2;
	
	public static final int HIGHLIGHT_LIST_MENU_EDIT = 240;
	public static final int HIGHLIGHT_LIST_MENU_DELETE = 241;
	
	/**
	 * Owned copy of the manager's array; it must be released before it is replaced. It is null
	 * between onPause and onResume, and then getRowCount reports 0 rows.
	 */
	otArray mHighlighters = null;
	/**
	 * The annotation that a tapped row recolors; while it is null, taps do nothing.
	 */
	otManagedAnnotation mTargetHighlight = null;
	/**
	 * Read from the "AnnotationId" argument, defaulting to 0 when absent.
	 */
	long mTargetHighlightId = 0;
	/**
	 * Set by createHilighter and cleared once the delete message has handled it.
	 */
	protected otManagedHighlighter new_highlighter = null;
	
	
	@Override
	public int getSectionCount() {
		return 0;
	}
	
	@Override
	public int getRowCount(int section) {
		return (mHighlighters != null) ? mHighlighters.Length() : 0;
	}
	
	@Override
	public String getSectionTitle(int section) {
		return null;
	}
	
	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public Object getItem(int section, int row) {
		// The section argument is ignored; the row indexes mHighlighters directly.
		return (mHighlighters != null) ? mHighlighters.GetAt(row) : null;
	}
	
	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) {
		RelativeLayout rl;
		// Inflates a row only when there is no recycled view to reuse.
		if (convertView == null) {
			rl = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.highlighter_list_item, parent, false);
			convertView = rl;
		} else {
			rl = (RelativeLayout) convertView;
		}
		
		otManagedHighlighter highlighter = (otManagedHighlighter) getItem(section, row);
		SwatchView swatch = (SwatchView) rl.findViewById(R.id.swatch);
		swatch.SetOTColor(highlighter.GetColor());
		TextView label = (TextView) rl.findViewById(R.id.titleLabel);
		label.setText(highlighter.GetName().toString());
		return convertView;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	mTargetHighlightId = getArguments().getLong("AnnotationId", 0);
    	
		// The adapter is this fragment itself, and the handler must exist before onShow posts
		// messages.
		this.setSectionedListAdapter(this);
		mRefreshViewHandler = new RefreshViewHandler();
    }
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
    	RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);

		QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();
		if(app.isTablet())
		{
			// Tablets get a toolbar button that creates a highlighter and closes the menu.
			AddToolbarButton(LocalizedString.Get("Create a new highlighter"), this.getResources().getDrawable(R.drawable.highlight_icon), new View.OnClickListener() {
				
				public void onClick(View v) {
					createHilighter();
					dismissMenu();
				}
			});
			setHomeButtonImage(this.getResources().getDrawable(R.drawable.all_annotations_icon));
			LinearLayout my_view = AddToolbarToThisLauout(rl);
			setTitle(LocalizedString.Get("Highlighters"));
			wrapper = new otFragmentViewWrapper(this.getActivity(),this);
			wrapper.addView(my_view);
			return wrapper;
		}
		else
		{
			wrapper = new otFragmentViewWrapper(this.getActivity(),this);
			wrapper.addView(rl);
			return wrapper;
		}
	}
    
    @Override
    public void onShow() {
    	super.onShow();
    	// mAdapter is null until the list adapter is set up. Delete is posted before refresh, so
    	// the reloaded list no longer shows a discarded new highlighter.
    	if (mAdapter != null) {
    		sendDeleteMessage();
    		sendRefreshMessage();
    	}
    }

    @Override
    public void onHide() {
    	super.onHide();
    }
    
	@Override
	public void onResume() 
	{
		super.onResume();
		
		DisplayMapping.Instance().handleOrientationLock(getActivity());
		
		// onPause always nulls the array, so in practice each resume takes a fresh copy from the
		// manager.
		if (mHighlighters == null)
		{
			otAnnotationContextManager mgr = otAnnotationContextManager.Instance();
	        otArray highlighters = mgr.GetHighlighters();
	        mHighlighters = new otArray(highlighters);
		}
		
		setTitle(LocalizedString.Get("Change Highlighter"));

		// Recreated on each resume from the stored id, because onPause releases it.
		if (mTargetHighlight == null) {	
			mTargetHighlight = otAnnotationContextManager.Instance().createExistingManagedAnnotationHavingId(mTargetHighlightId);
		}
		
        registerForContextMenu(this.getListView());
        
        // Runs the delete-then-refresh cycle on every resume, for example when the edit screen is
        // popped.
        onShow();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Releases both owned objects; the next onResume recreates them.
		OT.Release(mHighlighters);
		mHighlighters = null;
		
		OT.Release(mTargetHighlight);
		mTargetHighlight = null;
        
        unregisterForContextMenu(this.getListView());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Trace.Instance().logLocation(newConfig.toString());
	}
	
	protected void sendRefreshMessage()
    {
        Message message = Message.obtain();
        // Both args are set to the filter value, but the handler reads only what.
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
	
	protected class RefreshViewHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case DELETE_MESSAGE:
                    // a new highlighter still carrying its default name was never saved
                    String defaultName = "Name\0";
                    
                    // Deletes only when the new highlighter's name still equals the default,
                    // compared case-insensitively as a char array; one the user renamed is kept.
                    if (new_highlighter != null &&
                            new_highlighter.GetName() != null &&
                                new_highlighter.GetName().EqualsIgnoreCase(defaultName.toCharArray())) {
                        // deleteHighLighter may refuse when only one highlighter exists, but the
                        // reference is still cleared here.
                        deleteHighLighter(new_highlighter);
                        new_highlighter = null;
                    }
                    break;
                case REFRESH_MESSAGE:
                    otAnnotationContextManager mgr = otAnnotationContextManager.Instance();
        	        otArray highlighters = mgr.GetHighlighters();
        	        // Releases the old copy before taking a new one, then notifies the adapter and
        	        // redraws the visible rows.
        	        OT.Release(mHighlighters);
        	        mHighlighters = new otArray(highlighters);
        	        mAdapter.notifyDataSetChanged();
        	        mAdapter.notifyDataSetInvalidated();
        	        getListView().invalidateViews();
            }
        }
    }
	
	@Override
    protected void onListItemClick(ListView l, View v, int section, int row, long id) {
		// Without a target annotation a tap is ignored and the list stays open.
		if (mTargetHighlight != null) {
			otManagedHighlighter highlighter = (otManagedHighlighter) this.getItem(section, row);
			mTargetHighlight.SetHighlighter(highlighter);
			
        	// Repaints on the main thread so views already showing the annotation pick up the new
        	// highlighter before this list is popped.
        	otNotificationCenter.Instance().PostNotificationOnMainThread(null,otNotificationCenter.RepaintEvent);
        	getContainer().pop(this);
		}
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        menu.setHeaderTitle("Options");
        // The item ids are matched in onContextItemSelected; the last add argument sets order,
        // Edit before Delete.
        menu.add(0, HIGHLIGHT_LIST_MENU_EDIT, 1,LocalizedString.Get("Edit"));
        menu.add(0, HIGHLIGHT_LIST_MENU_DELETE, 2,LocalizedString.Get("Delete"));
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item)
    {
		// Holds the position of the long-pressed row; it is final because the delete dialog's
		// callback reads it later.
		final AdapterView.AdapterContextMenuInfo menu_info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		Bundle args = null;
		QuabeVioApplication app;
		switch(item.getItemId())
		{
            case HIGHLIGHT_LIST_MENU_EDIT:
                args = new Bundle();
                // Section 0 is passed, but getItem ignores it.
                otManagedHighlighter temp = (otManagedHighlighter)getItem(0, menu_info.position);
                args.putLong("highlighterID",temp.getObjectId());
                app = (QuabeVioApplication)getActivity().getApplication();
                if(app.isTablet())
                    args.putInt("WindowID", 2);
                getContainer().push(ColorMenuEditActivity.class,args,HighlighterListActivity.this);
                break;
            case HIGHLIGHT_LIST_MENU_DELETE:
                new AlertDialog.Builder(getActivity())
                .setMessage(LocalizedString.Get("Really delete?"))
                .setPositiveButton(LocalizedString.Get("Delete"), new DialogInterface.OnClickListener() {
                    
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is looked up again when Delete is confirmed, using the position
                        // captured when the menu opened.
                        otManagedHighlighter temp = (otManagedHighlighter)getItem(0, menu_info.position);
                        deleteHighLighter(temp);
                        otAnnotationContextManager mgr = otAnnotationContextManager.Instance();
                        otArray highlighters = mgr.GetHighlighters();
                        // Reloads the owned copy after removal so the rows match the manager.
                        OT.Release(mHighlighters);
                        mHighlighters = new otArray(highlighters);
                        getListView().invalidateViews();
                    }
                }).setNegativeButton(LocalizedString.Get("Cancel"), null)
                .show();
                break;
        }
        return true;
    }
	
	@Override
    public void onPrepareOptionsMenu(Menu menu) {
    	// Rebuilt each time with one item, id 1, which onOptionsItemSelected handles.
    	menu.clear();
    	menu.add(0,1,1,LocalizedString.Get("Create a new highlighter"));
    }
    
    public void createHilighter()
    {
    	// Created with the localized "Name" title, which the delete message compares against to
    	// spot a highlighter that was never renamed.
    	new_highlighter = otAnnotationContextManager.Instance().createNewManagedHighlighterHavingTitle(LocalizedString.GetOT("Name"));
    	
    	Bundle args = new Bundle();
        args.putLong("highlighterID",new_highlighter.getObjectId());
        QuabeVioApplication app = (QuabeVioApplication)getActivity().getApplication();
        if(app.isTablet())
            args.putInt("WindowID", 2);
        
        getContainer().push(ColorMenuEditActivity.class,args,HighlighterListActivity.this);
    }
    
    /**
     * Removes the highlighter only if more than one exists; with exactly one, a toast explains and
     * nothing changes. The retain and release pair keeps the object alive while the manager
     * removes it.
     */
    protected void deleteHighLighter(otManagedHighlighter highlighter) {
        otArray highlighters = otAnnotationContextManager.Instance().GetHighlighters();
        if(highlighters.Length() > 1) {
            OT.Retain(highlighter);
            otAnnotationContextManager.Instance().RemoveHighlighter(highlighter);
            OT.Release(highlighter);
        } else {
            Toast.makeText(getActivity(), LocalizedString.Get("You have to have at least one highlighter."), Toast.LENGTH_LONG).show();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Home pops back to the root screen; id 1 is the create item added in
    	 // onPrepareOptionsMenu.
    	 switch (item.getItemId()) {
    	 	case android.R.id.home:
    	 		QuabeVioActivity.popToRootAndChangeLocation(getActivity(), null, null);
    			break;
             case 1: {
            	 createHilighter();
	         }
         }
		return true;
    }

	@Override
	public void styleWindowForActivity(Activity activity) 
	{
		// Before Honeycomb, reader setting 191 chooses full screen or not, clearing the opposite
		// flag first; Honeycomb and later use the Holo Light theme.
		if(!DisplayMapping.Instance().isHoneycomb())//not Honeycomb
		{
			otReaderSettings settings = otReaderSettings.Instance();
		    if(settings.GetBoolForId(191))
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
			activity.setTheme(android.R.style.Theme_Holo_Light);
	}

	@Override
	public Rect contentSizeForPopup() {
		return null;
	}
	
	@Override
	public void onBackPressed() {
		// Back removes this fragment from its container.
		getContainer().pop(this);
	}
}
