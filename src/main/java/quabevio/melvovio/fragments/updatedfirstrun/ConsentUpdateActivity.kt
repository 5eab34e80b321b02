/*
 * Runs the consent pages inside a navigation host and keeps them up until a FinishConsentEvent
 * arrives on the first-run bus. onCreate locks the orientation, applies the reading-mode theme,
 * inflates the phone or tablet layout, and pads the root for system bars. It then registers this
 * activity on the first-run bus and the IAP bus, and installs the consent navigation graph.
 * onDestroy undoes both registrations, and bus is lateinit, so onDestroy depends on onCreate
 * having assigned it. Back presses send the task to the background instead of leaving the flow.
 */
package quabevio.melvovio.fragments.updatedfirstrun

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import quabevio.melvovio.R
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate
import quabevio.melvovio.fragments.main.repo.MainViewFirstLaunchRepo
import quabevio.melvovio.fragments.updatedfirstrun.events.FinishConsentEvent
import quabevio.melvovio.fragments.updatedfirstrun.events.FirstRunEventBus
import quabevio.melvovio.fragments.updatedfirstrun.util.FirstRunUtil
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.util.ReadingModeUtils
import quabevio.melvovio.util.UIUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import unnamed.SettingsManager
import unnamed.ConsentSettings as TrustRegionData

class ConsentUpdateActivity : FragmentActivity() {
    /**
     * Root of the inflated layout; lateinit, so adjustContainerHeight must not run before onCreate
     * assigns it.
     */
    private lateinit var mFrameLayout: ViewGroup
    /**
     * Stays portrait until onCreate reads the real configuration orientation.
     */
    private var mInitialOrientation = Configuration.ORIENTATION_PORTRAIT
    private lateinit var bus: EventBus

    private fun selectNavigation() {
        // The "as" cast throws if nothing at that id is a NavHostFragment, including when the
        // lookup returns null.
        val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment

        // The callback is created enabled, so it takes back presses that reach the activity level;
        // moveTaskToBack(true) backgrounds the whole task rather than finishing the consent
        // screen.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                moveTaskToBack(true)
            }
        })

        val graphInflater = host.navController.navInflater
        val graph = graphInflater.inflate(R.navigation.consent_navigation)
        host.navController.graph = graph
    }

    /**
     * Caps the container so it fits the display, changing it only when the laid-out height is
     * larger. Example: a 1920px display, a height of 2000 and 60dp worth 180px at density 3 give
     * 1740. The MATCH_PARENT and WRAP_CONTENT constants are negative, so they are never changed.
     */
    fun adjustContainerHeight() {
        val lp: ViewGroup.LayoutParams = mFrameLayout.layoutParams
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val heightPixels = metrics.heightPixels
        if (lp.height > heightPixels) {
            lp.height =
                heightPixels - UIUtils.convertDpToPixels(60f).toInt()
            mFrameLayout.layoutParams = lp
        }
    }

    /**
     * Phones are always portrait; tablets keep the orientation they started in, and any other
     * orientation value leaves the request unchanged.
     */
    fun forceOrientation() {
        if (UIUtils.isPhone()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        if (mInitialOrientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (mInitialOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun fullScreen(force: Boolean) {
        // Full screen when stored setting 191 is on or when forced
        val isFullScreen =
            (SettingsManager.getInstance().getBoolean(191, false)
                    || force)
        if (isFullScreen) {
            // The opposite flag is cleared first so the window never carries both fullscreen flags
            // at once.
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            this.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is transparent in both modes, and the lambda uses the app's reading mode
        // rather than the system setting to pick light or dark bar icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                Color.Transparent.toArgb(),
                Color.Transparent.toArgb()
            ) { ReadingModeUtils.getInstance().isDarkMode() }
        )
        mInitialOrientation = resources.configuration.orientation
        forceOrientation()
        // setTheme must come before setContentView so the inflated layout uses it; if it fails,
        // the error is logged and the manifest theme stays.
        try {
            val currentTheme = ReadingModeUtils.getInstance().getThemeResId()
            setTheme(currentTheme)
        } catch (e: Throwable) {
            CrashlyticsDelegate.logException(e)
        }

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater: LayoutInflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mFrameLayout = if (UIUtils.isPhone()) {
            inflater.inflate(R.layout.activity_first_run, null) as ViewGroup
        } else {
            inflater.inflate(R.layout.activity_first_run_tablet, null) as ViewGroup
        }
        setContentView(mFrameLayout)
        mFrameLayout.background = getDrawable(R.drawable.splash_screen_background)

        // Under edge-to-edge, this padding keeps content clear of the system bars and the display
        // cutout; returning the insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(mFrameLayout) { v, insets ->
            val sysBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
                        or WindowInsetsCompat.Type.navigationBars()
                        or WindowInsetsCompat.Type.displayCutout()
            )
            v.setPadding(sysBars.left, sysBars.top, sysBars.right, sysBars.bottom)
            insets
        }

        setTitle("title")
        window.statusBarColor = getColor(R.color.black)
        bus = FirstRunEventBus.getDefault()
        bus.register(this)
        EventBusIap.getDefault().register(this)
        selectNavigation()

        // The callback is passed to runOnUiThread, so the loaded settings reach TrustRegionHolder
        // on the main thread.
        TrustRegionData.loadAsync { data ->
            runOnUiThread { TrustRegionHolder.invoke_3(data) }
        }

        // One-shot listener: it removes itself on the first layout pass, so the height cap runs
        // once, after the container has a size.
        mFrameLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v?.removeOnLayoutChangeListener(this)
                adjustContainerHeight()
            }
        })
    }

    public override fun onDestroy() {
        EventBusIap.getDefault().unregister(this)
        super.onDestroy()
        fullScreen(false)
        bus.unregister(this)
    }

    @Subscribe
    fun onEvent(event: FinishConsentEvent) {
        // Called before finish; its return value is not used.
        MainViewFirstLaunchRepo.getNextFirstLaunchAction()
        finish()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        // Flags the first run as suspended whenever state is saved, for example before going to
        // the background.
        FirstRunUtil.firstRunSuspended = true
        super.onSaveInstanceState(outState)
    }
}
