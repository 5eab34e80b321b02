/*
 * Builds a horizontal row of equal-width tabs from a StoreTabsAdapter and keeps it in step with a
 * ViewPager. SetAdapter rebuilds the tabs. setViewPager listens for page changes and marks the
 * current page's tab. A tap on a tab moves the pager, and each page change updates the selected
 * state. Tabs built after setViewPager stay unselected until the next page change.
 */
package quabevio.melvovio.fragments.webstore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The row of tab titles above the web store's pages: a tap on a title shows its page, and the title
 * of the page shown is selected.
 */
public class StoreTabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private StoreTabsAdapter mAdapter;
    /**
     * Null until setViewPager, so taps on tabs before then do nothing.
     */
    private ViewPager mViewPager;

    public StoreTabPageIndicator(Context context) {
        this(context, null);
    }

    public StoreTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void SetAdapter(StoreTabsAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index, for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position);
                    }
                }
            });
            // A width of 0 with weight 1 shares the row equally: with three tabs, each takes a
            // third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Marks the tab of the page already shown, since the listener only reports later changes.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position with no tab leaves every tab unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
