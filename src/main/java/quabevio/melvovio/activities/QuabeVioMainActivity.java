/*
 * Hosts the app's main screen and drives its start in stages. onCreate sets up billing, alarms,
 * the verse-image cleanup and prefetch, the event buses and the drawer layout with its splash. The
 * first onResume after a create runs the resume tasks 250 ms later, and these start unbundling.
 * The unbundle-finished event calls setup, whose init task ends in onInitComplete, which fills the
 * Compose views, handles the launch intent and removes the splash. onNewIntent routes the media
 * player, message, reading-plan, verse-of-the-day, search and push intents, as well as reboot and
 * rescan extras. The class also owns the two-press exit, orientation updates, the popup overlay
 * and main-thread handlers for hyperlink, image, video and open-file messages.
 */
package quabevio.melvovio.activities;

import quabevio.melvovio.util.TextUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import core.otFoundation.image.otImage;
import core.otReader.textRendering.android.AndroidTextEngineManager;
import quabevio.melvovio.fragments.layout.MainScreenPopupLayoutManager;
import quabevio.melvovio.views.PopupAnchorView;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.speech.tts.TextToSpeech;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.preference.PreferenceManager;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.ToolBarContainer;
import quabevio.melvovio.UXControl.events.OrientationChangeEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.main.MainActivityCoreBridge;
import quabevio.melvovio.audio.dash.downloaders.service.DownloadServiceReceiver;
import quabevio.melvovio.audio.dash.downloaders.service.util.ProcessStatusUtil;
import quabevio.melvovio.audio.readingplans.AudioReadingPlansUtil;
import quabevio.melvovio.audio.util.audiosleep.AudioSleepController;
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;
import quabevio.melvovio.audioV2.services.MediaPlayerService;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.events.LoginEventBus;
import quabevio.melvovio.events.OpenFileEvent;
import quabevio.melvovio.events.PromptUserToTurnOnAutomaticDownloadsEvent;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.firstRun.FirstRunActivity;
import quabevio.melvovio.fragments.audio.MainDailyReadingController;
import quabevio.melvovio.fragments.drawer.DrawerContainerView;
import quabevio.melvovio.fragments.drawer.DrawerEventBus;
import quabevio.melvovio.fragments.drawer.DrawerFragment2;
import quabevio.melvovio.fragments.drawer.DrawerWasClosed;
import quabevio.melvovio.fragments.drawer.OpenDrawerEvent2;
import quabevio.melvovio.fragments.history.FurthestReadLocationUtil;
import quabevio.melvovio.fragments.library.events.LibraryEventBus;
import quabevio.melvovio.fragments.main.repo.MainToolbarRepo;
import quabevio.melvovio.fragments.main.util.MainViewBackHandler;
import quabevio.melvovio.fragments.main.views.MainViewKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;
import quabevio.melvovio.fragments.reader.models.dataModels.VerseLocationWebViewData;
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo;
import quabevio.melvovio.fragments.split.views.ResizeMainActivityTransparentActivity;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil;
import quabevio.melvovio.fragments.urltest.OTURLTestEventBus;
import quabevio.melvovio.fragments.urltest.OTURLTestFragment;
import quabevio.melvovio.fragments.urltest.OTURLTestSetting;
import quabevio.melvovio.fragments.urltest.OTURLTestToggleEvent;
import quabevio.melvovio.fragments.vofd.receiver.VerseOfTheDayAlarmReceiver;
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil;
import quabevio.melvovio.fragments.vvotd.VOTDLauncher;
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey;
import quabevio.melvovio.fragments.vvotd.repo.VOTDRepo;
import quabevio.melvovio.fullscreenAd.repo.FullscreenAdRepo;
import quabevio.melvovio.iap.GooglePlayBillingManager;
import quabevio.melvovio.messaging.MessagingIntentHandlerActivity;
import quabevio.melvovio.messaging.repo.MessagesRepo;
import quabevio.melvovio.notifications.NotificationHandler;
import quabevio.melvovio.relatedcontent.FirstRunEntityDbCallback;
import quabevio.melvovio.store.data.ProductDetailSourceEnum;
import quabevio.melvovio.store.events.EventBusStore;
import quabevio.melvovio.store.util.PreviewUtil;
import quabevio.melvovio.tasks.GenericAsyncTask;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.AppiraterUpdateTask;
import quabevio.melvovio.util.AuthenticationErrorManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.DrmUtil;
import quabevio.melvovio.util.Json;
import quabevio.melvovio.util.NavUtils;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.SupportEmailUtil;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.util.calendar.AlarmNotifications;
import quabevio.melvovio.util.events.EventBus2;
import quabevio.melvovio.util.events.ReadingModeBus;
import quabevio.melvovio.util.keyboard.KeyboardDetector;
import quabevio.melvovio.util.keyboard.events.ActivityCreatedEvent;
import quabevio.melvovio.util.keyboard.events.KeyBoardEventBus;
import quabevio.melvovio.util.keyboard.events.KillAndRestartEvent;
import quabevio.melvovio.util.url.UrlUtil;
import quabevio.melvovio.views.MainDrawerLayout;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import coil.Coil;
import coil.ImageLoader;
import coil.memory.MemoryCache;

import com.melvovio.bible.BaseActivity;
import com.melvovio.bible.services.UnBundleService;
import com.melvovio.bible.ui.activities.StorageCopy;
import com.melvovio.bible.util.FileSystemUtil;
import com.melvovio.bible.util.storageStates;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otFoundation.application.android.EventLogger;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.device.otDevice;
import core.otFoundation.logging.otLogger;
import core.otFoundation.logging.otSessionStatus;
import core.otFoundation.settings.MelvoVioAccountManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import unnamed.ContentLoader;
import unnamed.DailyReadingManager;
import unnamed.DatabaseFile;
import unnamed.DateTimeValue;
import unnamed.DocumentProduct;
import unnamed.DownloadManager2;
import unnamed.DownloadQueueState;
import unnamed.FileDownloadTask;
import unnamed.HttpMethod;
import unnamed.ItemList;
import unnamed.JsonSet;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.ObjectArray;
import unnamed.MessageChannelManager;
import unnamed.QueryResult2;
import unnamed.ReadingPlan2;
import unnamed.RequestAuthenticator;
import unnamed.SettingsManager;
import unnamed.StackLogger;
import unnamed.StoreManager;
import unnamed.TaskQueue;
import unnamed.TemplateSource;
import unnamed.TextString;
import unnamed.TrustChangeListener;

/**
 * This is the main activity Class and the container for Top level objects that the application
 * will need to function as expected. It is implemented as an Activity class.
 */

public class QuabeVioMainActivity extends BaseActivity implements TextToSpeech.OnInitListener,
        TrustChangeListener {

    /**
     * Intent action for coming back to this activity with a URL in the "push_url" extra;
     * onNewIntent tests HANDLE_PUSH_URL.contains(action), so the action must be a substring of
     * this text to match.
     */
    private final static String HANDLE_PUSH_URL = "HANDLE_PUSH_URL";
    /**
     * Set in onCreate and consumed by the next onResume, under mStartLifeCycleLock, so the delayed
     * resume tasks run once per create. Being static, it is shared by every instance of this
     * activity.
     */
    private static final AtomicBoolean mStartLifeCycle = new AtomicBoolean(false);
    private static final Object mStartLifeCycleLock = new Object();
    private static String IS_CONSENT_UPDATE = "IS_CONSENT_UPDATE";
    /**
     * Preference key holding "enable" or "disable", the notification permission state seen at the
     * last StartupLogic run; it reads as "none" before the first store.
     */
    private static final String NOTIFICATIONS_KEY = "NOTIFICATIONS_KEY";
    /**
     * Last orientation recorded by onCreate or updateViewsForOrientationChange; an
     * OrientationChangeEvent is posted only when the current configuration differs from it. Being
     * static, it outlives a single instance.
     */
    public static int orientation;
    /**
     * True after a reading-plan intent is resent to this activity as a new task; false again once
     * a plan intent is handled in place.
     */
    static boolean newTaskNRP;

    // Views
    private ComposeView mMainView;
    private ComposeView mMainViewPopups;
    private MainDrawerLayout mDrawerLayout;
    private DrawerContainerView mLeftDrawer;
    private DrawerFragment2 mLeftDrawerFragment;
    private RelativeLayout mSplash;
    private OTURLTestFragment mUrlTestFragment;
    /**
     * The last unbundle-finished event, read by the init task through getCachedUnBundleEvent to
     * choose a library load or a rescan; null until that event arrives.
     */
    private UnBundleService.UnBundleFinishedEvent cachedUnBundleEvent;

    /**
     * Becomes true once in removeSplash and is never reset; handleFullscreen and
     * onConfigurationChanged read it.
     */
    private boolean splashRemoved;
    private RelativeLayout active_popup_overlay;
    /**
     * Rescan requests read from the launch extras in handleExtras; setup passes their current
     * values to the init task.
     */
    private boolean mRescanReadingPlans;
    private boolean mRescanReadingTemplates;
    private boolean mRescanLibrary;
    /**
     * -1 until onInitComplete records the orientation; while it is -1, onConfigurationChanged
     * skips all orientation handling.
     */
    private int prevOrientation;
    /**
     * Time of the press that showed the exit toast, or -1 when no exit warning is pending; exit()
     * measures the second press against it.
     */
    private long exitWarningTime;
    /**
     * Set only by killAndScheduleRestart; onDestroy then skips the total-time accounting and the
     * content loader call.
     */
    private boolean mKillAndRestart;
    /**
     * Held from onCreate until StartupLogic, which uses it to decide whether a pending storage
     * copy replaces unbundling.
     */
    private Bundle mSavedInstanceState;
    private boolean hasShownContentErrorDialog;
    /**
     * Marks the app as running in onCreate and as not running in onDestroy.
     */
    private final ProcessStatusUtil statusUtil;
    private UrlUtil mUrlUtil;
    private MainDailyReadingController mDailyReadingController;
    private otVerseLocation openLocation;

    /**
     * Non-null only between registerForExtraCoreNotifications and
     * unregisterForExtraCoreNotifications, which checks it before unregistering.
     */
    private OTBridgeObject mBridge;
    /**
     * Registered in onCreate for the download-service action and unregistered in onDestroy.
     */
    DownloadServiceReceiver receiver;

    public QuabeVioMainActivity() {
        splashRemoved = false;

        mDrawerLayout = null;
        active_popup_overlay = null;

        mRescanReadingPlans = false;
        mRescanReadingTemplates = false;
        mRescanLibrary = false;
        prevOrientation = -1;
        exitWarningTime = -1;
        mKillAndRestart = false;
        mSavedInstanceState = null;
        hasShownContentErrorDialog = false;
        statusUtil = new ProcessStatusUtil(this);
        openLocation = null;
    }

    @Override
    public void OnTrustChanged(TemplateSource template_source, JsonSet old_trust_state) {
    }

    /**
     * Runs from the delayed resume tasks. It records the notification state and sets up the
     * application and screen. It prepares the storage cache, then either shows the storage copy
     * screen or starts unbundling, whose finished event later calls setup. It also registers for
     * UX events, which onDestroy unregisters.
     */
    private void StartupLogic() {

        final long start = System.currentTimeMillis();
        StackLogger.getInstance().logCallerMessage(" ------------------------------------------- >> " );

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String notifications = prefs.getString(NOTIFICATIONS_KEY, "none");
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        if ((notifications.equals("enable") && !notificationsEnabled) || notifications.equals("disable")){
        }

        // The current permission state is stored on every run, so the next run compares against
        // this one.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(NOTIFICATIONS_KEY, (notificationsEnabled ? "enable" : "disable"));
        editor.apply();

        QuabeVioApplication app = QuabeVioApplication.getInstance();
        app.setup();
        QuabeVioApplication.initScreen(app);

        FirstRunUtil.Companion.checkEmailRetry();

        // copying records whether storage still needs moving; besides the choice below, setup also
        // does nothing while it is true.
        copying.getAndSet(storageStates.Instance().needsMoving());
        storageStates.Instance().configureCache();
        if (storageStates.Instance().CachedNeedsCleared()){
            FileSystemUtil.getInstance().deleteCacheDirectory();
            storageStates.Instance().cachedCleared();
        }

        // On a fresh start, a pending storage move shows the copy screen instead of unbundling;
        // after a restore, unbundling starts whatever copying holds.
        if (mSavedInstanceState == null){
            if (copying.get()){
                StorageCopy.show(this);
            }else{
                unBundle();
            }
        }else{
            unBundle();
        }

        AuthenticationErrorManager.getInstance();
        KeyboardDetector.Instance();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        UXEventBus.getDefault().register(this);

        // Cleared so that the restored state affects only this one decision.
        mSavedInstanceState = null;

        StackLogger.getInstance().logCallerMessage(" ------------------------------------------- >> " + (System.currentTimeMillis() - start));
    }

    /**
     * Static accessor through which the init task reads the cached event; it returns null before
     * any unbundle event has arrived.
     */
    public static UnBundleService.UnBundleFinishedEvent getCachedUnBundleEvent(final QuabeVioMainActivity activity) {
        return activity.cachedUnBundleEvent;
    }

    /**
     * Turns a non-empty "com.melvovio.url" extra into an intent back to this activity with the
     * HANDLE_PUSH_URL action, which onNewIntent sends to the URL handler; CLEAR_TOP removes any
     * activities above an existing instance. A missing or empty URL does nothing.
     */
    private void processCarnivalMessage(Bundle extras) {
        BaseActivity currentActivity = this;

        String redirectUrl = extras.getString("com.melvovio.url", "");
        if (redirectUrl.length() > 0) {
            Intent redirectIntent = new Intent(currentActivity, QuabeVioMainActivity.class);

            redirectIntent.setAction(HANDLE_PUSH_URL);
            redirectIntent.putExtra("push_url", redirectUrl);
            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(redirectIntent);
        }
    }

    /**
     * Enabled from creation. The main view's back handler gets the first chance: a handled press
     * cancels any pending exit warning, and an unhandled one goes to exit().
     */
    private OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            boolean handled = MainViewBackHandler.INSTANCE.onBackPressed();

            if (handled) {
                exitWarningTime = -1L;
            } else {
                exit();
            }
        }
    };

    /**
     * Two-press exit. The first press, or a press more than 5 s after the warning, shows the toast
     * and restarts the window; a press between 0.5 s and 5 s after it sends the task to the back
     * instead of finishing. Example: with the warning at t=10000 ms, a press at 10300 does nothing
     * and a press at 12000 moves the task back. exitWarningTime stays set, so a third press within
     * the window does the same.
     */
    private void exit() {
        long cur_time = System.currentTimeMillis();

        if ((exitWarningTime < 0) || (cur_time - exitWarningTime) > 5000) {
            exitWarningTime = cur_time;

            Toast.makeText(this, R.string.press_back_once_more_to_exit, Toast.LENGTH_LONG).show();
            return;
        }

        if ((cur_time - exitWarningTime) > 500) {
            moveTaskToBack(true);
        }
    }

    /**
     * The bridge observes this activity's lifecycle and receives five core notifications about DRM
     * access and reading plans; unregisterForExtraCoreNotifications lists the same five names.
     */
    private void registerForExtraCoreNotifications() {
        MainActivityCoreBridge bridge = new MainActivityCoreBridge(this);
        getLifecycle().addObserver(bridge);
        mBridge = new OTBridgeObject(bridge);

        mBridge.RegisterForNotification("DRMBlockedAccess");
        mBridge.RegisterForNotification("DRMPromptOnAccess");

        mBridge.RegisterForNotification("NotifReadingAssignmentBegan");
        mBridge.RegisterForNotification("NotifReadingPlanCompleted");

        mBridge.RegisterForNotification("DailyReadingAssignmentStatusChanged");
    }

    /**
     * Called when the unbundle-finished event arrives. While a storage copy is pending nothing
     * starts; otherwise the core notifications are registered and the init task runs with the
     * current rescan flags. The task ends in onInitComplete or in first run.
     */
    private void setup() {
        if (!copying.get()){
            registerForExtraCoreNotifications();
            new QuabeVioMainActivity$2(this, this, mRescanReadingPlans, mRescanReadingTemplates, mRescanLibrary)
                    .execute();
        }
    }

    /**
     * Runs on a background task from onCreate; it returns null only to fit the generic task's
     * result type.
     */
    private Object startBilling() {
        GooglePlayBillingManager.INSTANCE.initialize(this);
        return null;
    }

    /** Whether app-store billing was ready at the last resume (the old store offers web purchase when not). */
    public boolean mBillingServiceAvailable = false;

    /** Asks the app store for this account's purchases again and registers them. */
    public void RefreashPurchases() {
        // The callback ignores the purchase type and returns Unit only to satisfy the Kotlin
        // function type.
        GooglePlayBillingManager.INSTANCE.restorePurchases(type -> kotlin.Unit.INSTANCE);
    }

    /**
     * The store's product id in an app-store product id: its trailing digits ("item_1234" gives
     * "1234"); an id without them is returned as it is.
     */
    public String decode_product_id(String productId) {
        // The $ anchor means that only digits at the very end count: "a12b" has none and is
        // returned whole, while "item_1234" gives "1234".
        Matcher digits = Pattern.compile("(\\d+)$").matcher(productId);
        return digits.find() ? digits.group(1) : productId;
    }

    /**
     * Posted 250 ms after the first resume following a create. It runs StartupLogic, applies the
     * keep-screen-on and fullscreen settings and logs session state. It also registers installed
     * products and, in the background, reads the account id for crash reports.
     */
    private void runResumeTasks() {

        StartupLogic();

        DisplayMapping.Instance().handleKeepScreenOn(this);
        DisplayMapping.Instance().handleFullscreenSetting(this);

        initCoreSessionStatus();

        // No deep link is examined here, so the session always logs "none" as the last handled
        // deep-link type.
        String startupDeepLinkType = "none";

        otSessionStatus.Instance().LogStateForKeyAsString("session_last_handled_deeplink_type", startupDeepLinkType);

        // Badging is reported only when messages are enabled; a NullPointerException from the
        // messages setup is logged and leaves it false.
        boolean messagingEnabled = false;
        try {
            MessagesRepo repo = new MessagesRepo();
            if (repo.getMessagesEnabledJavaCompat()) {
                MessageChannelManager.getInstance().getClass();
                messagingEnabled = MessageChannelManager.isBadgingEnabled();
            }
        } catch (NullPointerException e){
            e.printStackTrace();
            CrashlyticsDelegate.Companion.logException(e);
        }
        otSessionStatus.Instance().LogStateForKeyAsBool("session_main_badge_enabled", messagingEnabled);

        DrmUtil.registerinstalledproducts();

        AudioSleepController.getInstance();

        // The account id is read off the main thread and set as the crash-report user id when the
        // task completes.
        GenericAsyncTask.Companion.runAsync(QuabeVioMainActivity::loadAccountId,
                QuabeVioMainActivity::applyCrashlyticsUserId);

        PreviewUtil.Companion.deleteFiles();
    }

    /**
     * Only obtains the ContentLoader singleton; onDestroy calls it directly and onStop calls it on
     * a new thread.
     */
    private static void clearContentLoader() {
        ContentLoader.getInstance().getClass();
    }

    /** clearContentLoader under the name the startup dispatcher (StartupTaskRunnable 2) runs it by. */
    public static void runTask() {
        clearContentLoader();
    }

    /**
     * Obtains the daily reading manager singleton on a background task started by onInitComplete;
     * null is only the task's result value.
     */
    private static Object warmUpDailyReadingManager() {
        DailyReadingManager.getInstance().getClass();
        return null;
    }

    private static Object logAnonymousSessionStart() {
        otTelemetry.Instance().SetPlatform("android");
        otTelemetry.Instance().LogAnonymousSession();
        return null;
    }

    private static Long loadAccountId() {
        return MelvoVioAccountManager.getInstance().getCustomerId();
    }

    /**
     * Returns false only as a value for the generic task; consumeSessionResult discards it.
     */
    private static Boolean refreshSessionStatusItems() {
        otSessionStatus.Instance().UpdateMutableStatusItems();
        return false;
    }

    private static void consumeSessionResult(final Boolean result) {
    }

    /**
     * Runs on a background task from onCreate; when no AlarmNotifications instance exists,
     * rescheduling is skipped.
     */
    private static Object rescheduleAlarms() {
        AlarmNotifications instance = AlarmNotifications.getInstance();
        if (instance != null) {
            instance.rescheduleAlarmNotifications(false);
        }
        return null;
    }

    /**
     * Completion callbacks for background tasks whose results are not needed.
     */
    private static void discardInitResult(final Object result) {
    }

    private static void discardTelemetryResult(final Object result) {
    }

    private static void discardSchedulerResult(final Object result) {
    }

    /**
     * Used as the splash's click listener; setting any click listener makes the splash clickable,
     * so it consumes taps instead of passing them to the views beneath it.
     */
    public static void ignoreView(final View view) {
    }

    private static void checkAnimatedFloat(final ValueAnimator animator) {
        ((Float) animator.getAnimatedValue()).floatValue();
    }

    private static void applyCrashlyticsUserId(final Long id) {
        CrashlyticsDelegate.Companion.setUserIdentifier(Long.toString(id));
    }

    /**
     * Runs in the background from onCreate; showUrlTestingIfNeeded receives its result on
     * completion and shows the URL test panel when it is true.
     */
    private Boolean checkUrlTestSetting() {
        return OTURLTestSetting.INSTANCE.shouldShow(this);
    }

    private void showUrlTestingIfNeeded(final Boolean show) {
        if (show) {
            showUrlTestingContainer();
        }
    }

    /**
     * Toggle event from the URL test bus, which is registered in onCreate and unregistered in
     * onDestroy.
     */
    @Subscribe
    public void onEvent(OTURLTestToggleEvent event) {
        if (event.getShow()) {
            showUrlTestingContainer();
        } else {
            hideUrlTestingContainer();
        }
    }

    /**
     * Each call adds a new fragment and overwrites mUrlTestFragment. commitAllowingStateLoss lets
     * this run even after the state is saved, but the change is then not part of that saved state.
     */
    private void showUrlTestingContainer() {
        findViewById(R.id.url_testing_container).setVisibility(View.VISIBLE);
        mUrlTestFragment = new OTURLTestFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.url_testing_container, mUrlTestFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Removes the fragment added last, if there is one, then hides the container in either case.
     */
    private void hideUrlTestingContainer() {
        if (mUrlTestFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mUrlTestFragment)
                    .commitAllowingStateLoss();
            mUrlTestFragment = null;
        }
        findViewById(R.id.url_testing_container).setVisibility(View.GONE);
    }

    /**
     * Removing the sticky event stops it from being delivered again to later registrations; the
     * event is cached before setup so that the init task can read it.
     */
    @Subscribe
    public void onEvent(UnBundleService.UnBundleFinishedEvent event) {
        /* stop listening for event. */
        EventBus.getDefault().removeStickyEvent(event);
        cachedUnBundleEvent = event;
        setup();
    }

    private void unBundle() {
        UnBundleService service = new UnBundleService();
        service.onUnBundleResources(this);
    }

    private void unregisterForExtraCoreNotifications() {
        if (mBridge != null) {
            mBridge.UnregisterForNotification("DRMBlockedAccess");
            mBridge.UnregisterForNotification("DRMPromptOnAccess");

            mBridge.UnregisterForNotification("NotifReadingAssignmentBegan");
            mBridge.UnregisterForNotification("NotifReadingPlanCompleted");


            mBridge.UnregisterForNotification("DailyReadingAssignmentStatusChanged");

            mBridge = null;
        }
    }


    /**
     * Positive button of the auto-download prompt: it sets setting 1279 and queues the library's
     * automatic downloads.
     */
    private static void resetLibrary(final DialogInterface dialog, final int which) {
        SettingsManager.getInstance().setBool(1279, true, true);
        otLibrary.getInstance().queueAutoDownloads();
    }

    private static void ignoreDialogClick(final DialogInterface dialog, final int which) {
    }


    /**
     * Logs the first-run state as the string "true" or "false", then refreshes the mutable status
     * items on a background task.
     */
    public void initCoreSessionStatus() {
        boolean firstRun = !FirstRunUtil.Companion.getNewFirstRunCompleted();

        otSessionStatus.Instance().LogStateForKeyAsString("session_first_run", String.valueOf(firstRun));

        GenericAsyncTask.Companion.runAsync(QuabeVioMainActivity::refreshSessionStatusItems,
                QuabeVioMainActivity::consumeSessionResult);
    }

    /**
     * Recomputes both drawer widths and the fullscreen state, and posts OrientationChangeEvent
     * only when the configuration differs from the static orientation. The field is updated
     * afterwards, so the next call compares against this one. Both drawer fields set in onCreate
     * are dereferenced here.
     */
    private void updateViewsForOrientationChange() {
        mLeftDrawer.updateDrawerWidth();
        mLeftDrawerFragment.updateDrawerWidth();

        DisplayMapping.Instance().handleFullscreenSetting(this);

        if (orientation != getResources().getConfiguration().orientation) {
            UXEventBus.getDefault().post(new OrientationChangeEvent());
        }

        orientation = getResources().getConfiguration().orientation;
    }


    /**
     * Screen dimensions are refreshed on every change. The rest runs only after onInitComplete has
     * set prevOrientation, and only when the orientation itself changed: portrait to landscape
     * counts, while a change that keeps the orientation does not.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        UIUtils.initScreenDimensions(this);

        if ((prevOrientation != -1) && (prevOrientation != newConfig.orientation)) {
            otFragmentViewWrapper.setIgnoreTouch(false);

            updateViewsForOrientationChange();

            prevOrientation = newConfig.orientation;

            // When we rotate we want to eliminate any popup fragments here
            OTFragmentPopup.clearContent();
            mLeftDrawerFragment.closeDrawer();

            // While the splash is still shown, its background drawable is loaded again under the
            // new configuration.
            if (!splashRemoved) {
                mSplash.setBackground(AppCompatResources.getDrawable(this, R.drawable.splash_screen_background));
            }
        }
    }

    public void hideDrawerNavFragment() {
        animateDrawerNavFragment(false);
    }


    private void animateDrawerNavFragment(boolean appear) {
        ValueAnimator fadeOut = ValueAnimator.ofFloat(appear ? 0f : 1f, !appear ? 0f : 1f);
        fadeOut.setDuration(300L);
        fadeOut.addUpdateListener(QuabeVioMainActivity::checkAnimatedFloat);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        fadeOut.start();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {

        // Registered with this activity as owner, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this,onBackPressedCallback);

        new ActivityManager(this);

        mUrlUtil = new UrlUtil(this);

        // Telemetry records a first-run opening on every create until the new first run is
        // completed.
        if (!FirstRunUtil.Companion.getNewFirstRunCompleted()) {
            otTelemetry.Instance().OpenedFirstRun();
        }

        // Billing setup and alarm rescheduling run on background tasks whose results are
        // discarded.
        GenericAsyncTask.Companion.runAsync(this::startBilling, QuabeVioMainActivity::discardInitResult);

        GenericAsyncTask.Companion.runAsync(QuabeVioMainActivity::rescheduleAlarms,
                QuabeVioMainActivity::discardSchedulerResult);

        // asLiveData collects the ad feed flow only while an active observer exists, so this empty
        // observer is what runs the fetch, tied to this activity's lifecycle.
        FlowLiveDataConversions.asLiveData(FullscreenAdRepo.INSTANCE.fetchAndProcessFeed()).observe(this, loaded -> { });

        // The recheck runs once; the flag is cleared right after, so later creates skip it until
        // something sets it again.
        if (FirstRunUtil.Companion.getShouldRecheckFirstRunBiblesWithNetworkNow()) {
            FirstRunUtil.Companion.checkDownloadsJavaCompat("QuabeVioMainActivity",
                    this, new FirstRunEntityDbCallback(), true, true);
            FirstRunUtil.Companion.setShouldRecheckFirstRunBiblesWithNetworkNow(false);
        }

        // Replaces this thread's StrictMode policy with one that detects nothing, so the file work
        // below raises no StrictMode violations on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        ActivityManager.setIsFirstInstall(this);

        MessageChannelManager channel = MessageChannelManager.getInstance();
        // Without an images folder, both the old-image cleanup and the prefetch below are skipped
        // and only an error is logged.
        if (channel.imagesFolder == null) {
            otLogger.Instance().LogError("No verse image folder");
        } else {
            // remove old verse images.
            DateTimeValue now = new DateTimeValue();
            // Calendar months are zero-based, so one is added to match the 1 to 12 months in the
            // file names.
            int month = now.calendar.get(Calendar.MONTH) + 1;
            int day = now.calendar.get(Calendar.DAY_OF_MONTH);

            ObjectArray files = channel.imagesFolder.listFiles();
            int fileCount = files.length;
            if (fileCount > 0) {
                ItemList filesToDelete = new ItemList(DatabaseFile.class);

                for (int i = 0; i < fileCount; i++) {
                    DatabaseFile f = (DatabaseFile) files.elements[i];

                    // file names split on '_' into three parts, the first two being month and day.
                    String name = f.GetName();
                    TextString filename = new TextString(name);

                    QueryResult2 tokens = filename.splitChars("_");
                    // A name that does not split on '_' into exactly three parts is logged and
                    // deleted.
                    if (tokens.items.size() != 3) {
                        String msg = String.format("Found unexpected file in verse images folder: %1$s", filename.value);
                        otLogger.Instance().LogWarning(msg);
                        filesToDelete.add(f);
                    } else {
                        // A file is deleted when its month is earlier than this month, or it is
                        // this month with an earlier day. Example: on 5 March, files for 3/4 and
                        // 2/28 are deleted while 3/5 and 4/1 are kept; in December a month-1 file
                        // passes the first test but is kept.
                        int fileMonth = ((TextString) tokens.get(0L)).toInt();
                        int fileDay = ((TextString) tokens.get(1L)).toInt();

                        // in December, January images belong to the coming month and are kept.
                        if (((fileMonth < month) && !((month == 12) && (fileMonth == 1)))
                                || ((fileMonth == month) && (fileDay < day))) {
                            filesToDelete.add(f);
                        }
                    }
                }

                // delete the files
                for (int i = 0; i < filesToDelete.items.size(); i++) {
                    ((DatabaseFile) filesToDelete.get(i)).delete();
                }
            }

            // The prefetch runs only when setting 1352 is on and the device is not on cellular
            // data.
            if (SettingsManager.getInstance().getBool(1352, false)){

                // don't fetch verse images when the device is on cellular data.
                if (!otDevice.Instance().IsOnCellularData()){
                    // The flavour is the id stored in setting 1353 only when it equals one of the
                    // four values listed, otherwise 0; buildImageName takes it as part of every
                    // image name.
                    int imageFlavour = 0;
                    long votd_id = SettingsManager.getInstance().getLong(1353, 0);
                    if (votd_id == 17562L) {
                        imageFlavour = 17562;
                    } else if (votd_id == 16633L) {
                        imageFlavour = 16633;
                    } else if (votd_id == 16615L) {
                        imageFlavour = 16615;
                    } else if (votd_id == 16725L) {
                        imageFlavour = 16725;
                    }

                    DateTimeValue today = new DateTimeValue();
                    boolean download = true;
                    // Covers today and the next 14 days, 15 dates in all; month and day, left over
                    // from the cleanup above, are overwritten for each date.
                    for (int i = 0; i <= 14; i++) {
                        DateTimeValue date = today.plusDays(i);
                        month = date.calendar.get(Calendar.MONTH) + 1;
                        day = date.calendar.get(Calendar.DAY_OF_MONTH);

                        download = true;
                        String filename = MessageChannelManager.buildImageName(month, day, imageFlavour);
                        // An existing file with the built name skips that date's download.
                        if ((channel.imagesFolder != null) && (filename != null)) {
                            DatabaseFile file = channel.imagesFolder.getFile(filename);
                            if (file != null) {
                                download = false;
                            }
                        }

                        if (download) {
                            String url = TextString.join("/", VerseOfTheDayUtil.imageServer(),
                                    MessageChannelManager.buildImageName(month, day, imageFlavour));
                            String filename2 = MessageChannelManager.buildImageName(month, day, imageFlavour);
                            // Each missing image becomes a GET download task into the images
                            // folder, appended to the channel's task queue while holding the
                            // queue's lock.
                            RequestAuthenticator request = new RequestAuthenticator(HttpMethod.GET, url, 0);
                            FileDownloadTask fileDownloadTask = new FileDownloadTask();
                            fileDownloadTask.session = request;
                            fileDownloadTask.folder = channel.imagesFolder;
                            fileDownloadTask.destinationName = filename2;
                            TaskQueue cache = channel.cache;
                            synchronized (cache.lock) {
                                cache.queue.add(OTBaseObject.asType(fileDownloadTask, OTBaseObject.class));
                            }
                        }
                    }

                    // The queue is started once, after every date has been checked; this also runs
                    // when nothing new was queued.
                    channel.cache.startNext();
                }
            }
        }

        UIUtils.initScreenDimensions(this);

        // Set under the lock that onResume also uses, so the next resume sees it and runs the
        // resume tasks.
        synchronized (mStartLifeCycleLock){
            mStartLifeCycle.set(true);
        }

        // Kept for StartupLogic, which runs later from the delayed resume tasks.
        mSavedInstanceState = savedInstanceState;

        ReadingModeUtils.Companion readingModeUtilsCompanion = ReadingModeUtils.Companion;
        // The theme has to be set before super.onCreate and before any view is inflated for it to
        // apply to them.
        setTheme(readingModeUtilsCompanion.getInstance().getThemeResId());
        super.onCreate(savedInstanceState);

        // Each bus registered here is unregistered in onDestroy; UXEventBus and EventBus2 are
        // registered instead in StartupLogic and onStart.
        LoginEventBus.getDefault().register(this);
        EventBusStore.getDefault().register(this);
        DrawerEventBus.INSTANCE.getDefault().register(this);
        LibraryEventBus.INSTANCE.getDefault().register(this);

        OTURLTestEventBus.INSTANCE.getDefault().register(this);

        Configuration config = getResources().getConfiguration();
        orientation = config.orientation;

        getLifecycle().addObserver(FurthestReadLocationUtil.INSTANCE);


        DownloadNotifier downloadNotifier = new DownloadNotifier(this);
        getLifecycle().addObserver(downloadNotifier);

        // The constructor sets mDrawerLayout to null, so every new instance inflates the layout
        // here.
        if (mDrawerLayout == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View root_view = inflater.inflate(R.layout.nux_main, null);

            mDrawerLayout = (MainDrawerLayout) root_view.findViewById(R.id.drawer_layout);
            // The drawer stays locked closed until removeSplash unlocks it.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            mMainView = (ComposeView) mDrawerLayout.findViewById(R.id.compose_main_view);
            mMainViewPopups = (ComposeView) root_view.findViewById(R.id.compose_main_view_popups);
            mLeftDrawer = (DrawerContainerView) mDrawerLayout.findViewById(R.id.left_drawer);
            // The drawer fragment is the one declared in the inflated layout; it gets the drawer
            // layout and is also handed to the back handler.
            mLeftDrawerFragment = (DrawerFragment2) getSupportFragmentManager().findFragmentById(R.id.left_drawer_fragment);
            mLeftDrawerFragment.setDrawerLayout(mDrawerLayout);
            MainViewBackHandler.INSTANCE.setMDrawerFragment(mLeftDrawerFragment);

            mSplash = (RelativeLayout) mDrawerLayout.findViewById(R.id.splash);

            setContentView(root_view);

            mSplash.setBackground(AppCompatResources.getDrawable(this, R.drawable.splash_screen_background));
            mSplash.setOnClickListener(QuabeVioMainActivity::ignoreView);

            if (!splashRemoved) {
                mSplash.setBackground(AppCompatResources.getDrawable(this, R.drawable.splash_screen_background));
            }

            // Whether to show the URL test panel is read in the background and applied when the
            // task completes.
            GenericAsyncTask.Companion.runAsync(this::checkUrlTestSetting, this::showUrlTestingIfNeeded);
        }

        KeyBoardEventBus.getDefault().post(new ActivityCreatedEvent(this));
        ReadingModeBus.getDefault().register(this);

        //This calls the onEvent below right now.
        onEvent(new ReadingModeEvent(readingModeUtilsCompanion.getInstance().getReadingMode().getValue().getId()));

        statusUtil.setQuabeVioRunningStatus(true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("quabevio.melvovio.DOWNLOAD_SERVICE_ACTION");

        // Create the receiver instance
        receiver = new DownloadServiceReceiver();
        // The overload with a flag exists from API 33 (Tiramisu); RECEIVER_EXPORTED lets
        // broadcasts from other apps reach the receiver, and older versions use the plain
        // overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        }
        else{
            registerReceiver(receiver, filter);
        }

        // Created last, once the drawer layout exists; onResume registers it and onPause
        // unregisters it.
        mDailyReadingController = new MainDailyReadingController(mDrawerLayout, this);
    }

    // Android is requiring that you define this so...here you are
    @Override
    public void onInit(int i) {}

    @Override
    public void onDestroy() {
        statusUtil.setQuabeVioRunningStatus(false);
        LoginEventBus.getDefault().unregister(this);
        EventBusStore.getDefault().unregister(this);

        ReadingModeBus.getDefault().unregister(this);
        DrawerEventBus.INSTANCE.getDefault().unregister(this);
        LibraryEventBus.INSTANCE.getDefault().unregister(this);
        OTURLTestEventBus.INSTANCE.getDefault().unregister(this);

        mUrlUtil = null;

        super.onDestroy();

        unregisterForExtraCoreNotifications();

        // A kill-and-restart skips the total-time accounting and the content loader call; a
        // failure in the latter is printed and ignored.
        if (!mKillAndRestart) {
            QuabeVioApplication.getInstance().handleTotalTime();
            try {
                clearContentLoader();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // When finishing, all notifications are cancelled, the activity held in
        // QuabeVioActivity.whoami is finished and the process is killed. In that case the UX bus
        // and receiver unregistration below do not run.
        if (isFinishing()) {
            ((NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE)).cancelAll();

            Activity myQuabeVioActivity = QuabeVioActivity.whoami;
            if (myQuabeVioActivity != null) {
                myQuabeVioActivity.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        UXEventBus.getDefault().unregister(this);

        unregisterReceiver(receiver);

    }

    
    private static void consumeInitResult(final Object result) {
    }


    /**
     * The library scan has finished: with initGUI the main screen completes its start as it does after the
     * init task's scan.
     */
    public void onLibraryScanComplete(boolean initGUI) {
        if (initGUI) {
            onInitComplete();
        }
    }

    /** The application this activity runs in. */
    public QuabeVioApplication getApp() {
        return (QuabeVioApplication) getApplication();
    }

    /**
     * End of startup, called by the init task or by a library scan with initGUI. It registers the
     * device for messages, handles the launch intent, grants bundled products and gives both
     * ComposeViews their content. It then opens the main web view with no document or location,
     * removes the splash and logs an anonymous session. Each call repeats all of these steps.
     */
    public void onInitComplete() {
        MessagesRepo repo = new MessagesRepo();
        repo.initializeOrUpdateDevice();

        GenericAsyncTask.Companion.runAsync(QuabeVioMainActivity::warmUpDailyReadingManager,
                QuabeVioMainActivity::consumeInitResult);
        // Recording the orientation here turns on onConfigurationChanged's orientation handling.
        prevOrientation = getResources().getConfiguration().orientation;

        // The launch intent goes through the same routing as later intents; at its end, first run
        // is started if it is pending or requested.
        onNewIntent(getIntent());

        StoreManager.getInstance().grantBundledProducts();

        MainViewKt.setMainViewJavaCompat(mMainView);
        MainViewPopupsKt.setMainViewPopupsJavaCompat(mMainViewPopups);
        BibleWebViewRepo.INSTANCE.openDocumentInMainWebView(null,null);

        removeSplash();
        // Constructing the listener registers it for HTTPAuthenticationFailed notifications; the
        // local variable is not used afterwards.
        AuthenticationFailedListener authenticationFailedListener = new AuthenticationFailedListener();

        GenericAsyncTask.Companion.runAsync(QuabeVioMainActivity::logAnonymousSessionStart,
                QuabeVioMainActivity::discardTelemetryResult);

        AudioReadingPlansUtil.getInstance().checkAndDeleteAudioCaches();

        StackLogger instance = StackLogger.getInstance();
        if (instance != null) {
            instance.logCallerMessage(" ----------------------------------------- >> end " + QuabeVioApplication.getStartupTimeSeconds() + "(sec)");
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause; onResume registers it again after super.onResume.
        mDailyReadingController.unregister();

        super.onPause();

        // While paused, the window neither resizes nor pans for the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false whatever super reports, so this activity never reports a touch as
        // consumed.
        super.onTouchEvent(ev);

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        EventLogger.start();

        EventBus2.getDefault().register(this);
    }

    @Override
    public void finish() {
        NotificationHandler.cancelAll();

        super.finish();
    }

    /**
     * Only the first matching extra is acted on: a message URL, one of three rescan reboots, a
     * reinit or generic reboot, a kill, or a help command. Otherwise the rescan flags are read and
     * a manual sync or finished storage copy is handled. A null bundle does nothing.
     */
    private void handleExtras(Bundle extras) {
        BaseActivity currentActivity = this;

        if (extras == null) {
            return;
        }

        String redirectUrl = extras.getString("com.melvovio.url");
        String nid = extras.getString("_nid");

        if (redirectUrl != null) {
            processCarnivalMessage(extras);
        } else if (extras.getBoolean(getString(R.string.library_rescan_reboot), false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("library-rescan", true);
            killAndScheduleRestart(bundle);
        } else if (extras.getBoolean(getString(R.string.reading_plan_rescan_reboot), false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("reading-plan-rescan", true);
            killAndScheduleRestart(bundle);
        } else if (extras.getBoolean(getString(R.string.reading_template_rescan_reboot), false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("reading-template-rescan", true);
            killAndScheduleRestart(bundle);
        } else if (extras.getBoolean("reinit-annotations-reboot", false)) {
            killAndScheduleRestart(new Bundle());
        } else if (extras.getBoolean("generic-reboot", false)) {
            killAndScheduleRestart(new Bundle());
        } else if (extras.getBoolean("generic-kill", false)) {
            finish();
        } else if (extras.getBoolean("execute_help_command", false)) {
            String helpUrl = extras.getString("help_command");
            if (helpUrl != null) {
                mUrlUtil.handleCustomUrl(helpUrl);
            }
        } else {
            // These are the same keys that the rescan reboots above put in their restart bundles.
            mRescanReadingPlans = extras.getBoolean("reading-plan-rescan", false);
            mRescanReadingTemplates = extras.getBoolean("reading-template-rescan", false);
            mRescanLibrary = extras.getBoolean("library-rescan", false);

            if (extras.getBoolean("sync-force-manual", false)) {
                Intent intent = new Intent(currentActivity, ManualSyncActivity.class);
                startActivity(intent);
            }

            if (extras.getBoolean("copy-complete", false)) {
                // A finished storage copy clears the copying flag and the BypassBundleComplete
                // preference, then schedules a restart.
                copying.getAndSet(false);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("BypassBundleComplete", false);
                editor.apply();

                killAndScheduleRestart(new Bundle());
            }
        }
    }

    /**
     * Only sets the flag and posts the event on the keyboard bus; the kill and restart are carried
     * out by that event's subscriber, and the flag makes onDestroy skip its normal teardown.
     */
    private void killAndScheduleRestart(Bundle bundle) {
        mKillAndRestart = true;

        KillAndRestartEvent event = new KillAndRestartEvent(bundle);
        KeyBoardEventBus.getDefault().post(event);
    }

    /**
     * Returns (level + 1) * 10 spaces: level 0 gives 10 and level 2 gives 30; level -1 gives an
     * empty string and anything lower throws NegativeArraySizeException.
     */
    public String padding(int level) {
        char[] indentation = new char[(level + 1) * 10];
        Arrays.fill(indentation, ' ');
        return new String(indentation);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventLogger.stop();

        // The content loader call runs on a new thread.
        new Thread(QuabeVioMainActivity::clearContentLoader).start();

        EventBus2.getDefault().unregister(this);

        // The download queue's pending total is zeroed and its entries cleared, each under its own
        // acquisition of the queue's lock.
        DownloadQueueState queueState = DownloadManager2.getQueueState();
        synchronized (queueState.lock) {
            queueState.pendingTotal = 0L;
        }

        DownloadQueueState queueState2 = DownloadManager2.getQueueState();
        synchronized (queueState2.lock) {
            queueState2.entries.Clear();
        }
    }

    /**
     * A long back press counts as one press of the two-press exit, so on its own it only shows the
     * warning.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
            default:
                return false;
        }
    }

    /**
     * The menu key is consumed with no action, Escape toggles the toolbar, and every other key
     * goes to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_ESCAPE:
                new MainToolbarRepo().javaCompatToggleToolbarVisibility();
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public View getLayout() {
        return mDrawerLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Billing availability is checked again on every resume, and the reading-mode theme is set
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mBillingServiceAvailable = GooglePlayBillingManager.INSTANCE.isGooglePlayBillingAvailable();

        ReadingModeUtils readingModeUtils = ReadingModeUtils.Companion.getInstance();

        setTheme(readingModeUtils.getThemeResId());

        mDailyReadingController.register(mDrawerLayout, this);

        synchronized (mStartLifeCycleLock){
            // getAndSet under the lock lets only the first resume after a create post the resume
            // tasks, 250 ms later; later resumes only reapply keep-screen-on.
            if (mStartLifeCycle.getAndSet(false)) {
                new Handler().postDelayed(this::runResumeTasks, 250L);
            } else {
                DisplayMapping.Instance().handleKeepScreenOn(this);
            }
        }
    }

    /**
     * Routes an intent in order: media player launch, product links from messages, reading plans,
     * verse of the day, then search, push and everything else. The first-run check at the end is
     * skipped whenever a branch returns early.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // See if we were called with a deep link intent
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(MediaPlayerService.Companion.getLAUNCH_MEDIA_PLAYER())) {
                // open the player
                NavUtils.showPlaybackFragment();
            }

            // product links from messages are handled here; other messages fall through to regular url handling.
            if (intent.getExtras() != null &&
                    (intent.getExtras().containsKey(MessagingIntentHandlerActivity.INTENT_TYPE_MESSAGING))) {
                // The title is URL-encoded for use in the product link; if encoding fails, the raw
                // title is kept.
                String title = intent.getExtras().getString("notification_title");

                if (title != null) {
                    try {
                        title = URLEncoder.encode(title, StandardCharsets.UTF_8.name());
                    } catch (UnsupportedEncodingException e) {
                    }
                }

                String url = intent.getExtras().getString("com.melvovio.url");
                // Only product links, for a main or split window, are handled here with the
                // notification as source; other message URLs go on to the later branches.
                if(url != null && (url.startsWith("melvovio://product/") || url.startsWith("melvovio://splitwindow/product/"))){

                    mUrlUtil.handleCustomUrl(url,
                            intent.getExtras(),
                            "message",
                            title,
                            ProductDetailSourceEnum.APP_NOTIFICATION.getAnalyticName(),
                            title);
                    return;
                }
            }

            // A plan id of 0 means the extras carry none.
            if (intent.getExtras() != null && intent.getExtras().containsKey(NrpUtil.INTENT_TYPE_NRP)) {

                Bundle b = intent.getExtras();
                long planId =  b.getLong("PLAN_ID", 0L);

                // A new-task plan intent is sent again to this activity with CLEAR_TOP and
                // IS_NEW_TASK off, so the resent intent takes the in-place branch. When the plan's
                // preferred product has document type 2 it is sent as is; otherwise the plan id is
                // stored in WebTextEngineFragment first.
                if (b.getBoolean("IS_NEW_TASK")) {
                    Intent nrpIntent = new Intent(this, QuabeVioMainActivity.class);
                    b.putBoolean("IS_NEW_TASK", false);
                    nrpIntent.putExtras(b);
                    nrpIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newTaskNRP = true;

                    ReadingPlan2 plan = ReadingPlan2.findById(planId);
                    if (plan != null) {
                        long productId = plan.getInt64AtColumnNamed("preferred_product_id");
                        otLibrary library = otLibrary.getInstance();
                        DocumentProduct product = library.getDocument(productId);
                        if (product != null && product.getDocumentType() == 2) {
                            startActivity(nrpIntent);
                            return;
                        }
                    }
                    WebTextEngineFragment.mReadingPlan = planId;
                    startActivity(nrpIntent);
                } else if(planId != 0L){
                    if (b.getBoolean("IS_NEW_TASK", false)) {
                        newTaskNRP = false;
                    }else{
                        ReadingPlan2 plan = ReadingPlan2.findById(planId);
                        if (plan != null) {
                            long productId = plan.getInt64AtColumnNamed("preferred_product_id");
                            otLibrary library = otLibrary.getInstance();
                            DocumentProduct product = library.getDocument(productId);
                            if (product != null && product.getDocumentType() == 2) {
                                AudioPlayerFragment.Companion.launchPlan(this, planId, product.GetObjectId(), "main");
                                newTaskNRP = false;
                                return;
                            } else {
                                DailyReadingManager.getInstance().startReading(planId);
                            }
                        }
                        newTaskNRP = false;
                    }
                }
            }

            // Verse-of-the-day intents use the same relaunch pattern as reading plans, and every
            // path through this branch ends intent handling.
            if (intent.getExtras() != null &&
                (intent.getExtras().containsKey(VerseOfTheDayUtil.INTENT_TYPE_VERSE_OF_THE_DAY))){
                Bundle b = intent.getExtras();
                if (b.getBoolean("IS_NEW_TASK")) {
                    Intent votdIntent = new Intent(this, QuabeVioMainActivity.class);
                    b.putBoolean("IS_NEW_TASK", false);
                    votdIntent.putExtras(b);
                    votdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(votdIntent);
                    return;
                }else {
                    // A missing timestamp reads as 0 and is replaced with the current time.
                    long timestamp = b.getLong(VerseOfTheDayAlarmReceiver.RECEIVER_TIME_STAMP);
                    if (timestamp == 0L) {
                        timestamp = System.currentTimeMillis();
                    }

                    if (UIUtils.isPhone()) {
                        VOTDLauncher.INSTANCE.launchVOTDActivity(this,
                                new VOTDScreenNavKey.VOTDMainScreen(timestamp, VOTDRepo.INSTANCE.getVOTDTranslation(), "url"));
                        return;
                    } else {
                        OpenDrawerEvent2 drawerEvent = new OpenDrawerEvent2(
                                new VOTDScreenNavKey.VOTDMainScreen(timestamp, VOTDRepo.INSTANCE.getVOTDTranslation(), "url")
                        );
                        mDrawerLayout.openDrawer(GravityCompat.START);
                        UXEventBus.getDefault().post(drawerEvent);
                        return;
                    }
                }
            }

            // The query is parsed as a verse location and opened in the document the main web view
            // already shows, or the library's default document when it shows none; with neither,
            // nothing opens.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getExtras().getString(SearchManager.QUERY);
                otVerseLocation loc = otVerseLocation.parse(new TextString(query));
                DocumentProduct doc = null;
                BibleWebViewRepo repo = BibleWebViewRepo.INSTANCE;
                VerseLocationWebViewData verseLocationWebViewData = repo.getMainWebViewData().getValue().getVerseLocationWebViewData();
                if (verseLocationWebViewData != null) {
                    doc = verseLocationWebViewData.getDoc();
                } else {
                    doc = otLibrary.getInstance().getDefaultDocument();
                }
                if (doc != null) {
                    repo.openDocumentInMainWebView(doc, loc);
                }
            } else {
                String action = intent.getAction();
                // The push payload is JSON in "com.parse.Data"; a url inside its "ot_p" object is
                // sent again to this activity as a HANDLE_PUSH_URL intent, and any missing level
                // stops without action.
                if ((action != null) && "PARSE_PUSH_ACTION".contains(intent.getAction())) {
                    String data = intent.getExtras().getString("com.parse.Data", "");
                    String parse_data = Json.get(data, "ot_p");
                    if (parse_data != null) {
                        String url = Json.get(parse_data, "url");
                        if (url != null) {

                            Intent redirectIntent = new Intent(this, QuabeVioMainActivity.class);
                            redirectIntent.setAction(HANDLE_PUSH_URL);
                            redirectIntent.putExtra("push_url", url);
                            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            startActivity(redirectIntent);
                        }
                    }
                } else if ((intent.getAction() != null) && HANDLE_PUSH_URL.contains(intent.getAction())) {
                    String push_url = intent.getExtras().getString("push_url");
                    mUrlUtil.handleCustomUrl(push_url, null, "message");
                } else {
                    // All other intents: the extras are handled first (reboots, rescans, help),
                    // then the intent data is decoded and passed on as a URL.
                    handleExtras(intent.getExtras());
                    Uri data = intent.getData();
                    // An intent without data passes an empty URL to the handler.
                    String url = data == null ? "" : Uri.decode(data.toString());
                    mUrlUtil.handleCustomUrl(url, intent.getExtras());
                }
            }
        }

        // First run starts when it is not completed or is requested again; REORDER_TO_FRONT brings
        // an existing FirstRunActivity forward instead of stacking another.
        if (!FirstRunUtil.Companion.getNewFirstRunCompleted() || FirstRunUtil.Companion.shouldRunFirstRun()) {
            Intent firstRunIntent = new Intent(this, FirstRunActivity.class);
            firstRunIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.startActivity(firstRunIntent);
        }
    }

    /**
     * Clears the image loader's memory cache when both the loader and its cache exist, then tells
     * the user.
     */
    @Override
    public void onLowMemory(){
        super.onLowMemory();

        // Clear the image memory cache.
        ImageLoader imageLoader = Coil.imageLoader(this);
        MemoryCache memoryCache = imageLoader == null ? null : imageLoader.getMemoryCache();
        if (memoryCache != null) {
            memoryCache.clear();
        }

        Toast.makeText(this, "Entering Low Memory State.", Toast.LENGTH_LONG).show();
    }

    /**
     * runOnUiThread runs the call at once when it is already on the main thread, as with the call
     * from onCreate, and posts it otherwise.
     */
    @Subscribe
    public void onEvent(ReadingModeEvent r) {
        runOnUiThread(this::enableEdgeToEdge);
    }

    @Subscribe
    public void onEvent(DrawerWasClosed event) {
        hideDrawerNavFragment();
    }

    /**
     * The dialog cannot be cancelled, so the user must answer it; Yes runs resetLibrary and No
     * does nothing.
     */
    @Subscribe
    public void onEvent(PromptUserToTurnOnAutomaticDownloadsEvent event){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.main_app_turn_on_autodownload_01))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.yes), QuabeVioMainActivity::resetLibrary)
                .setNegativeButton(getString(R.string.no), QuabeVioMainActivity::ignoreDialogClick);
        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Every action mode that the window starts is replaced with an EmptyActionMode wrapping the
     * given callback.
     */
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {

        return new EmptyActionMode(callback);
    }

    private void enableEdgeToEdge() {
        super.edgeToEdge();
    }

    /**
     * Forces a non-fullscreen window only when setting 191 is off and the splash is gone; while
     * the splash shows, the window is always fullscreen.
     */
    public void handleFullscreen() {

        boolean hideActionBar = SettingsManager.getInstance().getBool(191, false);

        if (!hideActionBar && splashRemoved) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The splash is hidden only once, but every call still runs the rating-config task, unlocks
     * the drawer and updates the orientation-dependent views.
     */
    public void removeSplash() {
        if (!splashRemoved) {
            mSplash.setVisibility(View.GONE);
            splashRemoved = true;
            ResizeMainActivityTransparentActivity.Companion.launchIfNeeded(this);
        }

        String check_url = getResources().getString(R.string.appirater_config_url);
        AppiraterUpdateTask appiraterUpdateTask = new AppiraterUpdateTask();
        appiraterUpdateTask.execute(check_url);

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        updateViewsForOrientationChange();
    }

    // keeps track of what view should take focus for back button on twice back button press, then
    // close the app
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside a popup, each touch records the focus used by back handling: 2 when the raw
        // touch point lies in the split window's bounds, 1 otherwise. The point is tested as a
        // zero-size rect.
        if (!MainViewBackHandler.INSTANCE.getInPopup()) {
            Rect popupRect = new Rect(ev.getRawX(), ev.getRawY(), ev.getRawX(), ev.getRawY());
            Rect splitRect = MainViewBackHandler.INSTANCE.getSplitWindowBounds();

            if (splitRect.overlaps(popupRect)) {
                MainViewBackHandler.INSTANCE.setLastViewFocus(2);
            } else {
                MainViewBackHandler.INSTANCE.setLastViewFocus(1);
            }
        }

        // Pass the event to the super activity, allowing us to still handle existing touch events
        return super.dispatchTouchEvent(ev);
    }

    public void setHasShownContentErrorDialog(boolean has_dialog_shown) {
        this.hasShownContentErrorDialog = has_dialog_shown;
    }

    public boolean hasShownContentErrorDialog() {
        return hasShownContentErrorDialog;
    }

    /**
     * On an HTTP authentication failure while an account is logged in, it posts the error dialog
     * to the main thread; every notification, matched or not, also goes to the base handler.
     */
    public class AuthenticationFailedListener extends OTBaseObject {

        @Override
        public void HandleNotification(OTBaseObject source, String key, OTBaseObject data) {
            if ((key.compareTo("HTTPAuthenticationFailed") == 0) && MelvoVioAccountManager.getInstance().isLoggedIn()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> AuthenticationErrorManager.getInstance().showDialog(QuabeVioMainActivity.this));
            }

            super.HandleNotification(source, key, data);
        }

        public AuthenticationFailedListener() {
            // Registers with the notification center at construction, so creating the object is
            // what makes it listen.
            otNotificationCenter.Instance().RegisterObjectForNotification(this, "HTTPAuthenticationFailed");
        }
    }

    public void ClearOpenVerseLoc() {
        openLocation = null;
    }

    public otVerseLocation GetOpenVerseLoc() {
        return openLocation;
    }

    public ToolBarContainer getSplitToolBarContainer() {
        return null;
    }

    // Popup API of the main screen that the older views call: one full-screen overlay holds the
    // popups (it lets touches through while it is empty); the overlay last given a popup is the
    // active one.
    private PopupWindowOverlay mPopupWindowOverlay;

    /**
     * Created on first use and added over the content at full size; each popup method below goes
     * through this getter, so the first popup creates the overlay.
     */
    public PopupWindowOverlay getPopupWindowOverlay() {
        if (mPopupWindowOverlay == null) {
            mPopupWindowOverlay = new PopupWindowOverlay(this, new MainScreenPopupLayoutManager(this, this));
            addContentView(mPopupWindowOverlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mPopupWindowOverlay;
    }

    public RelativeLayout getActivePopupOverlay() {
        return active_popup_overlay;
    }

    public void setActivePopupOverlay(RelativeLayout overlay) {
        active_popup_overlay = overlay;
    }

    public void setPopupText(String text) {
        getPopupWindowOverlay().setPopupText(text);
    }

    public void onShowMenu(RelativeLayout layout, Fragment fragment) {
        getPopupWindowOverlay().onShowMenu(layout, fragment);
    }

    public void onHideMenu(RelativeLayout layout, Fragment fragment) {
        getPopupWindowOverlay().onHideMenu(layout, fragment);
    }

    // Handlers the engine's hyperlinks post to (AndroidTextEngineManager, AndroidFileHandler).
    private final Handler mHyperLinkPopupHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A popup gets the edit anchor type only when note edit buttons are requested and
            // there is a note to edit; every other popup gets the text engine type. The anchor
            // view is constructed and not kept here.
            if (msg.obj instanceof AndroidTextEngineManager.PopupData) {
                AndroidTextEngineManager.PopupData data = (AndroidTextEngineManager.PopupData) msg.obj;
                int type = data.includeNoteEditButtons && data.noteToEdit != null
                        ? PopupAnchorView.TEXT_EDIT : PopupAnchorView.TEXT_ENGINE;
                new PopupAnchorView(type, QuabeVioMainActivity.this, getPopupWindowOverlay(), data.sourceTextEngine,
                        data.x, data.y, data.width, data.height, data.hyperlink);
            }
        }
    };

    /**
     * Morph popups always use the text engine anchor type.
     */
    private final Handler mHyperLinkPopupMorphHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof AndroidTextEngineManager.MorphPopupData) {
                AndroidTextEngineManager.MorphPopupData data = (AndroidTextEngineManager.MorphPopupData) msg.obj;
                new PopupAnchorView(PopupAnchorView.TEXT_ENGINE, QuabeVioMainActivity.this, getPopupWindowOverlay(),
                        data.sourceTextEngine, data.x, data.y, data.width, data.height, data.hyperlink);
            }
        }
    };

    /**
     * Opens the URL string with whatever app handles ACTION_VIEW; if starting fails, for example
     * when no app handles it, the URL is shown in a toast instead.
     */
    private final Handler mHyperLinkVideoHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof String) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
                } catch (Exception e) {
                    Toast.makeText(QuabeVioMainActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Decodes the image's source bytes and shows them in a dialog; when the data can't be decoded
     * the bitmap is null and nothing is shown.
     */
    private final Handler mHyperLinkImageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof otImage) {
                otImage img = (otImage) msg.obj;
                Bitmap bitmap = BitmapFactory.decodeByteArray(img.GetSourceData(), 0, img.GetSourceDataLen());
                if (bitmap != null) {
                    ImageView imageView = new ImageView(QuabeVioMainActivity.this);
                    imageView.setImageBitmap(bitmap);
                    new AlertDialog.Builder(QuabeVioMainActivity.this).setView(imageView).show();
                }
            }
        }
    };

    // Opens a file the old store downloaded (an OpenFileEvent) in the event's window.
    private final Handler mOpenFileHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The document opens only when the file name maps to a library document and the
            // event's window is a WebTextEngineFragment; otherwise the message is dropped.
            if (msg.obj instanceof OpenFileEvent) {
                OpenFileEvent event = (OpenFileEvent) msg.obj;
                DocumentProduct doc = otLibrary.getInstance().getDocumentByFileName(new TextString(event.getFileName()));
                Fragment fragment = FragmentStackManager.Instance().getFragment(event.getWindowId());
                if (doc != null && fragment instanceof WebTextEngineFragment) {
                    ((WebTextEngineFragment) fragment).OpenDocumentInWindow(doc, event.getWindowId(), null);
                }
            }
        }
    };

    /**
     * Each getter returns the same handler every time; all five handlers are bound to the main
     * looper, so messages posted from any thread are handled on the main thread.
     */
    public Handler getOpenFileHandler() {
        return mOpenFileHandler;
    }

    public Handler getHyperLinkPopupHandler() {
        return mHyperLinkPopupHandler;
    }

    public Handler getHyperLinkPopupMorphHandler() {
        return mHyperLinkPopupMorphHandler;
    }

    public Handler getHyperLinkVideoHandler() {
        return mHyperLinkVideoHandler;
    }

    public Handler getHyperLinkImageHandler() {
        return mHyperLinkImageHandler;
    }

    /** Puts the text on the system clipboard. */
    public void copyToClipBoard(String text) {
        TextUtils.INSTANCE.copyToClipboard(this, text);
    }

    /** Opens the support email with the diagnostics (settings' "Request Help"). */
    public void sendFeedbackEmail() {
        SupportEmailUtil.INSTANCE.sendFeedbackEmail(this);
    }
}
