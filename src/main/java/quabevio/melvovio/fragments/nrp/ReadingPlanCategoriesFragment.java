/*
 * Shows reading-plan categories in a list and opens a category's contents when a row is tapped.
 * Each view creation builds a TemplateCategoriesDataCallback and uses it as the LoaderManager
 * callback under its thread id, starting the load after the root view's first layout. A
 * TemplateCategoriesDataEvent delivered through EventBusRP to onEvent fills the adapter. Bus
 * registration happens in onCreate, and onDestroy unregisters and destroys the loader. Tapping a
 * row pushes a ReadingPlanCategoryFragment onto the parent's container with the category id, title
 * and source.
 */
package quabevio.melvovio.fragments.nrp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.nrp.callbacks.TemplateCategoriesDataCallback;
import quabevio.melvovio.fragments.nrp.data.Element;
import quabevio.melvovio.fragments.nrp.events.EventBusRP;
import quabevio.melvovio.fragments.nrp.events.data.TemplateCategoriesDataEvent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.NetworkUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.melvovio.bible.adapters.BetterArrayAdapter;

import java.util.List;

public class ReadingPlanCategoriesFragment extends OTFragment {

    /**
     * Its thread id doubles as the loader id in both restartLoader and destroyLoader, so both
     * calls must use this same instance.
     */
    private TemplateCategoriesDataCallback data;

    private ListView mCategoryList;
    BetterArrayAdapter<Element> mCategoryListAdapter;
    private BetterArrayAdapter<Element> adapter;

    /**
     * Copied from the "source" argument in onCreateView and forwarded unchanged to each pushed
     * category fragment.
     */
    private String mSource;

    /**
     * Sets the parent as well as the arguments, because getContainer resolves the container
     * through the parent.
     */
    public static ReadingPlanCategoriesFragment newInstance(Bundle args, ReadingPlansMainFragment parent) {
        ReadingPlanCategoriesFragment f = new ReadingPlanCategoriesFragment();
        f.setArguments(args);
        f.setParent(parent);
        return f;
    }

    private RelativeLayout mNetworkNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here so onEvent can receive category data; paired with the unregister in
        // onDestroy.
        EventBusRP.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        data = new TemplateCategoriesDataCallback(getContext());
        mRootView = inflater.inflate(R.layout.nux_readingplans_categories, container, false);
        // Defers restartLoader until the root view is first laid out, then removes the listener so
        // later layout passes do not restart the load.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getLoaderManager().restartLoader(data.getThreadID(), null, data);
                mRootView.removeOnLayoutChangeListener(this);
            }
        });


        mCategoryList = (ListView) mRootView.findViewById(R.id.list);

        // Each row shows the category title and, in the badge, its count as a decimal string; for
        // example, a count of 12 shows as "12".
        mCategoryListAdapter = new BetterArrayAdapter<Element>(getContext(), R.layout.nux_readingplans_categories_item) {

            @Override
            public void bindView(View view, Context context, int position) {
                Element categoryItem = getItem(position);

                TextView title = (TextView) view.findViewById(R.id.title);
                title.setText(categoryItem.getTitle());

                TextView templates = (TextView) view.findViewById(R.id.badge);
                templates.setText(Integer.toString(categoryItem.getCount()));
            }
        };


        mCategoryList.setAdapter(mCategoryListAdapter);

        mCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Element category = mCategoryListAdapter.getItem(position);
                // ReadingPlanCategoryFragment reads CATEGORY_ID for its loader and passes source
                // on again. mSource is read here at click time, after onCreateView has set it.
                Bundle args = new Bundle();
                args.putLong("CATEGORY_ID", category.getId());
                args.putString("Title", category.getTitle());
                args.putString("source", mSource);

                getContainer().push(ReadingPlanCategoryFragment.class, args, ReadingPlanCategoriesFragment.this);

            }
        });

        mNetworkNotification = (RelativeLayout) mRootView.findViewById(R.id.network);


        // -1 means no network connection
        if (NetworkUtils.getNetworkType(ActivityManager.Instance().GetAsQuabeVioMainActivity()) == -1) {
            mNetworkNotification.setVisibility(View.VISIBLE);
        }


        // If the "source" key is missing, getString yields null, and null is then forwarded on
        // each click.
        mSource = getArguments().getString("source");
        otFragmentViewWrapper v = new otFragmentViewWrapper(getContext(), this);
        v.addView(mRootView);
        return v;

    }

    @Override
    public OTFragmentContainerInterface getContainer() {
        // Returns null when no parent was set, as happens if the fragment is built without
        // newInstance.
        return getParent() != null ? getParent().getContainer() : null;
    }

    /**
     * Handler reached through EventBusRP; the elements selected by getElements(1) are handed to
     * the adapter via swapArray.
     */
    public void onEvent(TemplateCategoriesDataEvent event) {
        List<Element> elements = event.getData().getElements(1);
        mCategoryListAdapter.swapArray(elements);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBusRP.getDefault().unregister(this);
        // Uses the same thread id that the layout listener passed to restartLoader, so the
        // matching loader is torn down.
        getLoaderManager().destroyLoader(data.getThreadID());
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    @Override
    public void reset() {

    }

}
