/*
 * Renders one row of the custom filter list inside a lazy column. It reads the entry at the given
 * index as a SearchFilterRecord and checks whether that record is the filter currently chosen in
 * the range state model. It then passes the record, that selection flag, the shared edit-mode flag
 * and three remembered callbacks to SearchRangeFilter. A divider follows each row except the last,
 * judged against the model's customFilters, so items and customFilters are expected to line up.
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
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.search.stateModels.SetSearchRangeStateModel
import unnamed.SearchFilterRecord

/**
 * 自定义筛选条目
 *
 * 类型：LazyColumn itemsIndexed 的 itemContent
 */
class CustomFilterItem(
    private val items: List<Any?>,
    private val rangeStateModel: SetSearchRangeStateModel,
    private val inEditMode: MutableState<Boolean>,
    private val onNavigate: (NavKey) -> Unit
) {

    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The cast throws ClassCastException if the entry is not a SearchFilterRecord, and an
        // index outside items throws from the list lookup.
        val itemRecord = items[index] as SearchFilterRecord
        val modifier: Modifier = Modifier
        Column(modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val currentFilter = rangeStateModel.currentFilter
            // Compares object ids, not references, so another instance with the same id still
            // shows as selected; a null current filter selects nothing.
            val isSelected = currentFilter != null && currentFilter.GetObjectId() == itemRecord.GetObjectId()
            val editModeValue = inEditMode.value
            // Each callback is keyed on its inputs, so it is rebuilt only when the model,
            // navigator or record changes, not on every recomposition.
            val filterSelect = remember(rangeStateModel, itemRecord) { SelectFilterAction(rangeStateModel, itemRecord) }
            val navigateAction = remember(onNavigate, itemRecord) { EditFilterAction(onNavigate, itemRecord) }
            val updatedFilterAction = remember(rangeStateModel, itemRecord) { DeleteFilterAction(rangeStateModel, itemRecord) }
            SearchRangeFilter(itemRecord, isSelected, editModeValue, filterSelect, navigateAction, updatedFilterAction)
            // With three custom filters, rows 0 and 1 get a divider and row 2 does not.
            if (index != rangeStateModel.customFilters.lastIndex) {
                OTHorizontalDivider(modifier.absolutePadding(left = 16.dp))
            }
        }
    }
}
