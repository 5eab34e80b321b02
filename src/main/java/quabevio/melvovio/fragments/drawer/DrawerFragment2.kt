/*
 * Hosts the side drawer's Compose navigation inside a fragment and keeps the drawerIsOpen flag in
 * step with a MainDrawerLayout that it opens and closes. onCreate obtains the view model,
 * onViewCreated wires the view model's callbacks, builds a remembered back stack with a
 * Nav3Controller, and registers on four event buses, which onDestroyView unregisters.
 * setDrawerLayout attaches the layout, a swipe-to-dismiss rule and a listener that re-posts open
 * and close changes on DrawerEventBus. Toggle, open and close events arrive through the buses, and
 * each one writes the same flag that the listener also sets.
 */
package quabevio.melvovio.fragments.drawer

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.UXControl.events.UXEventBus
import quabevio.melvovio.UXControl.events.UXToggleDrawerEvent
import quabevio.melvovio.common.navigation.Nav3Controller
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModelFactory
import quabevio.melvovio.fragments.drawer.views.navigation.DrawerNavigation
import quabevio.melvovio.fragments.drawer.views.navigation.DrawerScreenNavKey
import quabevio.melvovio.fragments.drawer.views.navigation.PhoneDrawerNavTo
import quabevio.melvovio.fragments.drawer.views.navigation.TabletDrawerNavTo
import quabevio.melvovio.fragments.vvotd.navigation.VOTDScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.UIUtils
import quabevio.melvovio.util.events.ReadingModeBus
import quabevio.melvovio.views.MainDrawerLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DrawerFragment2 : Fragment(), IDrawerWidthUpdatable {

    companion object {
        /** Taps on the view do nothing of their own (they stop at it). */
        @JvmStatic
        fun handleClick(view: View) {}

        /** The delayed part of closeDrawer: the drawer layout itself closes. */
        @JvmStatic
        fun refreshDrawer(fragment: DrawerFragment2) {
            // A companion function can read this private field; if setDrawerLayout was never
            // called, the call does nothing.
            fragment.mDrawerLayout?.closeDrawer(Gravity.START)
        }
    }

    /**
     * Stays null until setDrawerLayout runs, so every use goes through ?. and is skipped until
     * then.
     */
    private var mDrawerLayout: MainDrawerLayout? = null

    private lateinit var mDrawerItemsViewModel: DrawerViewModel
    private var mComposeView: ComposeView? = null
    /**
     * Assigned during composition in onViewCreated, so it stays null until the Compose content
     * first composes.
     */
    var mNav3Controller: Nav3Controller? = null
        private set
    private val mainHandler = Handler(Looper.getMainLooper())
    private var onDrawerOpenedRunnable: Runnable? = null

    /**
     * Works in two steps: first it resizes the fragment's view to the computed drawer width and
     * clears the flag, then 200 ms later refreshDrawer closes the layout.
     */
    fun closeDrawer() {
        // If the drawer is already marked closed, nothing is resized and no close is scheduled.
        if (!this.drawerIsOpen) return

        val newWidth: Float = DrawerLayoutUtil.calculateDrawerWidth()

        view?.layoutParams?.width = newWidth.toInt()
        view?.invalidate()
        drawerIsOpen = false

        // Close the drawer itself after a short delay
        Handler().postDelayed({
            refreshDrawer(this)
        }, 200L)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The view model must exist before onViewCreated and setDrawerLayout, because both read
        // this lateinit field.
        mDrawerItemsViewModel = ViewModelProvider(this, DrawerViewModelFactory()).get(DrawerViewModel::class.java)

        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view: View = inflater.inflate(R.layout.fragment_drawer_compose, container, false)

        return view
    }

    override fun onDestroyView() {
        // Each register in onViewCreated is paired with an unregister here, so a recreated view
        // can register again; greenrobot EventBus throws if the same subscriber is registered
        // twice.
        EventBus.getDefault().unregister(this)
        UXEventBus.getDefault().unregister(this)
        ReadingModeBus.getDefault().unregister(this)
        DrawerEventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * This state is shared: the bus handlers, closeDrawer and the DrawerListener write it, and the
     * view model lambda and the swipe rule read it.
     */
    var drawerIsOpen: Boolean = false
        private set

    @Subscribe
    fun onEvent(e: UXToggleDrawerEvent) {
        // The toggle is decided by the local flag, not by the layout, and the flag flips even when
        // mDrawerLayout is still null.
        if (this.drawerIsOpen) {
            mDrawerLayout?.closeDrawer(Gravity.START)
            drawerIsOpen = false
        } else {
            mDrawerLayout?.openDrawer(Gravity.START)
            drawerIsOpen = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        mComposeView = view.findViewById(R.id.compose_world)

        // Capture activity context for use in compose lambda
        val activity = this.activity

        // The lambda is evaluated each time it is called, so it returns the current on-screen
        // position; it returns [0, 0] when mComposeView is null.
        mDrawerItemsViewModel.getDrawerItemsViewLocation = { 
            val location = IntArray(2)
            mComposeView?.getLocationOnScreen(location)
            location
        }

        // The lambda reads the flag live rather than copying its value at this point.
        mDrawerItemsViewModel.isDrawerOpen = { drawerIsOpen }

        // The view model is passed as a View.OnLayoutChangeListener, so it is notified each time
        // this view lays out.
        view.addOnLayoutChangeListener(mDrawerItemsViewModel)

        // Setup Navigation 3 for Compose content
        mComposeView?.setContent {
            QuabeVioTheme {
                // Create back stack with drawer main screen
                val backStack = remember { mutableStateListOf<NavKey>(DrawerScreenNavKey.MainDrawerScreen) }

                // Safe pop back - only pop if there are multiple screens in the stack
                val onBackClick: () -> Boolean = remember<() -> Boolean> {
                    {
                        // The root entry is never popped: at depth 1 this returns false and the
                        // stack is left unchanged.
                        if (backStack.size > 1) {
                            backStack.removeLastOrNull()
                            true
                        } else {
                            false
                        }
                    }
                }

                // Create Nav3Controller
                val onNavigate: (NavKey) -> Unit = remember<(NavKey) -> Unit> { { backStack.add(it) } }
                // This runs on every recomposition, but it wraps the same remembered stack and
                // lambdas each time.
                mNav3Controller = Nav3Controller(
                    backStack = backStack,
                    onNavigate = onNavigate,
                    onBack = onBackClick
                )

                // Render the drawer navigation
                if (activity != null) {
                    mNav3Controller?.let { nav3Controller ->
                        Box(
                            modifier = Modifier.safeDrawingPadding(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The tablet variant gets the controller so it can navigate inside the
                            // drawer; the phone variant receives only the activity.
                            val navTo = if (UIUtils.isTablet()) {
                                TabletDrawerNavTo(activity, nav3Controller)
                            } else {
                                PhoneDrawerNavTo(activity)
                            }
                            // Adapts the Boolean-returning back handler to the Unit callback type
                            // that DrawerNavigation expects.
                            val onDrawerBackClick: () -> Unit = remember<() -> Unit> { { onBackClick() } }
                            DrawerNavigation(
                                mDrawerItemsViewModel,
                                navTo,
                                backStack,
                                onNavigate,
                                onDrawerBackClick
                            )
                        }
                    }
                }
            }
        }

        // Consume clicks on the drawer background
        view.setOnClickListener { }

        // The eventBus can receive broadcast messages
        // App-level bus (singleton)
        EventBus.getDefault().register(this)
        // Drawer-specific bus for drawer state events
        DrawerEventBus.getDefault().register(this)
        // UX bus for drawer toggle events
        UXEventBus.getDefault().register(this)
        ReadingModeBus.getDefault().register(this)
    }

    fun setDrawerLayout(drawerLayout: MainDrawerLayout) {
        mDrawerLayout = drawerLayout
        mDrawerLayout?.touchInAnnotationSubList = mDrawerItemsViewModel::touchInAnnotationSubList
        mDrawerLayout?.canSwipeToDismiss = setCanSwipeToDismiss@{ touchX: Int, touchY: Int ->
            // On the VOTD screen, only allow swipe-to-dismiss for touches outside the drawer content
            if (drawerIsOpen) {
                // Reads the top of the back stack to find the screen currently shown.
                val currentScreen = mNav3Controller?.backStack?.last()
                if (currentScreen is VOTDScreenNavKey.VOTDMainScreen) {
                    val visibleRect = Rect()
                    mComposeView?.getGlobalVisibleRect(visibleRect)
                    // Rect.contains includes the left and top edges but not the right and bottom.
                    // With a visible rect of (0,0)-(800,2000), a touch at (900,500) returns true,
                    // so a swipe may dismiss, while a touch at (400,500) returns false.
                    return@setCanSwipeToDismiss !visibleRect.contains(touchX, touchY)
                }
            }
            // Swipe-to-dismiss is allowed when the drawer is closed or another screen is on top.
            true
        }

        mDrawerLayout?.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                // Setting the flag here keeps it correct when the user opens the drawer by gesture
                // rather than through an event.
                drawerIsOpen = true
                // Execute any pending runnable
                onDrawerOpenedRunnable?.let {
                    // Posting the runnable defers it to a later main-looper pass, and clearing the
                    // field makes it run only once.
                    mainHandler.post(it)
                    onDrawerOpenedRunnable = null
                }
                // Other drawer code learns of the change through DrawerEventBus.
                DrawerEventBus.getDefault().post(DrawerWasOpened())
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerIsOpen = false
                DrawerEventBus.getDefault().post(DrawerWasClosed())
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    override fun updateDrawerWidth() {
        val newWidth: Float = DrawerLayoutUtil.calculateDrawerWidth()
        // Returns without any change if the fragment has no view yet.
        val drawerViewLayout: ViewGroup.LayoutParams = this.view?.layoutParams ?: return
        drawerViewLayout.width = newWidth.toInt()
    }

    @Subscribe
    fun onEvent(event: OpenDrawerEvent2) {
        // Handle OpenDrawerEvent2 - navigate to the event's key and open the drawer
        mNav3Controller?.onNavigate?.invoke(event.navKey)
        // The key is navigated to before the drawer opens; if the Compose content has not yet set
        // up the controller, only the open happens.
        mDrawerLayout?.openDrawer(Gravity.START)
        drawerIsOpen = true
    }

    @Subscribe
    fun onEvent(event: CloseDrawerEvent) {
        // Handle CloseDrawerEvent - close the drawer
        mDrawerLayout?.closeDrawer(Gravity.START)
        // Unlike closeDrawer, this closes at once, with no width change and no delay.
        drawerIsOpen = false
    }
}
