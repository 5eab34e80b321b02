/*
 * Renders one assignment row of a LazyList by index. The item is read from items, and its toggle
 * and tap callbacks forward the item's assignment to the state model. A divider follows every row
 * except the last.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.nrp.repo.DRAssignmentUiItem
import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel

/**
 * LazyList item lambda that renders a single assignment row with divider.
 */
internal class AssignmentItemContent(
    private val items: List<DRAssignmentUiItem>,
    private val stateModel: DRViewScheduleStateModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside items, so the LazyList must size
        // this section by items.
        val item = items[index]
        // Keyed on stateModel and item, so AssignmentRow gets the same lambda across
        // recompositions until either changes.
        val onToggle = remember(stateModel, item) {
            {
                stateModel.onToggleAssignment(item.assignment)
            }
        }
        val onAssignmentTap = remember(stateModel, item) {
            {
                stateModel.onAssignmentClick(item.assignment)
            }
        }
        AssignmentRow(item, onToggle, onAssignmentTap)
        // Use lastIndex so we never show a trailing divider after the last row.
        val isLastAssignment = index >= stateModel.assignments.lastIndex
        // With three assignments lastIndex is 2, so rows 0 and 1 get a divider and row 2 does not.
        if (!isLastAssignment) {
            OTHorizontalDivider(
                modifier = Modifier.padding(horizontal = 15.dp),
                color = Color.White.copy(alpha = 0.3f),
            )
        }
    }
}
