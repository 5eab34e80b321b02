/*
 * Decides whether a back press is consumed by a popup, the drawer or one of two reader panes, and
 * returns true when it is handled. The state is shared through a singleton, so callers must set
 * mDrawerFragment, inPopup, lastViewFocus and splitBackPressed before onBackPressed runs.
 */
package quabevio.melvovio.fragments.main.util

import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.fragments.drawer.DrawerFragment2
import quabevio.melvovio.fragments.drawer.views.navigation.DrawerScreenNavKey
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo

object MainViewBackHandler {
    var mDrawerFragment: DrawerFragment2? = null
    /**
     * While this is true, every back press is reported as handled and nothing navigates.
     */
    var inPopup: Boolean = false
    // Main View (or View 1) vs Split View (or View 2)
    var lastViewFocus = 1
    /**
     * The split pane supplies this callback. The default returns false, so with no split pane the
     * press is only handled by the main view's history.
     */
    var splitBackPressed: () -> Boolean = { false }

    private fun handleMainViewBack(): Boolean {
        with(BibleWebViewRepo.mainWebViewData.value.readerCoreInterface) {
            // Goes back only when a reader core interface exists and it reports history. Otherwise
            // it returns false so another pane can try.
            if (this != null && CanGoBack()) {
                GoBack()
                return true
            }
        }
        return false
    }

    private fun handleSplitViewBack(): Boolean {
        return splitBackPressed()
    }

    fun onBackPressed(): Boolean {
        if (inPopup) {
            return true
        } else {
            mDrawerFragment?.let {
                if (it.drawerIsOpen) {
                    // In an open drawer, a nested screen pops one step and only the top drawer
                    // screen closes the drawer. In both cases the press counts as handled.
                    if (mDrawerFragment?.mNav3Controller?.backStack?.last() !is DrawerScreenNavKey.MainDrawerScreen) {
                        mDrawerFragment?.mNav3Controller?.onBack?.invoke()
                    } else {
                        mDrawerFragment?.closeDrawer()
                    }
                    return true
                }
            }
            // The focused pane tries first and the other pane is the fallback. For example, with
            // focus 2 and splitBackPressed returning false, the main view's history is tried next.
            // Any value other than 1 counts as split focus.
            return when (lastViewFocus) {
                1 -> {
                    val result = handleMainViewBack()
                    if (!result) {
                        handleSplitViewBack()
                    } else {
                        result
                    }
                }

                else -> {
                    val result = handleSplitViewBack()
                    if (!result) {
                        handleMainViewBack()
                    } else {
                        result
                    }
                }
            }
        }
    }

    var splitWindowBounds: Rect = Rect.Zero

}
