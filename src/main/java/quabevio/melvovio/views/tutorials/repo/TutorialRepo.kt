package quabevio.melvovio.views.tutorials.repo

import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Where the controls that the first-run and study tutorials point at are on screen: each screen
 * stores a control's bounds (in window coordinates) when it is laid out, and the tutorials read
 * them to place their highlights. Rect.Zero until the control has been laid out.
 */
object TutorialRepo {
    val libraryPosition = MutableStateFlow(Rect.Zero)
    val readingPlansPosition = MutableStateFlow(Rect.Zero)
    val openStudyCenterPosition = MutableStateFlow(Rect.Zero)
    val bottomBarPosition = MutableStateFlow(Rect.Zero)
    val splitTopBarPosition = MutableStateFlow(Rect.Zero)
    val mainVerseChooserLabelPosition = MutableStateFlow(Rect.Zero)
}
