package quabevio.melvovio.fragments.split.models

import android.content.res.Configuration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The stored split window state: the current tab, whether it is open and the last size the user
 * dragged it to (portrait height and landscape width in dp, -1 when never saved).
 */
data class SplitWindowDataModel(
    val tab: SplitWindowTabsEnum,
    val open: Boolean,
    val lastPositionPortrait: Float,
    val lastPositionLandscape: Float
) {
    fun isOpen(): Boolean = open

    /** The same as isOpen(), for callers that read it as a property. */
    @get:JvmName("isOpenProperty")
    val isOpen: Boolean
        get() = open

    /**
     * The saved portrait height.
     */
    val height: Dp
        get() = lastPositionPortrait.dp

    /**
     * In landscape every tab but Parallel sits in the left-side pane.
     */
    fun showOnLeftSide(orientation: Int): Boolean {
        return orientation == Configuration.ORIENTATION_LANDSCAPE && tab != SplitWindowTabsEnum.PARALLEL
    }

    fun showResourceGuideSplitContent(): Boolean = open && tab == SplitWindowTabsEnum.RESOURCE_GUIDE

    fun showParallelBibleContent(): Boolean = open && tab == SplitWindowTabsEnum.PARALLEL

    fun showNotesSplitContent(): Boolean = open && tab == SplitWindowTabsEnum.NOTES

    fun showLookupSplitContent(): Boolean = open && tab == SplitWindowTabsEnum.LOOKUP
}
