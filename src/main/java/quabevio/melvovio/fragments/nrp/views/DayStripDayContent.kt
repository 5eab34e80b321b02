/*
 * Renders one day cell of the day strip by index, looking the day up through a supplied resolver
 * and comparing the index with the selected and today indices. The day data and the selection
 * callback are held outside, so this class only maps an index to a cell.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.nrp.repo.DRScheduleDayItem

/** Compose item lambda for the day strip's day cells. */
@Suppress("LongParameterList")
internal class DayStripDayContent(
    private val resolveDay: (Int) -> DRScheduleDayItem?,
    private val selectedDayIndex: Int,
    private val todayIndex: Int,
    private val displayTodayAsNext: Boolean,
    private val onSelectDay: (Int) -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // When the resolver returns null for an index, nothing is drawn for that slot and the
        // function returns early.
        resolveDay(index)
            ?.let {
                // Selected and today flags come only from index equality, so both can be true for
                // the same cell.
                DayCell(
                    day = it,
                    isSelected = index == selectedDayIndex,
                    isToday = index == todayIndex,
                    displayTodayAsNext = displayTodayAsNext,
                    onClick = { onSelectDay(index) },
                )
            } ?: return
    }
}
