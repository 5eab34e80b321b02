/*
 * Shows the annotation screens in a ComposeView whose navigation starts at startNavKey();
 * subclasses override it to open on a different screen. onCreate reads the window id and
 * annotation type from the arguments before the view is built, so startNavKey sees the type. The
 * back stack is held in composition. The in-screen back removes the top key, or pops the fragment
 * when only one key is left. The host's back button always pops the fragment, whatever the stack
 * holds.
 */
package quabevio.melvovio.fragments.annotations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.OTFragment
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigation
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import core.otBook.annotations.otManagedAnnotation

/**
 * The annotation list as a legacy fragment, for the older screens that push it into their host
 * (My Stuff, the annotation updater). Its arguments: "AnnotationTypeId" (the list's annotation
 * type, all types by default) and "WindowID". It shows the annotation screens' overview.
 */
open class AnnotationsFragment : OTFragment() {

    private var annotationWindowId = 1
    protected var annotationTypeId = otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID

    /** The screen the fragment opens on. */
    protected open fun startNavKey(): NavKey = AnnotationScreenNavKey.AnnotationOverviewScreen(annotationTypeId = annotationTypeId)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments act as an empty Bundle, so the window falls back to 1 and the type to
        // all annotation types.
        val args = arguments ?: Bundle()
        annotationWindowId = args.getInt("WindowID", 1)
        annotationTypeId = args.getLong("AnnotationTypeId", otManagedAnnotation.ANNOTATIONS_ALL_TYPE_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The start key is taken each time the view is built. remember keeps the stack across
        // recompositions, but a new view starts again from this key alone.
        val key: NavKey = startNavKey()
        val containingWindow = if (inPopup() || inDialog()) ContainingWindowEnum.POPUP else ContainingWindowEnum.ACTIVITY
        mRootView = ComposeView(inflater.context).apply {
            setContent {
                QuabeVioTheme {
                    val backStack = remember { mutableStateListOf(key) }
                    AnnotationNavigation(
                        annotationWindowId,
                        containingWindow,
                        backStack = backStack,
                        onNavigate = { navKey: NavKey -> backStack.add(navKey) },
                        onBack = {
                            if (backStack.size <= 1) {
                                getContainer()?.pop(this@AnnotationsFragment)
                            } else {
                                backStack.removeLastOrNull()
                            }
                        }
                    )
                }
            }
        }
        return mRootView
    }

    override fun onBackPressed() {
        getContainer()?.pop(this)
    }
}
