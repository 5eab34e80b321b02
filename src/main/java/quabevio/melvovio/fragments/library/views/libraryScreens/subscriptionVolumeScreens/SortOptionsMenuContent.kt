/*
 * Fills a sort drop-down column with one item per sort option that has both display text and an
 * id; any other option is left out. Each click sets the shared showSortMenu state to false, which
 * closes the menu.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.store.data.SVSortItem

internal class SortOptionsMenuContent(
    private val sortOptions: List<SVSortItem>,
    private val onSortItemChosen: (SVSortItem) -> Unit,
    private val showSortMenu: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        sortOptions.forEach { item ->
            if (item.display != null && item.id != null) {
                // Only current == true marks the active option, so a null current is handled like
                // false. The active item shows a check icon, and clicking it just closes the menu
                // without calling onSortItemChosen.
                if (item.current == true) {
                    CommonDropDownMenuItem(
                        item.display,
                        Icons.Default.Check,
                        { showSortMenu.value = false },
                        false
                    )
                } else {
                    CommonDropDownMenuItem(item.display) {
                        // The choice is reported before the menu is hidden.
                        onSortItemChosen(item)
                        showSortMenu.value = false
                    }
                }
            }
        }
    }
}
