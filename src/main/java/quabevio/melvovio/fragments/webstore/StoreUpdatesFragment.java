/*
 * Lists products that have updates, each with a cover, title, description and a button that starts
 * the update download, or a single message row when there are none. onCreateView builds a vertical
 * RecyclerView backed by a GeneralRecyclerAdapter that calls back into this fragment for view
 * types, holders and binding, then loads the list from StoreUpdatesManager. While resumed, the
 * fragment listens on EventBus for StoreUpdatesChanged and reloads on the UI thread. updateList is
 * the one path that replaces the dataset, and it pads an empty list with one null entry that
 * getItemViewType and bindView turn into the message row.
 */
package quabevio.melvovio.fragments.webstore;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.adapters.GeneralRecyclerAdapter;
import quabevio.melvovio.adapters.GeneralRecyclerInterface;
import quabevio.melvovio.events.StoreUpdatesChanged;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.util.CoverImageCache;
import quabevio.melvovio.util.StoreUpdatesManager;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import unnamed.DocumentProduct;
import unnamed.DownloadManager2;
import unnamed.TextString;

/**
 * Serves as the adapter's callback object: the adapter holds the product list, and these callbacks
 * read it back through mAdapter.getItem and getItemCount.
 */
public class StoreUpdatesFragment extends OTFragment implements GeneralRecyclerInterface<StoreUpdatesFragment.ViewHolder> {

    private int mWindowId;
    private int mSourceWindowID;

    private GeneralRecyclerAdapter<DocumentProduct, ViewHolder> mAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;

    private FrameLayout mProgressBar;
    /**
     * Monitor held while updateList swaps the adapter's dataset; notifyDataSetChanged runs after
     * the lock is released.
     */
    private String mLock = "mLock";

    /**
     * View-type codes returned by getItemViewType; createViewHolder treats any value other than
     * VIEW_TYPE_EMPTY_MESSAGE as an update row.
     */
    public static final int VIEW_TYPE_UPDATE = 1;
    public static final int VIEW_TYPE_EMPTY_MESSAGE = 2;

    /**
     * The window id goes into the arguments, where onCreate reads it back as mWindowId, and
     * straight into mSourceWindowID, which onCreate keeps unless a "SourceWindowID" argument is
     * present.
     */
    public static StoreUpdatesFragment newInstance(int window_id) {
        StoreUpdatesFragment fragment = new StoreUpdatesFragment();
        Bundle args = new Bundle();

        args.putInt("WindowID", window_id);
        fragment.setSourceWindowID(window_id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (getArguments() != null) {
            mWindowId = args.getInt("WindowID");
            mSourceWindowID = args.getInt("SourceWindowID", mSourceWindowID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.store_updates_fragment, container, false);

        mProgressBar = (FrameLayout) mRootView.findViewById(R.id.progress_bar);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty list and must exist before updateList below, which
        // supplies the real dataset.
        mAdapter = new GeneralRecyclerAdapter<DocumentProduct, ViewHolder>(new ArrayList<DocumentProduct>(), this);
        mRecyclerView.setAdapter(mAdapter);

        wrapper = new otFragmentViewWrapper(getActivity(),this);

        setupToolbar(inflater);

        // The spinner is shown first and updateList hides it again once the dataset is set, so
        // mProgressBar must already be looked up here.
        spinnerOn();
        updateList(StoreUpdatesManager.Instance().updateUpdateableProducts());

        wrapper.addView(mRootView);

        return wrapper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so StoreUpdatesChanged events posted
        // while the fragment is paused are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls onEvent on the posting thread, so the reload is moved to the UI thread before
     * views and the adapter are touched. Unlike onCreateView, it reads getUpdateableProducts
     * instead of calling updateUpdateableProducts.
     */
    public void onEvent(final StoreUpdatesChanged storeUpdatesChangedEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinnerOn();
                updateList(StoreUpdatesManager.Instance().getUpdateableProducts());
            }
        });
    }

    /**
     * Replaces the whole dataset and then hides the spinner. Null becomes an empty list, and an
     * empty list gets one null element: an empty result becomes [null], item count 1, which
     * getItemViewType reports as VIEW_TYPE_EMPTY_MESSAGE. The null is added to the list passed in,
     * so the caller's list changes too.
     */
    public void updateList(ArrayList<DocumentProduct> products) {
        if (products == null)
            products = new ArrayList<>();
        if (products.size() <= 0)
            products.add(null);

        synchronized (mLock)
        {
            mAdapter.setDataset(products);
        }

        mAdapter.notifyDataSetChanged();
        spinnerOff();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Only a one-item dataset whose item is null counts as empty; with two or more items every
        // position is reported as an update row.
        if (mAdapter.getItemCount() == 1 && mAdapter.getItem(position) == null) {
            viewType = VIEW_TYPE_EMPTY_MESSAGE;
        } else {
            viewType = VIEW_TYPE_UPDATE;
        }
        return viewType;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // Update rows get UpdateViewHolder, a subclass of ViewHolder, which lets bindView tell the
        // two kinds apart with instanceof.
        if (viewType != VIEW_TYPE_EMPTY_MESSAGE) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.updateable_product, parent, false);
            viewHolder = new UpdateViewHolder(relativeLayout);
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.updateable_product_empty, parent, false);
            viewHolder = new ViewHolder(relativeLayout);
        }
        return viewHolder;
    }

    @Override
    public void bindView(ViewHolder holder, int position) {
        final DocumentProduct product = mAdapter.getItem(position);
        if (holder instanceof UpdateViewHolder) {
            UpdateViewHolder updateViewHolder = ((UpdateViewHolder) holder);

            // Covers are resized to a 66 dp square in pixels, with centerInside keeping the aspect
            // ratio inside it; with no cached file the placeholder drawable is set directly,
            // without Picasso.
            int size = (int) UIUtils.convertDpToPixels(66.f);
            File cachedFile = CoverImageCache.get(product.GetObjectId());

            if (cachedFile != null)
                Picasso.get().load(cachedFile).placeholder(R.drawable.generic_missing_book_cover)
                        .resize(size, size).centerInside().into(updateViewHolder.mCoverView);
            else
                updateViewHolder.mCoverView.setImageDrawable(getResources().getDrawable(R.drawable.generic_missing_book_cover));

            // Title and description fall back to empty text when the TextString is null, so a
            // recycled holder does not keep the previous product's text.
            TextString nameDesc = TextString.fromString(product.GetTitle());
            String name = "";
            if (nameDesc != null)
                name = nameDesc.value;
            updateViewHolder.mTitle.setText(name);

            nameDesc = product.getDescription();
            String subName = "";
            if (nameDesc != null)
                subName = nameDesc.value;
            updateViewHolder.mSubTitle.setText(subName);

            // Starts as the update label; only the in-progress and downloaded branches below
            // replace it.
            String buttonTitle = getString(R.string.library_update_verb);
            // The download state from DownloadManager2 sets the button. The in-progress states
            // (2-7, 10, 11) show "loading" and disable it. 8 and 9 (in the library) show
            // "downloaded" and disable it. Any other state enables "update".
            int productState = DownloadManager2.getInstance().getDownloadStatus(product.GetObjectId());
            if (productState == 2 || productState == 3 || productState == 4 || productState == 5 ||
                    productState == 6 || productState == 7 || productState == 10 || productState == 11) {
                buttonTitle = getString(R.string.text_view_loading);
                updateViewHolder.mButton.setEnabled(false);
            } else if (productState == 8 || productState == 9) {
                buttonTitle = getString(R.string.library_downloaded);
                updateViewHolder.mButton.setEnabled(false);
            } else {
                updateViewHolder.mButton.setEnabled(true);
            }
            updateViewHolder.mButton.setText(buttonTitle);
            // A new listener is set on each bind so it captures this row's product. A click
            // disables the button and shows the loading label before downloadUpdate is called, so
            // further taps on that button do nothing until the row is bound again.
            updateViewHolder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setEnabled(false);
                    ((Button) view).setText(getActivity().getString(R.string.text_view_loading));
                    StoreUpdatesManager.Instance().downloadUpdate(product.GetObjectId());
                }
            });

        } else {
            // The message holder shows the no-updates text only for the padded null at position 0;
            // any other item bound to it shows the generic error text.
            if (position == 0 && product == null) {
                holder.mTitle.setText(getString(R.string.no_updates));
            } else {
                holder.mTitle.setText(getString(R.string.error_an_unknown_err_occurred));
            }
        }
    }

    /**
     * Holder for the message row with only a title; its constructor is private, so holders are
     * created only by this fragment's createViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        private ViewHolder(RelativeLayout relativeLayout) {
            super(relativeLayout);
            mTitle = (TextView) relativeLayout.findViewById(R.id.title);
        }
    }

    /**
     * Holder for an update row; the updateable_product layout must contain views with these ids.
     */
    public static class UpdateViewHolder extends ViewHolder {
        public ImageView mCoverView;
        public TextView mSubTitle;
        public Button mButton;

        private UpdateViewHolder(RelativeLayout relativeLayout) {
            super(relativeLayout);
            mCoverView = (ImageView) relativeLayout.findViewById(R.id.image_view);
            mSubTitle = (TextView) relativeLayout.findViewById(R.id.sub_title);
            mButton = (Button) relativeLayout.findViewById(R.id.button);
        }
    }

    /**
     * A toolbar layout already set in mToolbarID is kept, and only 0 falls back to the generic
     * no-options layout. The back view pops this fragment through onBackPressed, and the title
     * gets 16 sp text and its font family only when inActivity() is true.
     */
    private void setupToolbar(LayoutInflater inflater) {

        mToolbarID = (mToolbarID != 0 ? mToolbarID : R.layout.nux_toolbar_generic_no_options);
        mToolbarView = inflater.inflate(mToolbarID,null);

        mToolbarBack = mToolbarView.findViewById(R.id.back);
        mToolbarBack.setOnClickListener(v -> onBackPressed());

        BaseTextView titleTextView = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
        titleTextView.setText(R.string.store_updates);
        if (inActivity()) {
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.f);
            titleTextView.setFamilyAndStyle("SourceSansPro", "regular");
        }
    }

    /**
     * Builds "<objectId>.jpg" in the parent directory of the document file's path, e.g.
     * ".../books/x.dat" gives ".../books/<id>.jpg". It returns null if any step of that chain
     * throws NullPointerException.
     */
    private File getImageFile(DocumentProduct anOTProduct) {
        File aFile = null;
        try {
            String aPath = anOTProduct.getFirstFile().getFileHandle().getPath();
            aFile = new File(aPath);
            aFile = new File(aFile.getParentFile(), String.format("%s.jpg", anOTProduct.GetObjectId()));
        } catch (NullPointerException e) {
        }

        return aFile;
    }

    /**
     * GONE takes the overlay out of layout entirely while it is hidden.
     */
    private void spinnerOn() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void spinnerOff() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void reset(){};

    private void setSourceWindowID(int i) { mSourceWindowID = i; }

    @Override
    public void onBackPressed() {
        // Back navigation, from the toolbar or elsewhere, removes this fragment from its
        // container.
        getContainer().pop(this);
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
