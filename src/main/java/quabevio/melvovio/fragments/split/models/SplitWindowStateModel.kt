/*
 * Pairs two observable streams, toolbar visibility and split window data, with callbacks that
 * split window UI code can call. The callbacks report drag handle clicks, tab changes, open state,
 * separate portrait and landscape positions and bottom bar bounds, and they register several
 * Nav3Controller instances.
 */
package quabevio.melvovio.fragments.split.models

import androidx.compose.ui.geometry.Rect
import quabevio.melvovio.common.navigation.Nav3Controller
import kotlinx.coroutines.flow.Flow

/**
 * As a data class, its equals and hashCode cover every property, including the Flow and function
 * values, so whether two instances are equal depends on how those objects compare.
 */
data class SplitWindowStateModel(
    val toolbarVisible: Flow<Boolean>,
    val splitWindowData: Flow<SplitWindowDataModel>,
    val onDragHandleClicked: () -> Unit,
    val onTabChanged: (SplitWindowTabsEnum) -> Unit,
    val onUpdateSplitWindowOpen: (isOpen: Boolean, currentScreenName: String?) -> Unit,
    val onUpdateLastPositionPortrait: (position: Float) -> Unit,
    val onUpdateLastPositionLandscape: (position: Float) -> Unit,
    val onUpdateBottomBarPosition: (bounds: Rect) -> Unit,
    val setParallelNavController: (Nav3Controller) -> Unit,
    val onParallelLoaded: () -> Unit,
    val isUserReading: (isUserReading: Boolean) -> Unit,
    val checkIfUserWasReadingLastAndNavigateIfSo: () -> Unit,
    val setNotesNavController: (Nav3Controller) -> Unit,
    val onNotesLoaded: () -> Unit,
    val setRgNavController: (Nav3Controller) -> Unit,
    val setLookupNavController: (Nav3Controller) -> Unit
)
