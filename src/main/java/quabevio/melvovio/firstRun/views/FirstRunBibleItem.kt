/*
 * Draws one grid entry of the bible chooser for an element of items, and a tap on it hands that
 * bible to the view model's selectItem.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel

private class FirstRunBibleItem(
    private val items: List<Any?>,
    private val bibleChooserViewModel: IBibleChooserViewModel,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        // The cast throws ClassCastException if the element at index is not an IFirstRunBible, so
        // only such entries may be routed to this item.
        val bible = items[index] as IFirstRunBible
        BibleChooserItem(
                bible = bible,
                selectAction = {
                    bibleChooserViewModel.selectItem(bible)
                },
                enabled = false,
        )
    }
}
