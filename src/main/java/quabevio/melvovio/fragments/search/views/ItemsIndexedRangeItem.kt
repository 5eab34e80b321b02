/*
 * Renders one row of a lazy list of range search filters: the invoke extension, called with a row
 * index, looks up that filter record, draws it with SearchRangeFilter and may add a divider below
 * it. A row is selected when its object id equals that of the range state model's current filter.
 * Edit mode is read from a shared MutableState, so rows recompose when it changes.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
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

import unnamed.SearchFilterRecord

class ItemsIndexedRangeItem(
    private val items: List<SearchFilterRecord>,
    private val rangeStateModel: SetSearchRangeStateModel,
    private val inEditMode: MutableState<Boolean>,
    private val onNavigate: (Any) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within items, or this lookup throws.
        val item = items[index]
        androidx.compose.foundation.layout.Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SearchRangeFilter(
                filter = item,
                isSelected = rangeStateModel.currentFilter?.GetObjectId() == item.GetObjectId(),
                inEditMode = inEditMode.value,
                onClick = remember(rangeStateModel, item) {
                    SelectFilterAction(rangeStateModel, item)
                },
                onInfo = remember(onNavigate, item) {
                    NavigateToEditRangeAction(onNavigate, item)
                },
                onDelete = remember { NoOpAction },
            )
            // No divider after the last default filter
            if (index != rangeStateModel.defaultFilters.lastIndex) {
                OTHorizontalDivider(modifier = Modifier .absolutePadding(left = 16.dp))
            }
        }
    }
}
