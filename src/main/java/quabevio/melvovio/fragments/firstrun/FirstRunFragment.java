/*
 * Runs a four-page introduction in a ViewPager with a circle indicator and a bottom bar. Next and
 * previous clicks move the pager within bounds. Every click and page selection calls
 * updateToolbar, which shows the navigation buttons on the first and middle pages and the
 * Downloads and Close buttons on the last. Downloads opens the store activity when the network is
 * up, otherwise it shows an alert. Both Downloads and Close finish the hosting activity. Page
 * fragments come from a position-keyed cache held by this retained fragment.
 */
package quabevio.melvovio.fragments.firstrun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.webstore.StoreActivity;
import quabevio.melvovio.util.FragmentStackManager;

import com.viewpagerindicator.CirclePageIndicator;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import core.otFoundation.settings.MelvoVioAccountManager;

public class FirstRunFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	/**
	 * This count drives the adapter size, the toolbar cases, the click bounds and the offscreen
	 * limit together.
	 */
	private int mNumPages = 4;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private CirclePageIndicator mIndicator;
    private LinearLayout mNext;
    private LinearLayout mPrev;
    private Button mDownloads;
    private Button mClose;
    private View mRoot;
    
    /**
     * Cache keyed by position, so the same page fragment is reused within this fragment
     * instance.
     */
    private LongSparseArray<FirstRunPageFragment> mPageCache = new LongSparseArray<FirstRunPageFragment>();

   
    public static FirstRunFragment newInstance(FirstRunActivity activity)
    {
    	FirstRunFragment firstRun = new FirstRunFragment();
    	// Retaining the instance keeps fields such as mPageCache across configuration changes.
    	firstRun.setRetainInstance(true);
    	return firstRun;
    }
    
    private void updateToolbar()
    {
    	int curPos = mPager.getCurrentItem();
    	
    	// With 4 pages, positions 1 and 2 are middle pages, 0 is the first and 3 is the last.
    	if(curPos > 0 && curPos < mNumPages-1)
    	{
    		mPrev.setVisibility(View.VISIBLE);
        	mNext.setVisibility(View.VISIBLE);
        	mDownloads.setVisibility(View.INVISIBLE);
        	mClose.setVisibility(View.INVISIBLE);
    	}
    	else if(curPos == 0)
    	{
    		mPrev.setVisibility(View.INVISIBLE);
        	mNext.setVisibility(View.VISIBLE);
        	mDownloads.setVisibility(View.INVISIBLE);
        	mClose.setVisibility(View.INVISIBLE);
    	}
    	else if(curPos == mNumPages-1)
    	{
    		mPrev.setVisibility(View.INVISIBLE);
        	mNext.setVisibility(View.INVISIBLE);
        	mDownloads.setVisibility(View.VISIBLE);
        	mClose.setVisibility(View.VISIBLE);
    	}
    	// Requests a fresh layout pass after the visibility changes.
    	mRoot.forceLayout();
    }
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRoot = inflater.inflate(R.layout.fragment_firstrun, container, false);
		
		mNext = (LinearLayout)mRoot.findViewById(R.id.next_layout_clickable);
		mPrev = (LinearLayout)mRoot.findViewById(R.id.prev_layout_clickable);
		mDownloads = (Button)mRoot.findViewById(R.id.downloads);
		mClose = (Button)mRoot.findViewById(R.id.close);
		mPager = (ViewPager) mRoot.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator)mRoot.findViewById(R.id.indicator);
		
		mNext.setOnClickListener(this);
		mPrev.setOnClickListener(this);
		mDownloads.setOnClickListener(this);
		mClose.setOnClickListener(this);
		
        // The adapter uses the activity's support fragment manager rather than this fragment's
        // child manager.
        mPagerAdapter = new ScreenSlidePagerAdapter(getActivity().getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // The toolbar is set for the pager's starting position before the indicator is attached.
        updateToolbar();
        mIndicator.setViewPager(mPager, this);
        // A limit equal to the page count keeps every page's fragment alive once created.
        mPager.setOffscreenPageLimit(mNumPages);
        mIndicator.invalidate();
        
		return mRoot;
	}
	
	@Override
	public void onClick(View view)
	{
		int curPos = mPager.getCurrentItem();
		
		if(view == mNext)
		{
			// For example, from position 3 this gives 4, which fails the bound, so the pager stays
			// on the last page.
			curPos++;
			if(curPos < mNumPages)
				mPager.setCurrentItem(curPos);
		}
		else if(view == mPrev)
		{
			curPos--;
			if(curPos >= 0)
				mPager.setCurrentItem(curPos);
		}
		
		if(view == mDownloads) {
			if(QuabeVioApplication.getInstance().networkConnected())
			{
				long uid = ((QuabeVioApplication) getActivity().getApplication()).createUID();
				Bundle b = new Bundle();
				b.putLong("UID", uid);
				// With no account signed in (customer id 0), window 2's stack is cleared before the
				// store opens.
				if (MelvoVioAccountManager.getInstance().getCustomerId() == 0L)
					FragmentStackManager.Instance().popAllInWin2();

				Intent intent = new Intent(getActivity(), StoreActivity.class);
				intent.putExtra("page", 4);
				startActivity(intent);
				// The intro closes once the store has been started.
				getActivity().supportFinishAfterTransition();
			}
			else
			{
				// When offline, an alert crouton is shown and the intro stays open.
				Crouton.makeText(getActivity(), R.string.network_access_is_unavailable, Style.ALERT).show();
			}
		}
		
		if(view == mClose)
			getActivity().supportFinishAfterTransition();
		
		// Runs after every click, including ones that did not change the page.
		updateToolbar();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps the bar in step with swipes, which do not go through onClick.
		updateToolbar();
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}
	
	class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
        	
        	// The int position is widened to a long key, so each position maps to one cached
        	// fragment.
        	FirstRunPageFragment frag = mPageCache.get(position);
        	if(frag == null)
        	{
        		frag = FirstRunPageFragment.newInstance(position);
        		mPageCache.put(position, frag);
        	}
            return frag;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page has the same "*" title.
            return "*";
        }

        @Override
        public int getCount() {
            return mNumPages;
        }
    }

}
