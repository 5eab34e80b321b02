/*
 * Builds the body of the library overflow dropdown from a list of items, emitting a menu row, in
 * list order, only for items whose shouldShow is true. Every row shares one dropdownMenuWidth
 * state, so any row's overflowing title widens the whole menu.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.MutableFloatState

import androidx.compose.runtime.Composable

internal class LibraryOverflowMenuItemList(
    private val itemList: List<LibraryOverflowItem>,
    private val onDismiss: () -> Unit,
    private val dropdownMenuWidth: MutableFloatState
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(commonDropdownMenu: ColumnScope) {

            itemList.forEach { item ->
                if (item.shouldShow) {
                    DropdownMenuItem(
                        text = {
                            LibraryOverflowMenuItemContent(
                                menuItem = item,
                                dropdownMenuWidth = dropdownMenuWidth
                            ).invoke()
                        },
                        onClick = { dismissAndInvoke(onDismiss, item) }
                    )
                }
            }

    }

    companion object {
        private fun dismissAndInvoke(
            onDismiss: () -> Unit,
            item: LibraryOverflowItem
        ) {
            // onDismiss is called before the item's callback, so the dismissal request comes
            // before whatever the callback does.
            onDismiss()
            item.callback()
        }
    }
}
