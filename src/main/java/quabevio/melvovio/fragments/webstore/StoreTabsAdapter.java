/*
 * Keeps the tabs in three parallel lists that addTab appends to together, so index i in each list
 * belongs to the same tab and the pager's position indexes all three. getItem builds a tab's
 * fragment from its class name and arguments, and setPrimaryItem reports each page the pager makes
 * primary to the store screen.
 */
package quabevio.melvovio.fragments.webstore;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the web store's tabs: each tab is a fragment class with its arguments and a title,
 * in the order added. The page shown becomes the store screen's current fragment.
 */
public class StoreTabsAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final StoreWeb mStore;
    private final List<String> mTitles = new ArrayList<String>();
    private final List<Class<?>> mClasses = new ArrayList<Class<?>>();
    private final List<Bundle> mArgs = new ArrayList<Bundle>();

    public StoreTabsAdapter(FragmentManager fm, Context context, StoreWeb store) {
        super(fm);
        mContext = context;
        mStore = store;
    }

    public void addTab(String title, Class<?> fragmentClass, Bundle args) {
        mTitles.add(title);
        mClasses.add(fragmentClass);
        mArgs.add(args);
        // Tells the pager that the count has changed, so it picks up tabs added after it was
        // attached.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment of the tab's class by name, with the Bundle given to addTab as
        // its arguments.
        return Fragment.instantiate(mContext, mClasses.get(position).getName(), mArgs.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs each time the pager sets its primary page, possibly more than once for the same
        // page; object is the fragment at that position.
        mStore.setCurrent((Fragment) object);
    }
}
