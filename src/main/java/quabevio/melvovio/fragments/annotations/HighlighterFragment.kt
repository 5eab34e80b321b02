package quabevio.melvovio.fragments.annotations

import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey

/** The highlighters list, as the drawer and My Stuff open it: the highlight colour selection screen. */
open class HighlighterFragment : AnnotationsFragment() {
    override fun startNavKey(): NavKey = AnnotationScreenNavKey.HighlightColorSelectionScreen
}
