/*
 * Lists product titles in a plain ListView wrapped for the fragment container. The product ids go
 * from the arguments into a loader once the activity exists; when it finishes, the product list
 * and the adapter's titles are refilled in the same order, so a tapped position finds its product.
 * A tap pushes the product page as a stacked child of this fragment. The fragment listens on the
 * UX event bus from creation to destruction, and a Finish event pops it just as Back does.
 */
package quabevio.melvovio.store.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.store.data.Product;
import quabevio.melvovio.store.loaders.EquivalentProductsLoader;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The other editions of a product (its audio or text equivalents, ids in the "products"
 * argument) as a list titled by the "title" argument. A tap opens the product's page stacked over
 * this list; a Finish event from that page closes the list too.
 */
public class EquivalentProductsFragment extends OTFragment implements LoaderManager.LoaderCallbacks<List<Product>> {

    /** Posted on UXEventBus by a stacked product page that closes: the list closes as well. */
    public static class Finish {
    }

    /**
     * Only one loader, so the id just has to be stable within this fragment's loader manager.
     */
    private static final int LOADER_ID = 1;

    /**
     * Kept in step with the adapter's titles: index i of both is the same product.
     */
    private final List<Product> mProducts = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // Starts empty; rows appear only after the loader delivers.
        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = mProducts.get(position);
                Bundle bundle = new Bundle();
                // The id, title, stacked flag and this fragment's target container become the
                // product page's arguments, putting it in the same container as this list.
                bundle.putLong("ProductID", product.getProductId());
                bundle.putString("Title", product.getTitle());
                bundle.putBoolean("is_stacked", true);
                bundle.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
                // This fragment is passed as the one the page is pushed from.
                getContainer().push(ProductFragment.class, bundle, EquivalentProductsFragment.this);
            }
        });
        otFragmentViewWrapper wrapper = new otFragmentViewWrapper(getContext(), this);
        wrapper.addView(list);
        return wrapper;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, so a recreated view gets the last
        // result again instead of loading anew.
        getLoaderManager().initLoader(LOADER_ID, getArguments(), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a Finish posted while the view
        // is gone still closes the list.
        UXEventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        UXEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(Finish event) {
        // Finish takes the same path as Back: the fragment pops itself from its container.
        onBackPressed();
    }

    @Override
    public String getTitle() {
        // With no arguments the title is null.
        return getArguments() == null ? null : getArguments().getString("title");
    }

    @Override
    public void onBackPressed() {
        getContainer().pop(this);
    }

    @NonNull
    @Override
    public Loader<List<Product>> onCreateLoader(int id, @Nullable Bundle args) {
        // Missing arguments or a missing id list give the loader an empty list.
        List<Integer> ids = args == null ? null : args.getIntegerArrayList("products");
        return new EquivalentProductsLoader(getContext(), ids == null ? new ArrayList<Integer>() : ids);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Product>> loader, List<Product> data) {
        mProducts.clear();
        // Titles are added in the order of data, matching mProducts index for index.
        mProducts.addAll(data);
        mAdapter.clear();
        for (Product product : data) {
            mAdapter.add(product.getTitle());
        }
    }

    /**
     * The last results stay shown after a reset.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<List<Product>> loader) {
    }

    @Override
    public void reset() {
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
