/*
 * Shows a four-entry popup menu for one text engine and runs the tapped entry: go to a verse,
 * search, toggle a ribbon, or open display options. The engine id travels in the fragment
 * arguments from newInstance to onCreate, which copies it into engineid before any click handler
 * reads it. onCreateView binds the MENU strings to the list and inflates the layout.
 * onListItemClick closes the popup for every entry except the ribbon toggle, and picks a tablet
 * path or a phone path for go-to and search. Most lifecycle overrides only log their location when
 * logLife is set.
 */
package quabevio.melvovio.fragments.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.search.SearchActivity;
import quabevio.melvovio.activities.settings.SettingsActivity;
import quabevio.melvovio.fragments.OTListFragment;
import quabevio.melvovio.fragments.verseChooser.BaseVerseChooserFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.Trace;
import quabevio.melvovio.views.OTPopupWindow;
import quabevio.melvovio.views.util.MenuHelper;

import core.otBook.annotations.otAnnotationContextManager;

public class TextEngineMoreMenuFragment extends OTListFragment 
{	
	/**
	 * Argument key under which newInstance stores the engine id and onCreate reads it back.
	 */
	public static String TEXTENGINEID = "EngineId";
	
	/**
	 * The ids equal row positions in MENU; onListItemClick compares them with the row id, which an
	 * ArrayAdapter reports as the position.
	 */
	static final int GOTO_ID=0;
	static final int SEARCH_ID=1;
	static final int ADD_RIBBON_ID=2;
	static final int OPTIONS_ID=3;

	/**
	 * Order must stay aligned with the *_ID constants, or a row would trigger another row's
	 * action.
	 */
	static final String[] MENU=new String[] {"Go To", "Search", "Add Ribbon", "Display Options"};	
	/**
	 * Stays -1 when onCreate finds no arguments, and that -1 is then passed to every action.
	 */
	private int engineid = -1;
    RelativeLayout layout = null;
    ListView view = null;
    boolean logLife = false;
    
    @Override 
    protected void finalize()
    {
    	if (logLife)Trace.Instance().logLocation("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    /**
     * The id goes into the arguments Bundle, which the framework restores when it recreates the
     * fragment.
     */
    public static TextEngineMoreMenuFragment newInstance(int id) 
    {
    	TextEngineMoreMenuFragment f = new TextEngineMoreMenuFragment();
        Bundle args = new Bundle();
        args.putInt(TEXTENGINEID, id);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onAttach(Activity activity) 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onAttach(activity);
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onCreate(savedInstanceState);
        // Without arguments, engineid keeps its default of -1.
        if (getArguments() != null) 
        {
           engineid = getArguments().getInt(TEXTENGINEID);
        }
       
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	if (logLife)Trace.Instance().logLocation();
    	
    	view = null;
  
        // Each MENU string becomes one row built from the menu_item layout, with the activity from
        // ActivityManager as context.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( ActivityManager.Instance().GetAsQuabeVioActivity(),
        		R.layout.menu_item, MENU);

        super.setListAdapter(adapter);
        
        layout = (RelativeLayout) inflater.inflate(R.layout.secondarymenu, null);
        // This reference lives only between onCreateView and onDestroyView.
        view = (ListView)layout.findViewById(android.R.id.list);
     
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onStart();
    }

    @Override
    public void onResume() 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onResume();
    }

    @Override
    public void onPause() 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onPause();
    }

    @Override
    public void onStop() 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onStop();
    }

    @Override
    public void onDestroyView() 
    {
    	if (logLife)Trace.Instance().logLocation();
    	// Drops the ListView so the fragment holds no part of the torn-down view hierarchy.
    	view = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onDestroy();
    }

    @Override
    public void onDetach() 
    {
    	if (logLife)Trace.Instance().logLocation();
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
    	if (logLife)Trace.Instance().logLocation();
		super.onHiddenChanged(hidden);
	}
    
    @Override
	public void styleWindowForActivity(Activity activity)
	{
		
	}
	
	@Override
	public Rect contentSizeForPopup()
	{
		// Fixed popup content size of 200 by 300 from the origin.
		return new Rect(0,0, 200, 300);
	}
	
	@Override
	public void onBackPressed()
	{
		
	}

	@Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
    	try
    	{
    		// Go To closes the popup first; on a tablet the chooser also gets MenuHelper's More
    		// item for this engine, on a phone it gets null.
    		if(id == GOTO_ID)
    		{
    			OTPopupWindow.instance().pop(this);
	    		
    			if(((QuabeVioApplication)ActivityManager.Instance().GetAsQuabeVioActivity().getApplication()).isTablet())
    				BaseVerseChooserFragment.StartVerseChooser(engineid, MenuHelper.Instance().getMore(engineid));
    			else
    				BaseVerseChooserFragment.StartVerseChooser(engineid, null);
    		}
    		else if(id == SEARCH_ID) 
    		{	
    			OTPopupWindow.instance().pop(this);
    			QuabeVioApplication mApp = 
					   ((QuabeVioApplication)ActivityManager.Instance().GetAsQuabeVioActivity().getApplication());
    			// Each search gets a fresh UID, sent in the args together with a window id.
    			long uid = mApp.createUID();
    			ActivityManager.Instance().GetAsQuabeVioActivity();
    			if(mApp.isTablet())
    			{
	    			Bundle args = new Bundle();
	    			args.putLong("UID", uid);
	    			// On a tablet the window id is fixed at 2 and search is pushed onto the
	    			// fragment stack; on a phone engineid is used and a separate activity is
	    			// launched.
	    			args.putInt("WindowID", 2);
    				FragmentStackManager.Instance().push(quabevio.melvovio.activities.search.SearchActivity.class, args, this);
    			}
    			else
    			{
	    			Bundle args = new Bundle();
	    			args.putLong("UID", uid);
	    			args.putInt("WindowID", engineid);
    				OTFragmentActivity.launch(getActivity(), SearchActivity.class,  args);
    			}
    		}
    		else if(id == ADD_RIBBON_ID) 
    		{	
    			// The popup is not closed here, so the menu stays open after the ribbon is
    			// toggled.
    			otAnnotationContextManager.Instance().ToggleRibbonForTextEngineWithId(this.engineid);
    		}
    		else if(id == OPTIONS_ID)
    		{
    			OTPopupWindow.instance().pop(this);
    			// Display Options opens the settings activity through an explicit intent.
    			Intent i = new Intent(ActivityManager.Instance().GetAsQuabeVioActivity(), quabevio.melvovio.activities.settings.SettingsActivity.class);  
    			startActivity(i);
    		}

    	}
     	catch(Throwable e)
    	{
    		// Any exception or error from an action is printed, and the tap has no further effect.
    		e.printStackTrace();
    	}
    } 
}
