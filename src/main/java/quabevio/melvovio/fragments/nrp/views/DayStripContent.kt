/*
 * Renders the scrollable day strip as a LazyList item. The day data and most callbacks pass
 * straight from the state model to DayStrip. Only the today-card tap is built here: it selects
 * today's index, then scrolls dayListState to it in a coroutine on scope. showReturnToToday is
 * read as State, so this item recomposes when it changes.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * LazyList item lambda that renders the scrollable day strip.
 *
 * The today-card tap callback is remembered with [stateModel], [scope] and [dayListState] as keys,
 * so it is only recreated when one of them changes.
 */
internal class DayStripContent(
    private val stateModel: DRViewScheduleStateModel,
    private val dayListState: LazyListState,
    private val scope: CoroutineScope,
    private val showReturnToToday: State<Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        /** Tap callback: selects today (clamped to the valid day range) and scrolls to it. */
        val onSelectDayAndScroll: () -> Unit = remember(
            stateModel, scope, dayListState
        ) {
            {
                // Clamps today into 0..dayCount-1. For example, todayIndex 9 with dayCount 7 gives
                // 6. When dayCount is 0, coerceAtLeast raises the upper bound from -1 to 0, so
                // coerceIn gets a valid range instead of throwing.
                val target = stateModel.todayIndex.coerceIn(0, (stateModel.dayCount - 1).coerceAtLeast(0))
                stateModel.onSelectDay(target)
                // scrollToItem suspends, so it is launched on scope; the selection is applied
                // first and does not wait for the scroll.
                scope.launch {
                    dayListState.scrollToItem(target)
                }
                // Makes the lambda end with Unit instead of the Job returned by launch.
                Unit
            }
        }
        // The related-plans control is shown only when relatedPlansTagId is positive; a value of 0
        // hides it.
        DayStrip(
            dayCount = stateModel.dayCount,
            resolveDay = stateModel.resolveDay,
            selectedDayIndex = stateModel.selectedDayIndex,
            todayIndex = stateModel.todayIndex,
            todayTemplateDayId = stateModel.todayTemplateDayId,
            dayListState = dayListState,
            showReturnToToday = showReturnToToday.value,
            displayTodayAsNext = stateModel.displayTodayAsNext,
            relatedPlansImageUrl = stateModel.relatedPlansImageUrl,
            showRelatedPlansControl = stateModel.relatedPlansTagId > 0L,
            onViewRelatedPlans = stateModel.onViewRelatedPlans,
            onTodayCardTap = onSelectDayAndScroll,
            onSelectDay = stateModel.onSelectDay,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
        )
    }
}
