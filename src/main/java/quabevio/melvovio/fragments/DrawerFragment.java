/*
 * Builds the app's navigation drawer panel and routes each of its rows, and its promotional
 * banner, to a destination screen. On phones a row launches a full activity; on other devices the
 * panel first widens with an animation and then hands the screen to the burger-menu host at the
 * final width. The fragment listens on four event buses for banner content, prices, theme changes,
 * badges, login and open or close requests, and updates its views from them. Sync progress arrives
 * through notification-center callbacks, and the last-sync label is computed on a background task
 * that posts its text back through UXEventBus. The static drawerIsOpen flag is shared by the
 * drawer listener, the close and toggle paths, and the animation guards, and setDrawerLayout must
 * run before any path that closes or toggles the drawer.
 */
package quabevio.melvovio.fragments;

import analytics.CarnivalDelegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.UXControl.events.BadgeEvent;
import quabevio.melvovio.UXControl.events.BurgerActivityClosed;
import quabevio.melvovio.UXControl.events.DrawerBannerEvent;
import quabevio.melvovio.UXControl.events.FeaturedPriceEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.UXControl.events.UXToggleDrawerEvent;
import quabevio.melvovio.UXControl.util.DrawerBannerControl;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentBurgerMenu;
import quabevio.melvovio.carnival.CarnivalUtil;
import quabevio.melvovio.carnival.TileStreamFragment;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.events.ProductPurchaseEvent;
import quabevio.melvovio.events.PurchaseSuccessEvent;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.annotations.AnnotationsPagerFragment;
import quabevio.melvovio.fragments.annotations.HighlighterFragment;
import quabevio.melvovio.fragments.help.HelpFragment;
import quabevio.melvovio.fragments.sync.SyncInfoFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.vvotd.VerseOfTheDayFragment;
import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker;
import quabevio.melvovio.store.fragments.ProductFragment;
import quabevio.melvovio.store.fragments.StoreFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.LoginManager;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.util.UrlUtil;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.util.events.ReadingModeBus;

import org.greenrobot.eventbus.Subscribe;

import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otSessionStatus;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import core.otFoundation.settings.MelvoVioAccountManager;

import unnamed.DownloadManager2;
import unnamed.IntValue;
import unnamed.OTBaseObject;
import unnamed.SyncManager;
import unnamed.TextString;
import unnamed.OTTextSequence;
import unnamed.TimestampId;

/**
 * Fragment holding every drawer row and banner view; views are looked up once in onCreateView and
 * stay referenced until the fragment is destroyed.
 */
public class DrawerFragment extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View mRootView;
    /**
     * Static and public, so it is shared by all instances and readable elsewhere; it is written by
     * the DrawerLayout listener, by closeDrawer and by the toggle handler, and it gates the
     * animate-open and animate-close handlers.
     */
    public static boolean drawerIsOpen;

    private ScrollView mDrawerScrollView;
    private BaseTextView mDrawerFeaturePrice;
    private ImageView mDrawerCover;
    private View mDrawerStoreFeatured;
    private View mDrawerAccount;
    private View mDrawerPanel1;
    private View mDrawerPanel2;
    private FrameLayout mDrawerStore;
    private LinearLayout mDrawerStoreItem;
    private LinearLayout mDrawerNotifications;
    private LinearLayout mDrawerVotd;
    private LinearLayout mDrawerHistory;
    private LinearLayout mDrawerNotes;
    private LinearLayout mDrawerHighlights;
    private LinearLayout mDrawerRibbons;
    private LinearLayout mDrawerPassages;
    private LinearLayout mDrawerTags;
    private LinearLayout mDrawerHelp;
    private RelativeLayout mDrawerSync;
    private TextView mDrawerSyncStatus;
    private ImageView mSyncInfoButton;
    private View mDrawerDivider2;
    private TextView mDrawerUser;
    private BaseTextView mDrawerBadge;
    private ImageView mDrawerVotdIcon;
    private BaseTextView mDrawerLabelStore;
    private BaseTextView mDrawerLabelNotifications;
    private BaseTextView mDrawerLabelVotd;
    private BaseTextView mDrawerLabelHistory;
    private BaseTextView mDrawerLabelNotes;
    private BaseTextView mDrawerLabelHighlights;
    private BaseTextView mDrawerLabelRibbons;
    private BaseTextView mDrawerLabelPassages;
    private BaseTextView mDrawerLabelTags;
    private BaseTextView mDrawerLabelSupport;
    private BaseTextView mDrawerLabelHelp;
    private BaseTextView mDrawerLabelSync;

    // Featured Banner
    private View mBannerFeaturedProduct;
    private View mBannerDefault;
    private View mBannerDefaultStore;
    private ImageView mBannerDefaultGraphic;
    private BaseTextView mBannerFeaturedTitle;
    private BaseTextView mBannerFeaturedSubtitle;
    private ImageView mBannerFeaturedActionButton;
    private ImageView mBannerWebImage;

    private View mBannerDivider;
    private View mBannerDivider2;

    private SyncStatusListener mSyncListener;

    /**
     * Static cap, in pixels, that both width animations clamp to; it is set from 600 dp each time
     * a view is created and is 0 until then.
     */
    private static int mMaxDrawerWidth;

    /**
     * Holds the one last-sync lookup in flight; getLastSync cancels it before starting a
     * replacement, so overlapping sync-finished notifications leave one live task.
     */
    private GetLastSyncTask getLastSyncTask = null;
    /**
     * Last text written to the sync status label, whether progress text or the formatted last-sync
     * time.
     */
    private String mSyncText;


    /**
     * Read by the sync row click handler, which starts a manual sync only while this is false.
     */
    boolean isSyncing = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public DrawerFragment(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each register here is paired with an unregister in onDestroy; adding a bus means adding
        // both. Handlers marked @Subscribe use greenrobot's annotation, which ReadingModeBus,
        // EventBus2 and UXEventBus need, while unmarked onEvent methods follow EventBus's naming
        // convention.
        ReadingModeBus.getDefault().register(this);
        EventBus.getDefault().register(this);
        EventBus2.getDefault().register(this);
        UXEventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_drawer, container, false);

        // set max drawer width in pixels
        mMaxDrawerWidth = (int) UIUtils.convertDpToPixels(600);

        mDrawerFeaturePrice = (BaseTextView) mRootView.findViewById(R.id.store_feature_price);
        mDrawerCover = (ImageView) mRootView.findViewById(R.id.resource_cover);
        mDrawerStoreFeatured = mRootView.findViewById(R.id.store_feature_container);
        mDrawerStore = (FrameLayout) mRootView.findViewById(R.id.store_button);
        mDrawerAccount = mRootView.findViewById(R.id.account_label_container);
        mDrawerPanel1 = mRootView.findViewById(R.id.drawer_panel1);
        mDrawerPanel2 = mRootView.findViewById(R.id.drawer_panel2);
        mDrawerStoreItem = (LinearLayout) mRootView.findViewById(R.id.drawer_store_item);
        mDrawerNotifications = (LinearLayout) mRootView.findViewById(R.id.drawer_notifications);
        mDrawerVotd = (LinearLayout) mRootView.findViewById(R.id.drawer_votd);
        mDrawerVotdIcon = (ImageView) mRootView.findViewById(R.id.drawer_votd_icon);
        mDrawerHistory = (LinearLayout) mRootView.findViewById(R.id.drawer_history);
        mDrawerNotes =  (LinearLayout) mRootView.findViewById(R.id.drawer_notes);
        mDrawerHighlights = (LinearLayout) mRootView.findViewById(R.id.drawer_highlights);
        mDrawerRibbons = (LinearLayout) mRootView.findViewById(R.id.drawer_book_ribbons);
        mDrawerPassages = (LinearLayout) mRootView.findViewById(R.id.drawer_saved_passages);
        mDrawerTags = (LinearLayout) mRootView.findViewById(R.id.drawer_tags);
        mDrawerHelp = (LinearLayout) mRootView.findViewById(R.id.drawer_help);
        mDrawerSync = (RelativeLayout) mRootView.findViewById(R.id.drawer_account_sync);
        mDrawerSyncStatus = (TextView) mRootView.findViewById(R.id.drawer_sync_status);
        mSyncInfoButton = (ImageView) mRootView.findViewById(R.id.sync_info_button);
        mDrawerUser = (TextView) mRootView.findViewById(R.id.drawer_username);
        mBannerDivider = mRootView.findViewById(R.id.feature_divider);
        mBannerDivider2 = mRootView.findViewById(R.id.drawer_banner_default_divider);
        mBannerDefault = mRootView.findViewById(R.id.drawer_banner_default);
        mBannerFeaturedProduct = mRootView.findViewById(R.id.drawer_banner_featured_product);
        mBannerWebImage = (ImageView) mRootView.findViewById(R.id.drawer_banner_webview);
        mBannerDefaultGraphic = (ImageView) mRootView.findViewById(R.id.drawer_banner_default_graphic);
        mBannerDefaultStore = mRootView.findViewById(R.id.store_button_default);
        mBannerFeaturedTitle = (BaseTextView) mRootView.findViewById(R.id.drawer_banner_featured_title);
        mBannerFeaturedSubtitle = (BaseTextView) mRootView.findViewById(R.id.drawer_banner_featured_subtitle);
        mBannerFeaturedActionButton = (ImageView) mRootView.findViewById(R.id.action_button_image);

        mDrawerLabelStore = (BaseTextView) mRootView.findViewById(R.id.drawer_label_store_item);
        mDrawerLabelNotifications = (BaseTextView) mRootView.findViewById(R.id.drawer_label_notifications);
        mDrawerLabelVotd = (BaseTextView) mRootView.findViewById(R.id.drawer_label_votd);
        mDrawerBadge = (BaseTextView) mRootView.findViewById(R.id.drawer_badge);
        mDrawerLabelHistory = (BaseTextView) mRootView.findViewById(R.id.drawer_label_history);
        mDrawerLabelNotes = (BaseTextView) mRootView.findViewById(R.id.drawer_label_notes);
        mDrawerLabelHighlights = (BaseTextView) mRootView.findViewById(R.id.drawer_label_highlights);
        mDrawerLabelRibbons = (BaseTextView) mRootView.findViewById(R.id.drawer_label_ribbons);
        mDrawerLabelPassages = (BaseTextView) mRootView.findViewById(R.id.drawer_label_passages);
        mDrawerLabelTags = (BaseTextView) mRootView.findViewById(R.id.drawer_label_tags);
        mDrawerLabelSupport = (BaseTextView) mRootView.findViewById(R.id.drawer_label_support);
        mDrawerLabelHelp = (BaseTextView) mRootView.findViewById(R.id.drawer_label_help);
        mDrawerLabelSync = (BaseTextView) mRootView.findViewById(R.id.drawer_label_sync);

        mDrawerDivider2 = mRootView.findViewById(R.id.drawer_divider2);

        this.mDrawerScrollView = (ScrollView) mRootView.findViewById(R.id.drawer_scroll_view);

        // Constructing the listener registers it with the notification center right away;
        // onDestroyView unregisters it, so each created view holds exactly one registration.
        mSyncListener = new SyncStatusListener();

        // Must follow the lookups above, since it calls setOnClickListener on those fields and a
        // field still null at that point would throw.
        setDrawerClickListeners();

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Stops sync notifications before the views go away, so no callback writes to a label of a
        // destroyed view.
        mSyncListener.Unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ReadingModeBus.getDefault().unregister(this);
        EventBus2.getDefault().unregister(this);
        EventBus.getDefault().unregister(this);
        UXEventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Must be called before closeDrawer or the toggle event run, since both dereference
     * mDrawerLayout; each call adds another listener, so calling it twice makes both listeners
     * update drawerIsOpen.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // no action needed
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerIsOpen = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerIsOpen = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // no action needed
            }
        });
    }

    /**
     * Most rows follow one pattern: on phones the destination fragment launches as its own
     * activity targeting activity_fragment_container, and on other devices animateOpenDrawer
     * widens the panel and then opens it in the burger menu targeting fragment_container. WindowID
     * and the extra bundle keys are the only differences between rows.
     */
    private void setDrawerClickListeners() {

        // An empty listener still makes the container clickable, so taps on it are consumed and do
        // nothing.
        mDrawerStoreFeatured.setOnClickListener(v -> {
        });

        mBannerFeaturedProduct.setOnClickListener(view -> {
            // The banner's current mode decides the action: "featured_product" opens the product
            // page, "featured_content" follows the banner's action URL, and any other mode does
            // nothing on click.
            String mode = DrawerBannerControl.getInstance().getMode();

            if (mode.equals("featured_product")) {
                // The stored id is a string; Long.valueOf throws NumberFormatException if it is
                // not numeric.
                long prodId = Long.valueOf(DrawerBannerControl.getInstance().getFeaturedProductId());
                Bundle b;
                // The offline check comes before building any arguments, so without a network the
                // user sees a toast and no screen opens.
                if (!QuabeVioApplication.getInstance().networkConnected()) {
                    Toast.makeText(getContext(), getString(R.string.library_network_unavailable), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (UIUtils.isPhone()) {
                    b = new Bundle();
                    b.putLong("ProductID", prodId);
                    b.putString("Title", getString(R.string.featured_resource));
                    b.putInt("WindowID", 4);
                    b.putInt("SourceWindowID", 1);
                    b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);

                    // Records that the store was reached from the banner before the product page
                    // opens, so the session state is set by the time it loads.
                    otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "banner");

                    OTFragmentActivity.launch(getActivity(), ProductFragment.class, b);
                } else {
                    b = new Bundle();
                    b.putLong("ProductID", prodId);
                    b.putString("Title", getString(R.string.featured_resource));
                    b.putInt("WindowID", 4);
                    b.putInt("SourceWindowID", 1);
                    b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);

                    otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "banner");

                    animateOpenDrawer(ProductFragment.class, b);
                }
            }
            else if (mode.equals("featured_content")) {
                // The drawer closes first, then the click is logged with the campaign, content,
                // mode and the action parsed from the URL, and only then is the URL handed to
                // UrlUtil with source "banner".
                closeDrawer();
                String campaignId = DrawerBannerControl.getInstance().getCampaignId();
                String contentId = DrawerBannerControl.getInstance().getContentId();
                String action = UrlUtil.getActionFromUrl(DrawerBannerControl.getInstance().getActionUrl());
                Map<String, String> params = new HashMap<>();
                params.put("campaignId", campaignId);
                params.put("contentId", contentId);
                params.put("bannerType", DrawerBannerControl.getInstance().getMode());
                params.put("action", action);
                FlurryDelegate.Companion.logEvent("Drawer Banner - Click", params);

                String urlString = DrawerBannerControl.getInstance().getActionUrl();
                UrlUtil.getInstance(getActivity()).handleCustomUrl(urlString, null, true,"banner", getActivity());
            }
        });

        mDrawerStore.setOnClickListener(v -> {
            String pid = DrawerBannerControl.getInstance().getFeaturedProductId();

            // A product the user already owns is downloaded instead of bought; the download runs
            // on a new plain thread so the click returns at once.
            if (AmazonAndGooglePlayPriceTracker.getInstance().ownesProduct(pid)) {
                TimestampId prodItem = new TimestampId(Long.valueOf(pid).longValue());

                Runnable installRunnable = () -> {
                    DownloadManager2.getInstance();
                    DownloadManager2.getInstance().downloadProduct(prodItem.value, true);
                };
                new Thread(installRunnable).start();
            }
            else {
                String campaignId = DrawerBannerControl.getInstance().getCampaignId();
                String contentId = DrawerBannerControl.getInstance().getContentId();

                Map<String, String> params = new HashMap<>();
                // Missing campaign or content ids are logged as "NONE" rather than null.
                params.put("campaignId", (campaignId == null) ? "NONE" : campaignId);
                params.put("contentId", (contentId == null) ? "NONE" : contentId);
                params.put("productId", pid);
                params.put("action", "store");
                FlurryDelegate.Companion.logEvent("Drawer Banner Action Button - Click", params);

                // A purchase request goes out only for a non-empty product id; it is posted as
                // ProductPurchaseEvent on EventBus for another subscriber to carry out, and an
                // empty or null id shows a validation error toast instead.
                if (pid != null && pid.length() > 0) {
                    otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "bannerFeaturedPrice");
                    // Marks the transaction as coming from the menu before the purchase event is
                    // posted, so the source is already set when the purchase is handled.
                    CarnivalUtil.getInstance().setTransactionSource(getContext(), "menu");
                    ProductPurchaseEvent event = new ProductPurchaseEvent(pid);
                    EventBus.getDefault().post(event);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.store_error_validating_purchase), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the login screen using the usual phone versus other-device split with WindowID 4.
        mDrawerAccount.setOnClickListener(v -> {
            Bundle b;
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), LoginOTFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(LoginOTFragment.class, b);
            }
        });

        // Unlike the other rows, the store row launches StoreFragment as an activity on every
        // device type, with empty arguments.
        mDrawerStoreItem.setOnClickListener(v -> {
            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "burgerMenu");
            FlurryDelegate.Companion.logEvent("Drawer Store Item - Click");
            OTFragmentActivity.launch(getActivity(), StoreFragment.class, new Bundle());
        });

        mDrawerNotifications.setOnClickListener(v -> {
            Bundle b;
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), TileStreamFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(TileStreamFragment.class, b);
            }
        });

        // The "source" extra is put into the bundle before the device check, so both the phone and
        // the drawer paths carry it.
        mDrawerVotd.setOnClickListener(v -> {
            FlurryDelegate.Companion.logEvent("My Stuff - Open Verse of the Day");

            Bundle b;
            b = new Bundle();
            b.putString("source", "menu");
            if (UIUtils.isPhone()) {
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                OTFragmentActivity.launch(getActivity(), VerseOfTheDayFragment.class, b);
            }
            else {
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(VerseOfTheDayFragment.class, b);
            }
        });

        mDrawerHistory.setOnClickListener(v -> {
            // History clicks are logged through CarnivalDelegate, while the other rows log through
            // FlurryDelegate.
            CarnivalDelegate.Companion.logEvent("My Stuff - Open History from My Stuff");

            if (UIUtils.isPhone()) {
                Bundle historyBundle = new Bundle();
                historyBundle.putInt("WindowID", 4);
                historyBundle.putInt("SourceWindowID", 1);
                historyBundle.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), HistoryPagerFragment.class, historyBundle);
            } else {
                Bundle historyBundle = new Bundle();
                historyBundle.putInt("WindowID", 4);
                historyBundle.putInt("SourceWindowID", 1);
                historyBundle.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(HistoryPagerFragment.class, historyBundle);
            }
        });

        mDrawerNotes.setOnClickListener(v -> {
            Bundle b;

            // Notes, ribbons and saved passages all open AnnotationsPagerFragment and differ only
            // by the AnnotationTypeId they pass (1, 4096 and 256); notes also use WindowID 3 where
            // the others use 4.
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 3);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                b.putLong("AnnotationTypeId", 1L);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), AnnotationsPagerFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 3);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                b.putLong("AnnotationTypeId", 1L);
                animateOpenDrawer(AnnotationsPagerFragment.class, b);
            }
        });

        mDrawerHighlights.setOnClickListener(v -> {
            Bundle b;
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), HighlighterFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(HighlighterFragment.class, b);
            }
        });

        mDrawerRibbons.setOnClickListener(v -> {
            Bundle b;

            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                b.putLong("AnnotationTypeId", 4096L);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), AnnotationsPagerFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                b.putLong("AnnotationTypeId", 4096L);
                animateOpenDrawer(AnnotationsPagerFragment.class, b);
            }
        });

        mDrawerPassages.setOnClickListener(v -> {
            Bundle b;

            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                b.putLong("AnnotationTypeId", 256L);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), AnnotationsPagerFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                b.putLong("AnnotationTypeId", 256L);
                animateOpenDrawer(AnnotationsPagerFragment.class, b);
            }
        });

        mDrawerTags.setOnClickListener(v -> {
            Bundle b;
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), TagsFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(TagsFragment.class, b);
            }
        });

        mDrawerHelp.setOnClickListener(v -> {
            Bundle b;
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                b.putString("Title", getString(R.string.help));
                OTFragmentActivity.launch(getActivity(), HelpFragment.class, b);
            }
            else {
                b = new Bundle();
                b.putInt("WindowID", 4);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                b.putString("Title", getString(R.string.help));
                animateOpenDrawer(HelpFragment.class, b);
            }
        });

        mDrawerSync.setOnClickListener(v -> {
            MelvoVioAccountManager mobileUser = MelvoVioAccountManager.Instance();
            // The user name is wrapped in a TextString only when it is present, so the length
            // check below sees null for a missing name.
            OTTextSequence user = mobileUser.getUsername() == null ? null : new TextString(mobileUser.getUsername());
            OTTextSequence temp = mobileUser.getAuthToken();

            // A manual sync starts only when the user name and token are both non-empty.
            // Otherwise the login screen opens through the drawer animation on every device type,
            // with no WindowID.
            if (user != null && user.Length() > 0 && temp != null && temp.Length() > 0) {
                if (!isSyncing) {
                    startManualSync();
                }
            } else {
                Bundle b = new Bundle();
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                animateOpenDrawer(LoginOTFragment.class, b);
            }
        });

        // The sync-log screen opens with WindowID 1 and a localized title on both paths.
        mSyncInfoButton.setOnClickListener(v -> {

            Bundle b;
            if (UIUtils.isPhone()) {
                b = new Bundle();
                b.putInt("WindowID", 1);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container);
                b.putString("Title", getString(R.string.sync_log));
                OTFragmentActivity.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(), SyncInfoFragment.class, b);
            } else {
                b = new Bundle();
                b.putInt("WindowID", 1);
                b.putInt(FragmentTargetContainers.TargetKey, R.id.fragment_container);
                b.putString("Title", getString(R.string.sync_log));
                animateOpenDrawer(SyncInfoFragment.class, b);
            }
        });

        // The default banner's store button logs fixed "NONE" ids with the current mode and
        // launches StoreFragment as an activity on every device type.
        mBannerDefaultStore.setOnClickListener(view -> {
            Map<String, String> params = new HashMap<>();
            params.put("campaignId", "NONE");
            params.put("contentId", "NONE");
            params.put("bannerType", DrawerBannerControl.getInstance().getMode());
            FlurryDelegate.Companion.logEvent("Drawer Banner - Click", params);

            otSessionStatus.Instance().LogStateForKeyAsString("store_button_source", "banner");
            OTFragmentActivity.launch(getActivity(), StoreFragment.class, new Bundle());
        });

        // Same sequence as the featured-content banner click, but logged under the action-button
        // event name with productId "NONE", and the URL is handled with source "bannerAction".
        mBannerFeaturedActionButton.setOnClickListener(view -> {
            closeDrawer();
            String campaignId = DrawerBannerControl.getInstance().getCampaignId();
            String contentId = DrawerBannerControl.getInstance().getContentId();
            String action = UrlUtil.getActionFromUrl(DrawerBannerControl.getInstance().getActionUrl());
            Map<String, String> params = new HashMap<>();
            params.put("campaignId", campaignId);
            params.put("contentId", contentId);
            params.put("productId", "NONE");
            params.put("action", action);
            FlurryDelegate.Companion.logEvent("Drawer Banner Action Button - Click", params);

            String urlString = DrawerBannerControl.getInstance().getActionUrl();
            UrlUtil.getInstance(getActivity()).handleCustomUrl(urlString,null, true,"bannerAction", getActivity());
        });

        // Clicks on the full-width image banner log bannerType as the fixed value "banner" instead
        // of the mode from DrawerBannerControl.
        mBannerWebImage.setOnClickListener(view -> {
            closeDrawer();
            String campaignId = DrawerBannerControl.getInstance().getCampaignId();
            String contentId = DrawerBannerControl.getInstance().getContentId();
            String action = UrlUtil.getActionFromUrl(DrawerBannerControl.getInstance().getActionUrl());
            Map<String, String> params = new HashMap<>();
            params.put("campaignId", campaignId);
            params.put("contentId", contentId);
            params.put("bannerType", "banner");
            params.put("action", action);
            FlurryDelegate.Companion.logEvent("Drawer Banner - Click", params);

            String urlString = DrawerBannerControl.getInstance().getActionUrl();
            UrlUtil.getInstance(getActivity()).handleCustomUrl(urlString,null, true,"banner", getActivity());
        });
    }

    /**
     * Chooses the fraction of screen width the open panel takes from the screen diagonal in
     * inches; the thresholds are strict, so 6.9 gives 0.85, exactly 7 or 7.5 gives 0.75, and
     * exactly 8 or more gives 0.70.
     */
    public float calculateOpenDrawerRatio() {

        double width =  UIUtils.getDiagInInches();
        // if android tablet < 7, set 85% screen width
        if (width < 7) {
            return 0.85f;
        // if android tablet < 8, set 75% screen width
        } else if (width < 8) {
            return 0.75f;
        } else {
            // otherwise set 70% screen width
            return 0.70f;
        }
    }

    /**
     * Animates the panel over 300 ms from its resting banner width up to ratio times screen width,
     * then launches clazz in the burger-menu host at the final width. Clamping checks fromWidth
     * first: with a 1200-pixel cap, a 2000-pixel-wide screen at ratio 0.70 gives toWidth 1400,
     * which is cut to 1200 when fromWidth is under the cap.
     */
    public void animateOpenDrawer(Class clazz, Bundle args) {

        float ratio = calculateOpenDrawerRatio();
        // getActivity() must be non-null here, so this is only valid while the fragment is
        // attached.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Index 0 of the banner dimensions is the resting width the panel has when only the banner
        // strip is shown.
        float[] bannerDimens = calculateBannerDimens();
        float targetWidth = bannerDimens[0];

        int fromWidth = (int) targetWidth;
        int toWidth  = (int) (width * ratio);
        if (fromWidth > mMaxDrawerWidth)
            fromWidth = mMaxDrawerWidth;
        else if (toWidth > mMaxDrawerWidth)
            toWidth = mMaxDrawerWidth;

        ValueAnimator widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth).setDuration(300L);
        // Each animation frame writes the width straight into the root view's layout params and
        // requests a new layout so the size change is applied.
        widthAnimator.addUpdateListener(valueAnimator -> {
            Integer value = (Integer) valueAnimator.getAnimatedValue();
            mRootView.getLayoutParams().width = value.intValue();
            mRootView.requestLayout();
        });

        // toWidth is reassigned above, so the anonymous listener cannot capture it; this final
        // copy carries the clamped width into the callback.
        final int fragmentWidth = toWidth;
        widthAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The destination opens only when the animation ends, so the new screen appears
                // once the panel has reached the width it is given.
                OTFragmentBurgerMenu.launch(ActivityManager.Instance().GetAsQuabeVioMainActivity(),
                        clazz, args, fragmentWidth);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        // A set holding one animator; it plays the width animation alone.
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(widthAnimator);
        animatorSet.start();
    }

    /**
     * Reverses animateOpenDrawer, shrinking the panel from ratio times screen width back to the
     * banner width over 300 ms with the same one-sided clamping. When closeDrawer is true, the
     * drawer itself is closed once the shrink ends.
     */
    public void animateCloseDrawer(boolean closeDrawer) {

        float ratio = calculateOpenDrawerRatio();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        float[] bannerDimens = calculateBannerDimens();
        float targetWidth = bannerDimens[0];

        int toWidth = (int) targetWidth;
        int fromWidth = (int) (width * ratio);
        if (fromWidth > mMaxDrawerWidth)
            fromWidth = mMaxDrawerWidth;
        else if (toWidth > mMaxDrawerWidth)
            toWidth = mMaxDrawerWidth;

        ValueAnimator widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth).setDuration(300L);
        widthAnimator.addUpdateListener(valueAnimator -> {
            Integer value = (Integer) valueAnimator.getAnimatedValue();
            mRootView.getLayoutParams().width = value.intValue();
            mRootView.requestLayout();
        });

        widthAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (closeDrawer) {
                    closeDrawer();
                    // Resets the burger menu's static flag after closing, so a later
                    // BurgerActivityClosed event, which passes that flag here, does not close the
                    // drawer again unless it is set anew.
                    OTFragmentBurgerMenu.closeDrawer = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(widthAnimator);
        animatorSet.start();
    }

    /**
     * Static, so one manual sync task is shared by all instances of this fragment; startManualSync
     * cancels a running one before replacing it, and the task clears this field when it completes.
     */
    private static AsyncTask<Void, Void, Void> manualSyncTask;

    private void startManualSync() {
        if (manualSyncTask != null && !manualSyncTask.isCancelled()) {
            manualSyncTask.cancel(true);
        }

        manualSyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {
                manualSyncTask = null;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The full sync runs on the AsyncTask worker thread, keeping the click handler off
                // the UI thread.
                SyncManager.getInstance().syncAllInBackground(true);
                return null;
            }
        };

        manualSyncTask.execute();
    }

    /**
     * Does nothing unless drawerIsOpen is set. Otherwise it snaps the panel back to the banner
     * width at once, clears the flag, and after 200 ms asks DrawerLayout to slide the drawer out.
     * Clearing the flag before the delayed close means a second call within those 200 ms posts no
     * second close.
     */
    public void closeDrawer() {

        if (drawerIsOpen) {
            float[] bannerDimens = calculateBannerDimens();
            float width = bannerDimens[0];

            mRootView.getLayoutParams().width = (int)width;

            mRootView.invalidate();

            drawerIsOpen = false;

            Handler mHandler = new Handler();
            // The no-argument Handler binds to the calling thread's looper, so this must be called
            // from a thread that has one, normally the UI thread.
            mHandler.postDelayed(() -> mDrawerLayout.closeDrawer(Gravity.START), 200L);
        }
    }

    /**
     * Applies the computed banner size, setting the featured container's height and the panel's
     * resting width.
     */
    public void updateBannerDimens() {

        float[] bannerDimens = calculateBannerDimens();
        float bannerWidth = bannerDimens[0];
        float bannerHeight = bannerDimens[1];

        mDrawerStoreFeatured.getLayoutParams().height = (int)bannerHeight;
        mRootView.getLayoutParams().width = (int)bannerWidth;
    }

    // Proportional to the drawer width, maintain featured banner aspect ratio
    private float[] calculateBannerDimens() {
        Display display;
        Point size = new Point();

        float widthDP;
        float heightDP;
        float targetDefaultWidth = 375;

        if (getActivity() != null) {
            display = getActivity().getWindowManager().getDefaultDisplay();
            display.getSize(size);

            int screenWidth = size.x;
            float ratio = 0.85f;
            widthDP = getResources().getDimension(R.dimen.drawer_width);
            heightDP = getResources().getDimension(R.dimen.drawer_height);

            float targetWidth = screenWidth * ratio;
            if (targetWidth > widthDP)
                targetDefaultWidth = widthDP;
            else
                targetDefaultWidth = targetWidth;
        } else {
            widthDP = 375;
            heightDP = 81;
        }
        // Always maintain the banner's aspect ratio that was set, even though the drawer size may resize.
        float bannerWidth = targetDefaultWidth;
        // Height scales with the chosen width, so a narrower width shrinks the height by the same
        // factor: at width 450 with the 900 by 195 dimensions, the height is 97.5.
        float bannerHeight = (heightDP/widthDP) * bannerWidth;

        float[] dimens = {bannerWidth, bannerHeight};

        return  dimens;
    }

    /**
     * Only acts in "featured_product" mode, and picks the label in priority order: installed, then
     * owned (download), then a price. A null aprice is looked up from the tracker, and if the
     * result is still null or empty the generic buy label is shown.
     */
    public void updateFeaturedProductPrice(String aprice) {

        if (DrawerBannerControl.getInstance().getMode().equals("featured_product")) {
            String pid = DrawerBannerControl.getInstance().getFeaturedProductId();

            if (AmazonAndGooglePlayPriceTracker.getInstance().isInstalled(pid)) {
                mDrawerFeaturePrice.setText(R.string.installed);
            }
            else if (AmazonAndGooglePlayPriceTracker.getInstance().ownesProduct(pid)) {
                mDrawerFeaturePrice.setText(R.string.download);
            }
            else {
                if (aprice == null) {
                    aprice = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(pid);
                }

                if (aprice != null && aprice.length() > 0) {
                    mDrawerFeaturePrice.setText(aprice);
                }
                else {
                    mDrawerFeaturePrice.setText(R.string.library_item_buy);
                }
            }
        }
    }

    /**
     * The localized "never" and "failed" strings are resolved here on the calling thread and
     * passed in, because the static task holds no fragment and cannot read resources itself;
     * getString needs the fragment attached.
     */
    public void getLastSync() {
        if (getLastSyncTask != null && !getLastSyncTask.isCancelled()) {
            getLastSyncTask.cancel(true);
        }
        String never = getString(R.string.never);
        String failed = getString(R.string.failed);

        getLastSyncTask = new GetLastSyncTask(never, failed);
        getLastSyncTask.execute();
    }

    /**
     * Fills the last_sync_colon format with the result; calls arriving before the view exists,
     * when the label field is still null, are skipped.
     */
    private void updateLastSyncText(String result) {
        if (mDrawerSyncStatus != null) {
            mSyncText = String.format(getString(R.string.last_sync_colon), result);
            mDrawerSyncStatus.setText(mSyncText);
        }
    }

    /**
     * A non-static inner class, so it can update this fragment's views. Constructing it registers
     * it for all three sync notifications; onDestroyView unregisters it.
     */
    class SyncStatusListener extends OTBaseObject {
        /**
         * Registers for all three sync notifications as soon as the listener is built;
         * onCreateView builds one per view.
         */
        public SyncStatusListener() {
            otNotificationCenter
                    .Instance()
                    .RegisterObjectForNotification(this, "SyncManagerStartedNewSync");

            otNotificationCenter
                    .Instance()
                    .RegisterObjectForNotification(this, "SyncManagerPercentDone");

            otNotificationCenter
                    .Instance()
                    .RegisterObjectForNotification(this, "SyncManagerFinishedSync");
        }

        @Override
        public void HandleNotification(OTBaseObject sender, String name, OTBaseObject data) {
            // compareTo returning 0 means the names are equal, so each branch matches one
            // notification name exactly.
            if (name.compareTo("SyncManagerStartedNewSync") == 0) {
                // getResources needs the fragment attached to a context, hence the getContext
                // check before reading the string.
                if (mDrawerSyncStatus != null && getContext() != null) {
                    // update sync status text
                    mSyncText = getResources().getString(R.string.my_stuff_syncing_dot_dot_dot);
                    mDrawerSyncStatus.setText(mSyncText);
                }
            }
            else if (name.compareTo("SyncManagerPercentDone") == 0) {
                if (mDrawerSyncStatus != null) {
                    // The payload is cast to IntValue; another payload type under this name throws
                    // ClassCastException.
                    IntValue percentDone = (IntValue) data;
                    int percentage = percentDone.value;
                    // The percentage is formatted into fixed text: a value of 40 shows "Syncing...
                    // 40% Done".
                    mSyncText = "Syncing... " + percentage + "% Done";
                    mDrawerSyncStatus.setText(mSyncText);
                }
            } else if (name.compareTo("SyncManagerFinishedSync") == 0) {
                // isAdded is required because getLastSync calls getString, which fails on a
                // detached fragment.
                if (mDrawerSyncStatus != null && isAdded() && getContext() != null) {
                    getLastSync();
                }
            }
            // Every notification, including ones handled above, is passed on to the base class
            // afterwards.
            super.HandleNotification(sender, name, data);
        }

        /**
         * Removes the listener from all three names registered in the constructor.
         */
        void Unregister() {
            otNotificationCenter.Instance().Unregister(this, "SyncManagerStartedNewSync", "SyncManagerPercentDone", "SyncManagerFinishedSync");
        }
    }


    // Event Bus
    @Subscribe
    public void onEvent(UpdateSyncText event) {
        // Receives the text posted by GetLastSyncTask from onPostExecute, which runs on the main
        // thread, so the label can be updated directly.
        updateLastSyncText(event.result);
    }

    // Event Bus
    @Subscribe
    public void onEvent(ReadingModeEvent event) {
        // The view work is marshalled onto the UI thread, since the event may be delivered on
        // another thread.
        getActivity().runOnUiThread(() -> {

            // set drawer colors based on theme
            TypedValue tv = new TypedValue();
            // One TypedValue is reused for every lookup, so each color (tv.data) or drawable id
            // (tv.resourceId) must be read right after its own resolveAttribute call, before the
            // next one overwrites it.
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerPanelBackground, tv, true);
            mDrawerPanel2.setBackgroundColor(tv.data);
            mDrawerScrollView.setBackgroundColor(tv.data);
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerVotdIcon, tv, true);
            mDrawerVotdIcon.setBackground(getResources().getDrawable(tv.resourceId));
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerBackground, tv, true);
            mDrawerPanel1.setBackgroundColor(tv.data);
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerForeground, tv, true);
            // A single foreground color applies to every row label and to the sync status text, so
            // a new row label must be added here to follow the theme.
            mDrawerLabelStore.setTextColor(tv.data);
            mDrawerLabelNotifications.setTextColor(tv.data);
            mDrawerLabelVotd.setTextColor(tv.data);
            mDrawerLabelHistory.setTextColor(tv.data);
            mDrawerLabelNotes.setTextColor(tv.data);
            mDrawerLabelHighlights.setTextColor(tv.data);
            mDrawerLabelRibbons.setTextColor(tv.data);
            mDrawerLabelPassages.setTextColor(tv.data);
            mDrawerLabelTags.setTextColor(tv.data);
            mDrawerLabelSupport.setTextColor(tv.data);
            mDrawerLabelHelp.setTextColor(tv.data);
            mDrawerLabelSync.setTextColor(tv.data);
            mDrawerSyncStatus.setTextColor(tv.data);
            getActivity().getTheme().resolveAttribute(R.attr.otInfoIcon, tv, true);
            mSyncInfoButton.setImageResource(tv.resourceId);
            getActivity().getTheme().resolveAttribute(R.attr.otStoreFeatureBackground, tv, true);
            mDrawerStoreFeatured.setBackgroundColor(tv.data);
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerDivider, tv, true);
            mDrawerDivider2.setBackgroundColor(tv.data);


            // set drawer featured banner colors based on theme
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerBannerDefaultBackground, tv, true);
            // These banner attributes resolve to drawables, so resourceId is used, except the
            // dividers, which take the resolved color.
            mBannerDefaultGraphic.setBackgroundResource(tv.resourceId);
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerStoreBackground, tv, true);
            mBannerDefaultStore.setBackgroundResource(tv.resourceId);
            getActivity().getTheme().resolveAttribute(R.attr.otDrawerStoreDivider, tv, true);
            mBannerDivider.setBackgroundColor(tv.data);
            mBannerDivider2.setBackgroundColor(tv.data);
            getActivity().getTheme().resolveAttribute(R.attr.otStoreFeatureBackground, tv, true);
            mBannerFeaturedProduct.setBackgroundResource(tv.resourceId);

            getActivity().getTheme().resolveAttribute(R.attr.otVerseChooserBackground, tv, true);
            mDrawerAccount.setBackgroundColor(tv.data);
        });
    }

    // Events Bus
    public void onEvent(FeaturedPriceEvent event) {
        // Passes the event's price through; a null price makes updateFeaturedProductPrice look one
        // up.
        updateFeaturedProductPrice(event.price);
    }

    /**
     * Flips drawerIsOpen immediately instead of waiting for the drawer listener, so a second
     * toggle arriving before the slide finishes goes the other way; the listener later writes the
     * same value.
     */
    public void onEvent(UXToggleDrawerEvent event) {
        if (drawerIsOpen) {
            mDrawerLayout.closeDrawer(Gravity.START);
            drawerIsOpen = false;
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
            drawerIsOpen = true;
        }
    }

    public void onEvent(PurchaseSuccessEvent event) {
        // A null price forces the installed and owned checks to run again and a fresh lookup, so
        // the label updates after a purchase.
        updateFeaturedProductPrice(null);
    }

    // Drawer Banner Logic
    public void onEvent(DrawerBannerEvent event) {

        // Each mode shows exactly one of the three banner views; an unrecognized mode leaves the
        // banner as it was.
        if (event.mode.equals("default")) {
            mBannerDefault.setVisibility(View.VISIBLE);
            mBannerFeaturedProduct.setVisibility(View.GONE);
            mBannerWebImage.setVisibility(View.GONE);
        }
        else if (event.mode.equals("featured_product")) {
            mBannerDefault.setVisibility(View.GONE);
            mBannerFeaturedProduct.setVisibility(View.VISIBLE);
            mBannerWebImage.setVisibility(View.GONE);
            // Reset Banner views
            mDrawerStore.setVisibility(View.VISIBLE);
            mBannerFeaturedActionButton.setVisibility(View.GONE);

            // A missing or empty price is filled from the tracker and written back into the event
            // before it is displayed.
            if (event.price == null || event.price.length() <= 0) {
                event.price = AmazonAndGooglePlayPriceTracker.getInstance().lookupPrice(event.productId);
            }
            mBannerFeaturedTitle.setText(getString(R.string.messages_featured));

            if (event != null) {
                if (event.coverImage != null)
                    mDrawerCover.setImageBitmap(event.coverImage);
                else {
                    // Without a cover bitmap, the generic missing-cover image is shown so a
                    // previous product's cover does not remain.
                    mDrawerCover.setImageDrawable(getResources().getDrawable(R.drawable.generic_missing_book_cover));
                }
                if (event.title != null) {
                    mBannerFeaturedSubtitle.setText(event.title);
                }
                // Applies the installed, owned or price rules to the product whose id
                // DrawerBannerControl holds.
                updateFeaturedProductPrice(event.price);
            }
        }
        else if (event.mode.equals("featured_content")) {
            mBannerDefault.setVisibility(View.GONE);
            mBannerFeaturedProduct.setVisibility(View.VISIBLE);
            mBannerWebImage.setVisibility(View.GONE);

            // Reconfigure Banner views
            mDrawerStore.setVisibility(View.GONE);
            mBannerFeaturedActionButton.setVisibility(View.VISIBLE);

            if (event != null) {
                // Content mode makes the title and subtitle visible, and each field is replaced
                // only when the event supplies it, so a missing field keeps its earlier text or
                // image.
                mBannerFeaturedTitle.setVisibility(View.VISIBLE);
                mBannerFeaturedSubtitle.setVisibility(View.VISIBLE);
                if (event.primaryImage != null)
                    mDrawerCover.setImageBitmap(event.primaryImage);
                if (event.title != null)
                    mBannerFeaturedTitle.setText(event.title);
                if (event.subTitle != null)
                    mBannerFeaturedSubtitle.setText(event.subTitle);
                if (event.actionBitmap != null)
                    mBannerFeaturedActionButton.setImageBitmap(event.actionBitmap);
            }
        }
        else if (event.mode.equals("featured_banner")) {
            mBannerDefault.setVisibility(View.GONE);
            mBannerFeaturedProduct.setVisibility(View.GONE);
            mBannerWebImage.setVisibility(View.VISIBLE);

            // The image banner shows whatever bitmap the event carries, replacing the previous
            // one.
            mBannerWebImage.setImageBitmap(event.bannerBitmap);
        }
    }

    // Event Bus
    public void onEvent(BurgerActivityClosed event) {
        // The panel shrinks only when the burger menu's stack is empty and the drawer is open; the
        // menu's static closeDrawer flag decides whether the drawer also closes after the shrink.
        if (OTFragmentBurgerMenu.getStackSize() <= 0) {
             if (drawerIsOpen) {
                animateCloseDrawer(OTFragmentBurgerMenu.closeDrawer);
            }
        }
    }

    // Event Bus
    public void onEvent(BadgeEvent event) {
        // The badge is hidden with GONE rather than INVISIBLE, so it takes no space in the row
        // when there is nothing unread.
        int vis = (event.visible) ? View.VISIBLE : View.GONE;
        mDrawerBadge.setVisibility(vis);
        mDrawerBadge.setText(event.unread);
    }

    // Event Bus
    public void onEvent(LoginManager.LoginSuccessEvent event) {
        // Shows the signed-in user name as soon as login succeeds.
        String name = event.getUserName();
        mDrawerUser.setText(name);
    }

    // Event Bus
    public void onEvent(CloseDrawerEvent event) {
        // Closes the drawer without the width animation; closeDrawer ignores the event when the
        // drawer is already closed.
        closeDrawer();
    }

    // Event Bus
    public void onEvent(AnimateCloseDrawerEvent event) {
        // Only an open drawer can be shrunk; when closed, the event is ignored.
        if (drawerIsOpen) {
            animateCloseDrawer(event.close);
        }
    }

    // Event Bus
    public void onEvent(AnimateOpenDrawerEvent event) {
        // Guards against starting a second widen-and-launch while the drawer is already open.
        if (!drawerIsOpen) {
            animateOpenDrawer(event.clazz, event.bundle);
        }
    }


    // ====================== Events =========================

    /**
     * This is used to update the sync text asynchronously with the event bus.
     */
    public final static class UpdateSyncText {

        /**
         * Holds the final formatted status, such as the localized "never" text or a formatted
         * time, ready to place into the last-sync label.
         */
        public final String result;

        public UpdateSyncText(String _result) {
            this.result = _result;
        }
    }

    /**
     * Request to widen the drawer and open clazz with bundle, delivered to
     * onEvent(AnimateOpenDrawerEvent) when the drawer is closed.
     */
    public static class AnimateOpenDrawerEvent {
        public Class clazz;
        public Bundle bundle;
        public AnimateOpenDrawerEvent(Class clazz, Bundle bundle) {
            this.clazz = clazz;
            this.bundle = bundle;
        }
    }

    /**
     * Request to shrink the panel; when close is true the drawer itself also closes after the
     * animation.
     */
    public static class AnimateCloseDrawerEvent {
        public boolean close;
        public AnimateCloseDrawerEvent(boolean close) {
            this.close = close;
        }
    }

    /**
     * Carries no data; receiving it is the whole signal to close the drawer.
     */
    public static class CloseDrawerEvent {
        public CloseDrawerEvent() {}
    }


    // ====================== Async Tasks =========================

    static class GetLastSyncTask extends AsyncTask<Void, Void, String> {

        private String mNever;
        private String mFailed;

        public GetLastSyncTask(String never, String failed) {
            super();
            this.mNever = never;
            this.mFailed = failed;
        }

        protected String doInBackground(Void... params) {
            SyncManager sm = SyncManager.getInstance();
            long lastSyncTime = sm.getLastSyncTime();
            String status;

            // 0 and -1 are sentinel values, for no sync yet and a failed sync; any other value is
            // taken as seconds and multiplied by 1000 for Date, so 90 becomes 90000 milliseconds.
            if (lastSyncTime == 0) {
                status = mNever;
            }
            else if (lastSyncTime == -1) {
                status = mFailed;
            }
            else {
                Date date = new Date(lastSyncTime * 1000);
                // Two-digit month number, day, four-digit year, 12-hour hour, minutes and the
                // AM/PM marker, formatted for the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MM dd, yyyy hh:mma", Locale.getDefault());
                status = sdf.format(date);
            }

            return status;
        }

        protected void onPostExecute(String result) {
            if (!isCancelled()) {
                // Posts the status on UXEventBus, where onEvent(UpdateSyncText) writes it into the
                // label.
                UXEventBus.getDefault().post(new UpdateSyncText(result));
            }
        }

    }
}
