/*
 * Renders the default row at the top of the search-range list. The row is selected while the state
 * model has no current filter, and it shows the shared edit-mode flag. Selecting it goes through a
 * remembered SetSearchRangeStateAction, while its other two callbacks do nothing. The companion
 * holds those empty callbacks and a helper that clears the selection, so the remembered lambdas
 * call static functions instead of capturing state. A divider follows the row only when the
 * model's defaultFilters list has entries.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel

/**
 * 默认筛选条目
 *
 * 类型：LazyColumn item 的内容
 * 依赖：rangeStateModel (SetSearchRangeStateModel), inEditMode (MutableState)
 */
class DefaultFiltersItem(
    private val rangeStateModel: SetSearchRangeStateModel,
    private val inEditMode: MutableState<Boolean>
) {

    companion object {
        /** 空回调 */
        @JvmStatic fun emptyDismissAction() {}

        /** 清除当前筛选 */
        @JvmStatic fun clearFilterSelection(rangeStateModel: SetSearchRangeStateModel) {
            // Null is the "no filter" value, the same state that makes this row appear selected.
            rangeStateModel.onFilterSelected(null)
        }

        /** 空回调 */
        @JvmStatic fun emptyCancelAction() {}
    }

    @Composable
    operator fun invoke(item: LazyItemScope) {
        val stateModel = rangeStateModel
        val editMode = inEditMode
        val modifier: Modifier = Modifier
        Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Once any filter is set, this row turns unselected; it is selected again only after
            // the current filter goes back to null.
            val selected = stateModel.currentFilter == null
            val editing = editMode.value
            // Remembered on the state model, so one action object lives across recompositions
            // until the model changes.
            val selectAction = remember(stateModel) { SetSearchRangeStateAction(stateModel, 7) }
            // Remembered on selectAction, so the lambda is replaced only when a new action is
            // built.
            val onSelect: () -> Unit = remember(selectAction) { { selectAction.invoke() } }
            // The dismiss and cancel callbacks read no inputs, so each is built once and kept for
            // the life of this item.
            val onDismiss: () -> Unit = remember { { emptyDismissAction() } }
            val onCancel: () -> Unit = remember { { emptyCancelAction() } }
            // A null record in the first position is what sets this row apart from the custom
            // filter rows.
            SearchRangeFilter(null, selected, editing, onSelect, onDismiss, onCancel)
            // If defaultFilters is empty, no divider is drawn below this row.
            if (!stateModel.defaultFilters.isEmpty()) {
                OTHorizontalDivider(modifier.absolutePadding(left = 16.dp))
            }
        }
    }
}
