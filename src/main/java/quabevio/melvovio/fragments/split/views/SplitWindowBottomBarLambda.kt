/*
 * Shows the split window's bottom bar by passing the full tab list, the currently selected tab and
 * the state model's tab-change and bar-position callbacks to SplitWindowBottomBar.
 */
package quabevio.melvovio.fragments.split.views

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.split.models.SplitWindowDataModel
import quabevio.melvovio.fragments.split.models.SplitWindowStateModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum
import quabevio.melvovio.fragments.split.views.common.SplitWindowBottomBar

/**
 * Bottom bar composable for the split window.
 */
internal class SplitWindowBottomBarLambda(
    private val splitWindowData: SplitWindowDataModel,
    private val splitStateModel: SplitWindowStateModel,
) {

    /**
     * Because this is declared as an AnimatedVisibilityScope extension, it can only be called
     * where that scope is the receiver, such as inside an AnimatedVisibility content block.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        SplitWindowBottomBar(
            SplitWindowTabsEnum.getTabList(),
            splitWindowData.tab,
            splitStateModel.onTabChanged,
            splitStateModel.onUpdateBottomBarPosition
        )
    }
}
