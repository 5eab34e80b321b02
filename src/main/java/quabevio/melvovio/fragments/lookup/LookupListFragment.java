/*
 * Shows a searchable list of related-content entities and posts the chosen entity's title as a
 * LookupEvent. Each query change, and each tap on the toolbar title, restarts a loader whose
 * EntitiesLoader asks RCEntityDatabase for matches on a background thread; onLoadFinished then
 * swaps in a new LookupAdapter for the results. EntityLoadedEvent updates a single row only when
 * it carries the current query, and clicking an entity posts the lookup and pops this fragment.
 * The fragment registers on UXEventBus in onCreate and unregisters in onDestroy.
 */
package quabevio.melvovio.fragments.lookup;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.UXControl.events.LookupEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.adapters.LookupAdapter;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.tasks.EntityTask;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.entity.RCEntityDatabase;

import java.util.ArrayList;
import java.util.List;

import unnamed.ObjectArray;

public class LookupListFragment extends OTFragment
            implements LoaderManager.LoaderCallbacks<List<RCEntity>>{

    /**
     * Single loader slot: restarting it under this id discards an older query's pending results,
     * so only the newest load is delivered.
     */
    private static final int LOADER_ID = 1;

    private LookupAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mProgress;
    private SearchView mSearchView;
    private View mDummyView;
    /**
     * Current search text; it starts empty, so the first load passes an empty query to
     * FindEntities, and it is the key checked against EntityLoadedEvent queries.
     */
    private String mQuery;

    public LookupListFragment() {
        mQuery = "";
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UXEventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        mRootView = inflater.inflate(R.layout.fragment_lookup_list, container, false);
        mDummyView = mRootView.findViewById(R.id.dummy_focus_view);
        mSearchView = (SearchView) mRootView.findViewById(R.id.search_view);
        mProgress = mRootView.findViewById(R.id.progress);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.list_view);
        // Placeholder adapter that is not attached to the RecyclerView; the list gets an adapter
        // only in onLoadFinished.
        mAdapter = new LookupAdapter(new ArrayList<RCEntity>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // onCreateLoader shows mProgress, so the progress view must already have been found before
        // this first load.
        reloadList();

        //setup the toolbar
        mToolbarID = mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic_no_options;
        // Inflated with no parent; mToolbarID keeps any value set earlier and otherwise uses the
        // generic no-options toolbar.
        mToolbarView = inflater.inflate(mToolbarID, null);
        BaseTextView titleButton = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
        titleButton.setText(R.string.lookup);

        // tapping on the name causes the list to reload
        titleButton.setOnClickListener(view -> reloadList());

        // title font when hosted in an activity
        if(inActivity())
        {
            titleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleButton.setFamilyAndStyle("SourceSansPro", "regular");
        }

        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(v -> {
            onBackPressed();
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Every change to the text reloads, and the stored query also filters later
                // EntityLoadedEvents; returning false leaves SearchView's default handling in
                // place.
                mQuery = s;
                reloadList();

                return false;
            }
        });

        // The wrapper, not mRootView, is the view returned to the framework.
        otFragmentViewWrapper v = new otFragmentViewWrapper(this.getContext(), this);
        v.addView(mRootView);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Focus is moved to the dummy view so the search field gives it up, and the soft keyboard
        // is hidden while paused.
        mSearchView.clearFocus();
        mDummyView.requestFocus();
        UIUtils.hideSoftKeyboard(mSearchView);
    }

    @Override
    public void onDestroy() {
        UXEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void reloadList() {

        Bundle args = new Bundle();
        args.putString("query", mQuery);

        // forceLoad is needed because EntitiesLoader does not override onStartLoading, so
        // AsyncTaskLoader would not start loading by itself.
        getLoaderManager().restartLoader(LOADER_ID, args, this).forceLoad();
    }

    public void onEvent(EntityTask.EntityLoadedEvent event) {

        // Events from an older query are ignored because their positions belong to a different
        // result list.
        if (event.getQuery().equals(mQuery)) {
            mAdapter.setItem(event.getPosition(), event.getEntity());
            mAdapter.bindViewData(event.getHolder(), event.getPosition());
        }
    }

    public void onEvent(LookupAdapter.EntityClickedEvent event) {
        // The clicked entity's title becomes the lookup text, and the fragment then removes itself
        // from its container.
        LookupEvent lookupEvent = new LookupEvent(event.getEntity().GetTitle());
        UXEventBus.getDefault().post(lookupEvent);

        // return to previous fragment
        getContainer().pop(this);
    }

    @Override
    public void onBackPressed() {

        getContainer().pop(this);
    }

    @Override
    public EntitiesLoader onCreateLoader(int id, Bundle args) {

        // Runs on every restartLoader call, so the progress view appears for each reload until
        // onLoadFinished hides it.
        mProgress.setVisibility(View.VISIBLE);
        return new EntitiesLoader(getContext(), args);
    }

    @Override
    public void onLoadFinished(Loader<List<RCEntity>> loader, List<RCEntity> entities) {
        // Each result set gets a fresh adapter carrying the current query, replacing the
        // placeholder or the previous adapter.
        mAdapter = new LookupAdapter(entities);
        mAdapter.setQuery(mQuery);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void reset() {

    }

    @Override
    public RelativeLayout getOverrideToolBar() {

        return null;
    }

    public static class EntitiesLoader extends AsyncTaskLoader<List<RCEntity>> {

        private String mQuery;

        public EntitiesLoader(Context context, Bundle args) {
            super(context);

            // A missing bundle, a missing key or a null value all fall back to an empty query.
            if (args == null) {
                mQuery = "";
            } else {
                mQuery = args.getString("query", "");
                if (mQuery == null) {
                    mQuery = "";
                }
            }
        }

        @Override
        public List<RCEntity> loadInBackground() {
            // The ObjectArray is copied into a List with each element cast to RCEntity; zero
            // matches give an empty list.
            ObjectArray entities = RCEntityDatabase.Instance().FindEntities(mQuery);

            int length = entities.Length();
            List<RCEntity> entityList = new ArrayList<>();

            for (int idx = 0; idx < length; ++idx) {
                entityList.add((RCEntity) entities.get(idx));
            }

            return entityList;
        }
    }
}
