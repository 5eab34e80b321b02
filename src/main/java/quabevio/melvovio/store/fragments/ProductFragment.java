/*
 * Shows a store product page: a loader fetches the product detail for the ID in the arguments, and
 * populateViews fills the cover, metadata, prices, features and buy-button label from it; for
 * audiobooks it also prepares an ExoPlayer for the sample. A second loader fills the recommended
 * grid, but only after the first layout, when the grid's width is known. The buy button's current
 * label is the state that decides what a tap does. populateViews and the download event handlers
 * set that label, so they control whether a tap buys, downloads, cancels or opens the product.
 * Events from EventBusStore keep the label and prices current; this fragment registers in onCreate
 * and unregisters in onDestroy. Recommended items and the ebook/audio switches push further
 * fragments onto the same container.
 */
package quabevio.melvovio.store.fragments;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.OTAudioActivity;
import quabevio.melvovio.activities.OTAudioTabletActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.audio.views.CustomTimeBar;
import quabevio.melvovio.carnival.CarnivalUtil;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.events.ProductPurchaseEvent;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;
import quabevio.melvovio.fragments.library.adapters.OpenDocumentTask;
import quabevio.melvovio.fragments.library.callbacks.RecommendedLoaderCallback;
import quabevio.melvovio.fragments.library.data.Element;
import quabevio.melvovio.fragments.library.util.LibraryUtil;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.iap.events.IapPriceUpdateEvent;
import quabevio.melvovio.store.adapters.FeaturesAdapter;
import quabevio.melvovio.store.adapters.RecommendedAdapter;
import quabevio.melvovio.store.data.ProductDetail;
import quabevio.melvovio.store.events.EventBusStore;
import quabevio.melvovio.store.events.FileDownloadComplete;
import quabevio.melvovio.store.events.FileDownloadFailed;
import quabevio.melvovio.store.events.FileDownloadProgress;
import quabevio.melvovio.store.events.FileDownloadStarted;
import quabevio.melvovio.store.events.ProductDownloadCancelled;
import quabevio.melvovio.store.events.ProductDownloadFinished;
import quabevio.melvovio.store.loaders.ProductLoader;
import quabevio.melvovio.store.util.BundleDownloadManager;
import quabevio.melvovio.store.util.LibraryHelper;
import quabevio.melvovio.store.util.ProductDownloadRunnable;
import quabevio.melvovio.store.util.StoreCustomLinkMovementMethod;
import quabevio.melvovio.store.StoreLauncher;
import quabevio.melvovio.store.data.ProductPageTypeEnum;
import quabevio.melvovio.store.views.navigation.StoreScreenRoutes;
import quabevio.melvovio.store.views.navigation.StoreTabsEnum;
import kotlin.Unit;
import quabevio.melvovio.store.util.StoreDownloadNotifier;
import quabevio.melvovio.store.util.StoreUtils;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.FlurryUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.BuyButton;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.common.collect.Lists;

import core.otBook.library.otLibrary;
import core.otFoundation.logging.otSessionStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DocumentProduct;
import unnamed.DownloadManager2;
import unnamed.TextString;

/**
 * Acts as the loader callback for its own product detail, as the receiver of recommended-item
 * results, and as the click handler for the recommended adapter.
 */
public class ProductFragment extends OTFragment implements LoaderManager.LoaderCallbacks<ProductDetail>, RecommendedLoaderCallback.Callback, RecommendedAdapter.Callback {
    /**
     * ID of the product-detail loader; reload restarts it for each product ID.
     */
    private static final int LOADER_ID = 1;

    public static final String LAYOUT_RES_KEY = "PRODUCT_FRAGMENT_LAYOUT_RES";

    public static final String NO_COLOR = "-1";

    private TextView mSalePrice;
    private TextView mStrikeoutPrice;
    private View mProgressBar;
    private CardView mImageContainer;
    private ImageView mCoverAudio;
    private ImageView mCoverEbook;
    private View mPlayPauseContainer;
    private TextView mTitlePrimary;
    private TextView mPublisher;
    private TextView mNarrator;
    private TextView mNarratorLabel;
    private TextView mLength;
    private TextView mLengthLabel;
    private TextView mUnabridged;
    private TextView mReleaseDateLabel;
    private TextView mReleaseDate;
    private TextView mLanguageLabel;
    private TextView mLanguage;
    private BuyButton mBuyButton;
    private View mEbookSwitch;
    private View mAudioSwitch;
    private View mEbookAudioSwitchContainer;
    private TextView mTitleSecondary;
    private TextView mDescription;
    private TextView mFeaturesLabel;
    private RecyclerView mFeaturesRecyclerView;
    private NestedScrollView mScrollView;
    private FeaturesAdapter mFeaturesAdapter;
    private RecyclerView mRecyclerView;
    private RecommendedAdapter mRecommendedAdapter;
    private View mBackArrow;
    private BaseTextView mBackLabel;

    /**
     * Read from the "ProductID" argument, or -1 when absent; used as the key for loading, prices,
     * ownership checks and download events.
     */
    private long mProductId;
    /**
     * When true, the ebook/audio switch closes this page and posts a finish event instead of
     * pushing a new list.
     */
    private boolean isStacked;

    private PlayerControlView mPlayerControlView;
    private ExoPlayer mPlayer;
    private CustomTimeBar mExoProgress;

    /**
     * Null until onLoadFinished receives a non-null result; populateViews and inBundle return
     * early while it is null.
     */
    private ProductDetail mProductDetail;
    /**
     * Created in the one-shot layout listener; reload dereferences it, so reload must not run
     * before that listener has fired.
     */
    private RecommendedLoaderCallback mRecommendedCallback;

    private LibraryHelper mLibraryHelper = LibraryHelper.instance();

    private static String buyString;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registering here, before any views exist, lets download and price events reach this
        // fragment for its whole life; onDestroy unregisters it.
        EventBusStore.getDefault().register(this);

        buyString = getContext().getResources().getString(R.string.library_item_buy);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayout(), container, false);

        mScrollView = mRootView.findViewById(R.id.scroll_view);
        // Kept invisible until populateViews has data to show, so an empty page is never
        // displayed.
        mScrollView.setVisibility(View.INVISIBLE);

        // binding views
        mPlayerControlView = mRootView.findViewById(R.id.player);

        mProgressBar = mRootView.findViewById(R.id.progress_bar);
        mBackArrow = mRootView.findViewById(R.id.back_arrow);
        mBackLabel = mRootView.findViewById(R.id.back_label);

        mImageContainer = mRootView.findViewById(R.id.image_container);
        mCoverAudio = mRootView.findViewById(R.id.cover_image_audio);
        mCoverEbook = mRootView.findViewById(R.id.cover_image_ebook);
        mPlayPauseContainer = mRootView.findViewById(R.id.play_pause_container);
        mExoProgress = mRootView.findViewById(R.id.exo_progress);

        mTitlePrimary = mRootView.findViewById(R.id.title);
        mPublisher = mRootView.findViewById(R.id.publisher_name);
        mNarratorLabel = mRootView.findViewById(R.id.narrator_label);
        mNarrator = mRootView.findViewById(R.id.narrator_name);
        mLengthLabel = mRootView.findViewById(R.id.length_label);
        mLength = mRootView.findViewById(R.id.length_name);
        mUnabridged = mRootView.findViewById(R.id.unabridged_label);
        mReleaseDateLabel = mRootView.findViewById(R.id.release_date_label);
        mReleaseDate = mRootView.findViewById(R.id.release_date_name);
        mLanguageLabel = mRootView.findViewById(R.id.language_label);
        mLanguage = mRootView.findViewById(R.id.language_name);
        mBuyButton = mRootView.findViewById(R.id.buy_button);
        mSalePrice = mRootView.findViewById(R.id.sale_price);
        mStrikeoutPrice = mRootView.findViewById(R.id.strikeout_price);
        mEbookSwitch = mRootView.findViewById(R.id.switch_ebook_button);
        mAudioSwitch = mRootView.findViewById(R.id.switch_audio_button);
        mEbookAudioSwitchContainer = mRootView.findViewById(R.id.switch_ebook_audio_container);

        mTitleSecondary = mRootView.findViewById(R.id.second_title);
        mDescription = mRootView.findViewById(R.id.description);
        mFeaturesLabel = mRootView.findViewById(R.id.features_text);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mFeaturesRecyclerView = mRootView.findViewById(R.id.features_recycler_view);

        mBackArrow.setOnClickListener(view -> onBackPressed());

        // getArguments() is dereferenced directly, so this fragment must always be created with an
        // arguments bundle.
        isStacked = getArguments().getBoolean("is_stacked", false);


        long id = getArguments().getLong("ProductID", -1);
        mProductId = id;

        // A missing ID yields -1, which checkAndLogProduct skips because it only logs positive
        // IDs.
        checkAndLogProduct(mProductId);

        int color = getResources().getColor(R.color.olive_tree_green);
        mBuyButton.setCustomColor(color);
        mBuyButton.setOnClickListener(view -> buy());

        // The same handler serves both switches; the flag selects whether the audio or the text
        // equivalents are listed.
        mEbookSwitch.setOnClickListener(view -> equivalentProductsPressed(false));
        mAudioSwitch.setOnClickListener(view -> equivalentProductsPressed(true));

        // recycler view setup
        mFeaturesAdapter = new FeaturesAdapter();
        mFeaturesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFeaturesRecyclerView.setAdapter(mFeaturesAdapter);

        mRecommendedAdapter = new RecommendedAdapter(this);
        mRecyclerView.setAdapter(mRecommendedAdapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        // The grid's column count depends on the recycler's measured width, which is only known
        // after layout, so setup waits for the first layout change.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Removing the listener first makes the body run once; otherwise each later layout
                // would rebuild the layout manager and reload the product.
                mRootView.removeOnLayoutChangeListener(this);

                // StoreUtils turns the measured pixel width into a column count for the grid
                // layout manager.
                int columns = StoreUtils.computeColumns(mRecyclerView.getWidth());
                mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), columns));

                mRecommendedCallback = new RecommendedLoaderCallback(getContext(), ProductFragment.this);

                // The recommended callback must exist before reload, which uses its thread ID as a
                // loader ID.
                reload(mProductId);
            }
        });


        otFragmentViewWrapper fragmentView = new otFragmentViewWrapper(getContext(), this);
        fragmentView.addView(mRootView);

        // toolbar setup
        FragmentActivity fragmentActivity = getActivity();
        // In the burger menu this fragment supplies its own generic toolbar with a title and back
        // button.
        if(inBurgerMenu()){
            mToolbarID = R.layout.nux_toolbar_generic_no_options;
            mToolbarView = inflater.inflate(mToolbarID, null);
            // the toolbar provides the back control, so hide the one in the layout
            mBackArrow.setVisibility(View.GONE);
            mBackLabel.setVisibility(View.GONE);
            BaseTextView title = (BaseTextView) mToolbarView.findViewById(R.id.note_title);
            title.setText(mTitle);
            title.setFamilyAndStyle("SourceSansPro", "regular");
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            mToolbarBack = mToolbarView.findViewById(R.id.back);
            mToolbarBack.setOnClickListener(v -> onBackPressed());
        }
        // The activity and store-holder toolbars are hidden while this page shows; onDestroy shows
        // the store-holder toolbar again.
        if(fragmentActivity instanceof OTFragmentActivity){
            OTFragmentActivity otActivity = (OTFragmentActivity)fragmentActivity;
            otActivity.hideToolbarShadow();
            otActivity.hideToolbar();
        }
        if(getContainer() instanceof StoreHolderFragment){
            StoreHolderFragment currentStoreHolder = (StoreHolderFragment) getContainer();
            currentStoreHolder.hideToolbar();
        }
        return fragmentView;
    }

    @LayoutRes
    public static int getLayout() {
        if (UIUtils.isTablet())
            return R.layout.store_view_product_tablet_controls_f;
        else
            return R.layout.store_view_product_phone_controls_f;
    }

        /**
         * Needs mProductDetail, which is only set after the product loads; the IDs come from it.
         */
        private void equivalentProductsPressed(boolean audio) {
        // A stacked page was opened from an equivalent-products list, so it pops itself and tells
        // that list to finish rather than pushing a second list.
        if(isStacked) {
            onBackPressed();
            UXEventBus.getDefault().post(new EquivalentProductsFragment.Finish());
        } else {
            List<Long> ids;
            if(audio)
                ids = mProductDetail.getAudioProductIds();
            else
                ids = mProductDetail.getTextProductIds();

            // A null list means no equivalents of that kind, so nothing is pushed.
            if(ids == null)
                return;

            ArrayList<Integer> prodIds = new ArrayList<>(ids.size());

            // Each Long is unboxed and narrowed to int for the Bundle's integer list; a value
            // above Integer.MAX_VALUE keeps only its low 32 bits.
            for(Long i : ids) prodIds.add((int) (long) i);

            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("products", prodIds);
            bundle.putString("title", mProductDetail.getTitle());
            getContainer().push(EquivalentProductsFragment.class, bundle, this);
        }
    }


    /**
     * Shows the spinner, restarts the detail loader with the product ID, then restarts the
     * recommended loader so both sections refresh for the same product.
     */
    private void reload(long pid) {
        mProgressBar.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putLong("ProductID", pid);

        getLoaderManager().restartLoader(LOADER_ID, bundle, this);

        // Destroying the recommended loader before restarting drops any running instance, so the
        // new one starts a fresh load.
        getLoaderManager().destroyLoader(mRecommendedCallback.getThreadID());
        getLoaderManager().restartLoader(mRecommendedCallback.getThreadID(), null, mRecommendedCallback);
    }

    /**
     * The action is chosen by the label on the button, which populateViews and the download events
     * set. The branch order matters: a label is tested for "Installed" first, then "Open", so a
     * label containing several of these strings takes the first branch that matches.
     */
    private void buy() {

        String open = getResources().getString(R.string.store_buy_button_open);
        String download = getResources().getString(R.string.store_buy_button_download);
        String cancel = getResources().getString(R.string.store_buy_button_xcancel);
        String installedString = getResources().getString(R.string.store_buy_button_Installed);
        String buyNow = getResources().getString(R.string.store_buy_now);
        String buyText = mBuyButton.getText().toString();

        if (buyText.contains(installedString)) {
            // Already installed, nothing to do.
        } else if (buyText.contains(open)) {
            // Opening a document clears the back stack first, so back does not return to this
            // store page.
            OTFragmentActivity.clearBackStack();
            // The document is looked up in the local library by product ID; if it is not there,
            // nothing opens.
            DocumentProduct item = otLibrary.Instance().getDocument(mProductId);
            if(item == null) return;

            // type 2 is an audio book
            if(item.getDocumentType() != 2)
                OpenDocumentTask.openDocument(item, mTextEngineId, this);
            else {
                Bundle bundle = new Bundle();
                bundle.putLong("ProductID", item.GetObjectId());
                if (!UIUtils.isTablet()) {
                    bundle.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container);
                    OTAudioActivity.launch(getActivity(), AudioPlayerFragment.class, bundle, R.anim.slide_up_into_focus, R.anim.slide_down_out_of_focus);
                }else{
                    bundle.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                    OTAudioTabletActivity.launch(getActivity(), AudioPlayerFragment.class, bundle);
                }
            }
        } else if (buyText.equalsIgnoreCase(download)) {
            // The product is tracked as a bundle download before the download thread starts.
            BundleDownloadManager.getInstance().addDownload(mProductDetail);
            StoreDownloadNotifier.Instance();
            DownloadNotifier.Instance();
            ProductDownloadRunnable downloadRunnable =  new ProductDownloadRunnable(mProductId);
            // The download runs on its own thread so the UI thread is not blocked; its progress
            // comes back as download events.
            new Thread(downloadRunnable).start();
        } else if (buyText.contains(cancel)) {
            // Cancels only when a download for this product is actually running; otherwise the tap
            // does nothing.
            if (DownloadManager2.getInstance().isDownloadingProduct(mProductId)) {
                DownloadManager2.getInstance().cancelDownloads(mProductId);
            }
        } else if (buyText.contains(buyNow)) {
            CarnivalUtil.getInstance().setTransactionSource(getContext(), "store");
            // The purchase itself is not done here; a ProductPurchaseEvent on the default EventBus
            // carries the product ID to whatever handles buying.
            EventBus.getDefault().post(new ProductPurchaseEvent(Long.toString(mProductId)));
        }
    }

    private static boolean showEbookSwitch(ProductDetail detail) {
        // For an audiobook with at least one text edition, offer the ebook switch.
        return detail.isAudio() && detail.getTextProductIds() != null && detail.getTextProductIds().size() > 0;
    }

    private static boolean showAudioSwitch(ProductDetail detail) {
        // For a text product with at least one audio edition, offer the audio switch; the two
        // helpers never both return true for one detail.
        return !detail.isAudio() && detail.getAudioProductIds() != null && detail.getAudioProductIds().size() > 0;
    }

    private void createPlayer(){
        // The player is built only for audio products that have a sample URL; otherwise the
        // control view gets no player.
        if (mProductDetail == null || !mProductDetail.isAudio() || mProductDetail.getSampleUrl() == null) return;

        Uri uri = Uri.parse(mProductDetail.getSampleUrl());
        // The sample is streamed as a single progressive HTTP source with a fixed user agent.
        MediaSource audioSource = new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory().setUserAgent("reader-app")).createMediaSource(MediaItem.fromUri(uri));

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getContext()).build();
        ExoTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(getContext(), factory);
        LoadControl loadControl = new DefaultLoadControl();
        // Any earlier player is released before being replaced, so a reload does not leave a
        // second player holding resources.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = new ExoPlayer.Builder(getContext(), new DefaultRenderersFactory(getContext())).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        mPlayer.prepare(audioSource);
        mPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        mPlayerControlView.setPlayer(mPlayer);
    }

    /**
     * Splits a millisecond duration into parts and picks a format. For example, 3,725,000 ms gives
     * 3725 s, so seconds = 5, minutes = 62 % 60 = 2 and hours = 1, and the hours-minutes-seconds
     * string is used.
     */
    private String formatLength(long miliseconds){
        long seconds = miliseconds/1000%60;
        long minutes = miliseconds/1000/60%60;
        long hours = miliseconds/1000/60/60%60;

        TextString template;
        // With no full hour, only minutes and seconds are shown, e.g. 125,000 ms gives 2 and 5.
        if(hours > 0){

            template = TextString.format(getString(R.string.hours_minutes_seconds_formatted), hours, minutes, seconds);
            return template.GetString();
        } else {
            String hhmmss = getString(R.string.minutes_seconds_formatted);
            template = TextString.format(hhmmss, minutes, seconds);
            return template.GetString();
        }
    }

    @Override
    public void onBackPressed() {
        // Pops this fragment from whichever container pushed it.
        getContainer().pop(this);
    }

    @NonNull
    @Override
    public Loader<ProductDetail> onCreateLoader(int id, @Nullable Bundle args) {
        // args always comes from reload, which puts the product ID in the bundle.
        long product = args.getLong("ProductID");
        return new ProductLoader(getActivity(), product);
    }

    /**
     * Re-applies the tracked price to the sale price. The strikeout list price stays visible only
     * when the product is not owned, not downloading, and its text does not contain the sale text;
     * for example, "$9.99" against a sale of "$9.99" hides it. Owned products end with an empty
     * sale price.
     */
    public void onEvent(IapPriceUpdateEvent event){

        String price = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(Long.toString(mProductId));
        if (price != null){
            mSalePrice.setText(price);
            mStrikeoutPrice.setVisibility(View.VISIBLE);
        }else {

            mStrikeoutPrice.setVisibility(View.INVISIBLE);
        }
        // This test decides the final visibility, overriding what the price lookup just set.
        if (!mLibraryHelper.isOwned(mProductId) && !mLibraryHelper.isDownloading(mProductId) && !mStrikeoutPrice.getText().toString().contains(mSalePrice.getText().toString())) {

            mStrikeoutPrice.setVisibility(View.VISIBLE);
        }else {

            mStrikeoutPrice.setVisibility(View.INVISIBLE);
        }
        if (mLibraryHelper.isOwned(mProductId)){
            mSalePrice.setText("");
        }
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ProductDetail> loader, ProductDetail detail) {
        // A null result means the detail could not be loaded; the page shows a toast and closes
        // itself rather than staying blank.
        if (detail == null) {
            Toast.makeText(getContext(), "Error loading product info", Toast.LENGTH_SHORT).show();
            onBackPressed();
            return;
        }

        mProductDetail = detail;

        // Ownership reported by the detail is recorded in LibraryHelper, which populateViews and
        // the price handler consult.
        if(mProductDetail.ownsProduct()) mLibraryHelper.addOwnsProduct(mProductDetail.getProductId());

        AmazonAndGooglePlayPriceTracker tracker = AmazonAndGooglePlayPriceTracker.getInstance();

        String price = tracker.lookupPrice(Long.toString(mProductId));

        // A price already known to the tracker replaces the detail's own price before the views
        // are filled.
        if(price != null){
            mProductDetail.setOurPrice(price);
        }

        populateViews();

        List<String> ids = Lists.newArrayList();
        ids.add (Long.toString(mProductId));
        // A fresh lookup is requested after the views are filled; onEvent(IapPriceUpdateEvent)
        // refreshes the price views when that event arrives.
        tracker.lookupPricesForProductIds(ids);

    }

    @Override
    public void onLoaderReset(@NonNull Loader<ProductDetail> loader) {
    }

    private void populateViews() {

        if (mProductDetail == null){
            return;
        }
        mScrollView.setVisibility(View.VISIBLE);

        // Audio and text products use different cover views and metadata rows; each branch sets
        // visibility for all of them so a reused layout shows no stale rows.
        if (mProductDetail.isAudio()) {
            mCoverAudio.setVisibility(View.VISIBLE);
            mCoverAudio.setImageBitmap(mProductDetail.getCoverImage());
            mPlayPauseContainer.setVisibility(View.VISIBLE);
            mExoProgress.setVisibility(View.VISIBLE);
            mCoverEbook.setVisibility(View.INVISIBLE);
            mNarratorLabel.setText(getString(R.string.library_narrated_by));
            // The same label row lists narrators for audio and authors for text.
            mNarrator.setText(LibraryUtil.createAuthorLabel(mProductDetail.getNarrators()));
            mLengthLabel.setVisibility(View.VISIBLE);
            mLength.setVisibility(View.VISIBLE);
            mLength.setText(formatLength(mProductDetail.getAudioDuration()));
            mUnabridged.setVisibility(View.VISIBLE);
            mLanguageLabel.setVisibility(View.GONE);
            mLanguage.setVisibility(View.GONE);
            mReleaseDateLabel.setVisibility(View.GONE);
            mReleaseDate.setVisibility(View.GONE);
        } else {
            mCoverEbook.setVisibility(View.VISIBLE);
            mCoverEbook.setImageBitmap(mProductDetail.getCoverImage());
            mCoverAudio.setVisibility(View.INVISIBLE);
            mPlayPauseContainer.setVisibility(View.GONE);
            mExoProgress.setVisibility(View.GONE);
            mNarratorLabel.setText(getString(R.string.store_authors_colon));
            mNarrator.setText(LibraryUtil.createAuthorLabel(mProductDetail.getAuthors()));
            mLengthLabel.setVisibility(View.GONE);
            mLength.setVisibility(View.GONE);
            // Text covers lose the card's rounded corners.
            mImageContainer.setRadius(0);
            mUnabridged.setVisibility(View.GONE);
            mLanguageLabel.setVisibility(View.GONE);
            mLanguage.setVisibility(View.GONE);
            mReleaseDateLabel.setVisibility(View.GONE);
            mReleaseDate.setVisibility(View.GONE);
        }

        if (showEbookSwitch(mProductDetail)) {
            mEbookSwitch.setVisibility(View.VISIBLE);
            mAudioSwitch.setVisibility(View.GONE);
        } else if (showAudioSwitch(mProductDetail)) {
            mEbookSwitch.setVisibility(View.GONE);
            mAudioSwitch.setVisibility(View.VISIBLE);
        } else {
            mEbookSwitch.setVisibility(View.GONE);
            mAudioSwitch.setVisibility(View.GONE);
            // With no equivalent of either kind, the whole switch container is hidden, not just
            // both buttons.
            mEbookAudioSwitchContainer.setVisibility(View.GONE);
        }

        mTitlePrimary.setText(mProductDetail.getTitle());
        mPublisher.setText(mProductDetail.getPublisher());
        mSalePrice.setText(mProductDetail.getOurPrice());
        mStrikeoutPrice.setText(mProductDetail.getListPrice());
        // OR-ing in the strike-through flag keeps the other paint flags and makes repeated calls
        // harmless.
        mStrikeoutPrice.setPaintFlags(mStrikeoutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTitleSecondary.setText(mProductDetail.getTitle());
        mDescription.setText(mProductDetail.getDescription());
        // Links in the description open store routes: a URL opens a product list, and a product ID
        // with its form opens that product's page.
        mDescription.setMovementMethod(new StoreCustomLinkMovementMethod(
                url -> { launchStoreRoute(StoreScreenRoutes.StoreProductListPage.INSTANCE.withArgs(url, false, "", null, null)); return Unit.INSTANCE; },
                (productId, form) -> { launchStoreRoute(StoreScreenRoutes.StoreProductPage.INSTANCE.withArgs(productId, form, ProductPageTypeEnum.DEFAULT, "", null, null)); return Unit.INSTANCE; }));

        int abridged = mProductDetail.isAbridged() ? R.string.abridged : R.string.unabridged;
        mUnabridged.setText(abridged);

        if(mProductDetail.isAudio())
            createPlayer();

        // The features label is hidden when the list is empty, so no heading appears over an empty
        // list.
        mFeaturesAdapter.swapList(mProductDetail.getFeatures());

        if(mProductDetail.getFeatures().size() == 0) {
            mFeaturesLabel.setVisibility(View.GONE);
        } else {
            mFeaturesLabel.setVisibility(View.VISIBLE);
        }

        // The spinner is hidden only after all fields are filled.
        mProgressBar.setVisibility(View.GONE);

        String price = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(Long.toString(mProductId));
        if (price != null){
            mSalePrice.setText(price);
        }
        // An installed product shows "Open" and no price, and any leftover bundle-download
        // tracking for it is cleared.
        if (mLibraryHelper.isInstalled(mProductDetail)){
            String open = getResources().getString(R.string.store_buy_button_open);
            mSalePrice.setText("");
            mBuyButton.setText(open);
            if (BundleDownloadManager.getInstance().isDownloading(mProductDetail)) {
                BundleDownloadManager.getInstance().removeDownload(mProductDetail);
            }
            if (mProductDetail.isBundle()){
                String openBundle = getResources().getString(R.string.store_buy_button_open);
                mSalePrice.setText("");
                mBuyButton.setText(openBundle);
            }
        } else if (mLibraryHelper.isOwned(mProductId)){
            String download = getResources().getString(R.string.store_buy_button_download);
            mSalePrice.setText("");
            mBuyButton.setText(download);
        }
        // Same strikeout rule as the price handler, evaluated after the sale price may have been
        // cleared above.
        if (!mLibraryHelper.isOwned(mProductId) && !mLibraryHelper.isDownloading(mProductId) && !mStrikeoutPrice.getText().toString().contains(mSalePrice.getText().toString())) {

            mStrikeoutPrice.setVisibility(View.VISIBLE);
        }else {

            mStrikeoutPrice.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only this product's own download changes the label to cancel. A download of one of its
     * bundle members, while the bundle is downloading, re-runs the price refresh; that handler
     * does not read the event it is given.
     */
    public void onEvent(FileDownloadStarted event) {
        if (event.getProductId() == mProductId){
            String cancel = getResources().getString(R.string.store_buy_button_xcancel);
            mBuyButton.setText(cancel);
        }
        if ((inBundle(event.getProductId())) && BundleDownloadManager.getInstance().isDownloading(mProductDetail)) {
            onEvent(new IapPriceUpdateEvent(null));
        }
    }

    public void onEvent(FileDownloadProgress event) {
        event.getProductId();
    }

    public void onEvent(FileDownloadComplete event) {
        event.getProductId();
    }

    public void onEvent(FileDownloadFailed event) {
        // A failed download returns the button to "Download", so the next tap retries.
        if (event.getProductId() == mProductId){
            String download = getResources().getString(R.string.store_buy_button_download);
            mBuyButton.setText(download);
        }
        if ((inBundle(event.getProductId()))&& BundleDownloadManager.getInstance().isDownloading(mProductDetail)) {
            onEvent(new IapPriceUpdateEvent(null));
        }
    }

    public void onEvent(ProductDownloadFinished event) {
        if (event.getProductId() == mProductId){
            String open = getResources().getString(R.string.store_buy_button_open);
            mBuyButton.setText(open);
        }
        // Every finished product is recorded as installed, even when it is not the one shown.
        mLibraryHelper.addInstalledProduct(event.getProductId());
        if ((inBundle(event.getProductId())) && BundleDownloadManager.getInstance().isDownloading(mProductDetail)) {
            onEvent(new IapPriceUpdateEvent(null));
        }
    }

    public void onEvent(ProductDownloadCancelled event) {
        // After a cancel the page is repopulated, so the label and prices again follow ownership
        // and install state.
        if (event.getProductId() == mProductId) {
            String download = getResources().getString(R.string.store_buy_button_download);
            mBuyButton.setText(download);
            populateViews();
        }
        if ((inBundle(event.getProductId())) && BundleDownloadManager.getInstance().isDownloading(mProductDetail)) {
            onEvent(new IapPriceUpdateEvent(null));
        }
    }

    /**
     * Reports whether id is one of the current product's bundle members. For example, bundle IDs
     * [11, 12] give true for 12 and false for 13.
     */
    private boolean inBundle(long id){
        // download events can arrive before the product details have loaded
        if (mProductDetail == null) {
            return false;
        }
        List<Long> bundleIds = mProductDetail.getBundleIds();
        for (long bundleId : bundleIds) {
            if (bundleId == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // show toolbar
        if(getContainer() instanceof StoreHolderFragment){
            StoreHolderFragment holderFragmentContainer = (StoreHolderFragment)getContainer();
            holderFragmentContainer.showToolbar();
        }
        super.onDestroy();
        // Stops and releases the sample player and clears the field, so no later code touches the
        // released player.
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        // Pairs with the registration in onCreate, so no event handler runs after this fragment is
        // destroyed.
        EventBusStore.getDefault().unregister(this);
    }

    /** Opens a store page (a product or product list linked from the description) in the store. */
    private void launchStoreRoute(String route) {
        // Every description link opens on the store's HOME tab.
        StoreLauncher.INSTANCE.launchStore(getActivity(), route, StoreTabsEnum.HOME, false, null, null, false, false, null, false);
    }

    @Override
    public void onLoadedRecommendedItems(List<Element> items){
        // Replaces the grid's contents with the recommended items that the loader delivered.
        mRecommendedAdapter.swapList(items);
    }

    @Override
    public void itemClicked(Element element) {
        FlurryUtils.logRecommendedView(element.getProductId());

        String url = "https://www.store.example/store/br5/app/in-app/android_phone/product/" + element.getProductId();

        // A new product page for the recommended item is pushed only when the network is
        // available; otherwise a toast is shown. The new page uses this fragment's target
        // container and text engine window.
        if(QuabeVioApplication.getInstance().networkConnected()) {
            Bundle bundle = new Bundle();
            bundle.putLong("ProductID", element.getProductId());
            bundle.putString("url", url);
            bundle.putString("Title", element.getProductName());
            bundle.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
            bundle.putInt("WindowID", mTextEngineId);
            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "libraryRecommended");
            getContainer().push(ProductFragment.class, bundle, this);
        } else {
            Toast.makeText(getContext(), getString(R.string.library_network_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void itemBuyClicked(Element element) {
        // The source is logged as a recommended purchase, then purchasing goes through the same
        // ProductPurchaseEvent path as the buy button.
        otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "libraryRecommended");
        FlurryUtils.logRecommendedPurchase(element.getProductId());
        CarnivalUtil.getInstance().setTransactionSource(getContext(), "recommended");
        EventBus.getDefault().post(new ProductPurchaseEvent(Long.toString(element.getProductId())));
    }

    @Override
    public void reset() {

    }

    @Override
    public void openBook(long productId) {
        // Opens from the local library; an ID not found there does nothing.
        DocumentProduct item = otLibrary.Instance().getDocument(productId);

        if(item == null) return;

        // type 2 is an audio book
        if(item.getDocumentType() != 2)
            OpenDocumentTask.openDocument(item, mTextEngineId, this);
        else
            launchAudioBook(productId);
    }

    /**
     * Tablets launch the audio player in the tablet activity's main container; phones use the
     * dialog container with slide-up and slide-down animations.
     */
    private void launchAudioBook(long productId) {
        Bundle bundle = new Bundle();
        bundle.putLong("ProductID", productId);
        if (UIUtils.isTablet()) {
            bundle.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
            OTAudioTabletActivity.launch(getActivity(), AudioPlayerFragment.class, bundle);
        } else {
            bundle.putInt(FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container);
            OTAudioActivity.launch(getActivity(), AudioPlayerFragment.class, bundle, R.anim.slide_up_into_focus, R.anim.slide_down_out_of_focus);
        }
    }

    private void checkAndLogProduct(long productId) {
        // Only positive IDs are logged, so the -1 default from missing arguments is skipped.
        if (productId > 0) {
            Map<String, String> params = new HashMap<>();
            params.put("product", String.valueOf(productId));
            FlurryDelegate.Companion.logEvent("Store - Selected Category", params);
        }
    }

    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }
}
