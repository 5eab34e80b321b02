package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlin.jvm.functions.Function3

internal class LibraryOverflowMenuItemList(
    private val itemList: List<LibraryOverflowItem>,
    private val onDismiss: () -> Unit,
    private val dropdownMenuWidth: MutableFloatState
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(commonDropdownMenu: ColumnScope, composer: Composer, params: Int) {
        // When params masked with 0x11 equals 0x10 and the composer is skipping, no rows are
        // emitted again.
        if ((params and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -63046367, params, -1, "quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenu.<anonymous> (LibraryOverflowMenu.kt:94)"
                )
            }

            // Items whose shouldShow is false get no row at all. If the list is empty or every
            // item is hidden, the menu has no rows.
            itemList.forEach { item ->
                if (item.shouldShow) {
                    DropdownMenuItem(
                        text = {
                            LibraryOverflowMenuItemContent(
                                menuItem = item,
                                dropdownMenuWidth = dropdownMenuWidth
                            ).invoke(currentComposer, 0)
                        },
                        onClick = { dismissAndInvoke(onDismiss, item) }
                    )
                }
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    companion object {
        private fun dismissAndInvoke(
            onDismiss: () -> Unit,
            item: LibraryOverflowItem
        ) {
            // The menu is dismissed before the item's callback runs, so the dismiss has already
            // happened even if the callback throws.
            onDismiss()
            item.callback()
        }
    }
}
