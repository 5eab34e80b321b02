/*
 * Supplies the shared list screen that reading plan fragments extend: it inflates the list layout,
 * finds its ListView, and wraps the result in a fragment view wrapper. Window ids come in through
 * the fragment arguments, and subclasses read the protected plan and template ids. onResume
 * redraws all visible rows, and back navigation pops the fragment from its container.
 */
package quabevio.melvovio.fragments.nrp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

public class ReadingPlanListBaseFragment extends SectionedListFragment
{
    // Private members
    protected ListView mListView;
    protected int mWindowId;
    protected int mSourceWindowID ;

	/**
	 * Set by subclasses; this class never assigns it.
	 */
	protected long mPlanID;
	protected long mTemplateID;
	protected RelativeLayout mMainLayout;
	protected LinearLayout mButtonBar;

    public static ReadingPlanListBaseFragment newInstance(int windowId)
    {
    	ReadingPlanListBaseFragment fragment = new ReadingPlanListBaseFragment();

        Bundle args = new Bundle();
        args.putInt("WindowID", windowId);
        // The source window id goes into the field, not into the arguments, so onCreate keeps it
        // only because it uses the field as the default.
        fragment.setSourceWindowID(windowId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Read the window IDs from the arguments, if any
    	Bundle state = getArguments();
    	if (getArguments() != null)
    	{
    		mWindowId = state.getInt("WindowID");
            // Uses the current field value as the default, so the id set by newInstance is kept
            // when the arguments hold no SourceWindowID key.
            mSourceWindowID = state.getInt("SourceWindowID", mSourceWindowID);
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {

        mMainLayout = (RelativeLayout)inflater.inflate(R.layout.reading_plan_list, container, false);
        // Uses the platform list id so the SectionedListFragment base can find the list.
        mListView = (ListView) mMainLayout.findViewById(android.R.id.list);
    
        View v;
        if(UIUtils.isTablet())
        {
        	wrapper = new otFragmentViewWrapper(getActivity(), this);
    		wrapper.addView(mMainLayout);
            // On tablets the wrapper fills its parent; phones keep the wrapper's default layout
            // params.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            wrapper.setLayoutParams(params);
            v = wrapper;
        }
        else
        {
        	wrapper = new otFragmentViewWrapper(getActivity(), this);
    		wrapper.addView(mMainLayout);
        	v = wrapper;
        }
        
        return v;
    }
    


    @Override
    public void onShow()
    {
        super.onShow();
    }
    
    @Override
    public void onHide()
    {
        super.onHide();
    }

	private void setSourceWindowID(int sourceWindowID)
	{
        this.mSourceWindowID = sourceWindowID;
	}
	
    @Override
	public void onResume()
	{
		super.onResume();
		// Redraws the visible rows so that changes made while the screen was hidden, such as
		// completed readings, appear on return.
		getListView().invalidateViews();
	}
	
	@Override
    public void onBackPressed()
    {
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar()
    {
        return null;
    }
    
    @Override
    public void reset()
    {
    }
}
