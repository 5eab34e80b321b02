/*
 * Shows the annotation tag screens in a ComposeView whose navigation is driven by tagBackStack.
 * The composable pushes keys through onNavigate and sends its back action to onBackPressed, so the
 * in-screen back and the host's back button take one path.
 */
package quabevio.melvovio.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigation
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The annotation tags (the tag list of the annotation screens) as a legacy fragment, for the
 * drawer and My Stuff. Its argument "WindowID" is the annotation window. Back on its first screen
 * pops the fragment.
 */
class TagsFragment : OTFragment() {

    /**
     * This is a fragment field rather than remembered state, so a re-created view keeps the stack
     * the fragment already has. As a Compose state list, adding or removing a key recomposes the
     * navigation.
     */
    private val tagBackStack = mutableStateListOf<NavKey>(AnnotationScreenNavKey.TagSelectionScreen)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments, or no "WindowID" in them, window 1 is used.
        val windowId = arguments?.getInt("WindowID", 1) ?: 1
        val containingWindow = if (inPopup() || inDialog()) ContainingWindowEnum.POPUP else ContainingWindowEnum.ACTIVITY
        mRootView = ComposeView(inflater.context).apply {
            setContent {
                QuabeVioTheme {
                    AnnotationNavigation(
                        windowId,
                        containingWindow,
                        backStack = tagBackStack,
                        onNavigate = { navKey: NavKey -> tagBackStack.add(navKey) },
                        onBack = { onBackPressed() }
                    )
                }
            }
        }
        return mRootView
    }

    override fun onBackPressed() {
        // Example: with [TagSelectionScreen, X], back removes X; with only TagSelectionScreen
        // left, back pops the fragment.
        if (tagBackStack.size > 1) {
            tagBackStack.removeLastOrNull()
        } else {
            getContainer()?.pop(this)
        }
    }
}
