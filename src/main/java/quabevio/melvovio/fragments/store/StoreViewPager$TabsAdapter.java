package quabevio.melvovio.fragments.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
     * Connects a ViewPager with a TabHost: selecting a tab moves the pager
     * to the matching page, and moving the pager selects the matching tab.
     * Each tab's content is a dummy view; the pages are fragments.
     */
    public class StoreViewPager$TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;

    /**
     * TabInfo entries are kept in tab order; index i is both tab i and page i.
     */
    private final ArrayList tabs = new ArrayList ();



    public StoreViewPager$TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        // Pages are held by the activity's support FragmentManager.
        super(activity.getSupportFragmentManager());
        context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Adds a tab whose content is a dummy view and whose page is an instance
     * of the given fragment class, created with the given arguments.
     */
    public void addTab(TabHost.TabSpec tabSpec, Class fragClass,Bundle args) {
        // Each tab gets its own dummy content factory; the visible content is the pager page.
        TabHost.TabContentFactory tabContentFactory = new DummyTabFactory(context);

        tabSpec.setContent(tabContentFactory);
        String tag = tabSpec.getTag();
        TabInfo tabInfo = new TabInfo(tag, fragClass, args);

        tabs.add(tabInfo);
        tabHost.addTab(tabSpec);
        // Adding here keeps the list and the TabHost at the same order and count, which the index
        // lookups rely on.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return tabs.size();
    }

    public Fragment getCurrentFragment() {
        int tabNumber = tabHost.getCurrentTab();
        // This returns the fragment last made or restored by the pager for the current tab.
        return ((TabInfo)tabs.get(tabNumber)).fragment;
    }

    @Override
    public Fragment getItem(int currentTab) {
        TabInfo info =
                (TabInfo)tabs.get(currentTab);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so
        // the stored reference is replaced on each re-creation.
        info.fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
        return info.fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        ((TabInfo)tabs.get(position)).fragment = (Fragment) item;
        return item;
    }

    @Override
    public void onTabChanged(String tabId) {
        int currentTab = tabHost.getCurrentTab();
        // A tab index maps straight to a page index.
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Block descendant focus while switching tabs so the TabHost
        // does not pull focus out of the ViewPager.
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        // Focusability is restored after the switch. setCurrentTab triggers onTabChanged, which
        // sets the pager to the page it already shows.
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
