package quabevio.melvovio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.preference.PreferenceManager;

import quabevio.melvovio.billing.IabDelegate;
import quabevio.melvovio.dataStore.QuabeVioDataStore;
import quabevio.melvovio.util.UIUtils;

import com.melvovio.bible.analytics.AnalyticTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The application: counts the runs (TimesRanTracker), notes the start time, the system language,
 * whether this is a new version and whether the data folder can be used, and answers the app-wide
 * questions (tablet, network, new version, ids) callers ask.
 */
public class QuabeVioApplication extends Application {

    private static final String KEY_LAST_VERSION_CODE = "KEY_LAST_VERSION_CODE";
    private static final String KEY_INSTALLATION_ID = "KEY_INSTALLATION_ID";
    private static final String KEY_TOTAL_TIME = "KEY_TOTAL_TIME";

    public static QuabeVioApplication instance;

    /** Set in onCreate: false when the app's data folder can't be opened for the database files. */
    public static boolean canOpenDbFile = false;

    /** The device language at start, before any in-app change. */
    public static Locale sSystemLanguage;

    /** elapsedRealtime at onCreate. */
    private static long sStartTime;

    /** Main-thread handler for the legacy Subject callbacks. */
    public Handler mHandler;

    /** The download message bus the download screens attach to. */
    public final quabevio.melvovio.messaging.MessageBus messageBus = new quabevio.melvovio.messaging.MessageBus();

    private boolean mSetUp = false;
    private boolean mCoreDataInitialized = false;
    private boolean mNewVersion = false;
    private final AtomicLong mNextUID = new AtomicLong(System.currentTimeMillis());
    private AnalyticTracker mTracker;

    public static QuabeVioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sStartTime = SystemClock.elapsedRealtime();
        sSystemLanguage = Locale.getDefault();
        mHandler = new Handler(Looper.getMainLooper());

        registerActivityLifecycleCallbacks(TimesRanTracker.getInstance());
        ApplicationStart.onCreate(this);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mNewVersion = prefs.getInt(KEY_LAST_VERSION_CODE, -1) != BuildConfig.VERSION_CODE;
        if (mNewVersion) {
            prefs.edit().putInt(KEY_LAST_VERSION_CODE, BuildConfig.VERSION_CODE).apply();
        }

        File dataDir = getFilesDir();
        canOpenDbFile = dataDir != null && (dataDir.isDirectory() || dataDir.mkdirs()) && dataDir.canWrite();
    }

    /**
     * Sets up the core engine (object graph, core log) once per process; the launcher calls it
     * before it opens the main screen, and the database optimization screen before it is skipped.
     */
    public synchronized void initializeCoreDataOnFirstLaunchIfNeeded() {
        if (mCoreDataInitialized) {
            return;
        }
        mCoreDataInitialized = true;
        ApplicationStart.initializeCoreData(this);
    }

    /**
     * Called by the main activity at the start of its startup logic.
     */
    public void setup() {
        mSetUp = true;
    }

    public boolean isSetUp() {
        return mSetUp;
    }

    public static void initScreen(QuabeVioApplication app) {
        UIUtils.initScreenDimensions(app);
    }

    /** Seconds since the application was created. */
    public static double getStartupTimeSeconds() {
        return (SystemClock.elapsedRealtime() - sStartTime) / 1000.0;
    }

    /** Adds this run's time, in seconds, to the total time the app has been used. */
    public void handleTotalTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long total = prefs.getLong(KEY_TOTAL_TIME, 0L) + (long) getStartupTimeSeconds();
        prefs.edit().putLong(KEY_TOTAL_TIME, total).apply();
    }

    /** True on the first launch after an install or an update. */
    public boolean isNewVersion() {
        return mNewVersion;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTablet() {
        Configuration config = instance.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    public static boolean isHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** A random id made on first use and kept for the life of the install. */
    public static synchronized String getInstallationId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        String id = prefs.getString(KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        return id;
    }

    public boolean networkConnected() {
        return hasTransport(-1);
    }

    public boolean wifiConnected() {
        return hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    private boolean hasTransport(int transport) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return false;
        }
        if (transport < 0) {
            return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return caps.hasTransport(transport);
    }

    /** A new id, unique within this process. */
    public long createUID() {
        return mNextUID.incrementAndGet();
    }

    public synchronized AnalyticTracker getTracker() {
        if (mTracker == null) {
            mTracker = new AnalyticTracker(this);
        }
        return mTracker;
    }

    /** The in-app billing delegate (a stand-in: in-app purchase is not supported). */
    public IabDelegate getIabDelegate() {
        return new IabDelegate();
    }

    public DataStore<Preferences> getQuabeVioDataStore() {
        return new QuabeVioDataStore(this).getDataStore();
    }

    /** The last search of each window (its engine and results), kept while the app runs. */
    private final Map<Integer, Object> mSearchEngines = new HashMap<>();
    private final Map<Integer, Object> mSearchResults = new HashMap<>();

    /** Keeps the window's search engine and result set so the search screen can show them again. */
    public synchronized void SaveSearchDataForWindow(Object searchEngine, Object resultSet, int windowId) {
        mSearchEngines.put(windowId, searchEngine);
        mSearchResults.put(windowId, resultSet);
    }

    /** The window's kept search engine (a core.otBook.search.SearchEngine), or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T GetCachedSearchEngineForWindow(int windowId) {
        return (T) mSearchEngines.get(windowId);
    }

    /** The window's kept result set (a core.otBook.search.otSearchResultSet), or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T GetCachedSearchResultsForWindow(int windowId) {
        return (T) mSearchResults.get(windowId);
    }
}
