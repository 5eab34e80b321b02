/*
 * Builds the body shown inside the Scaffold, either a full-size loading spinner or one scrolling
 * column of schedule content. The column stacks a header, the day strip, one row per assignment
 * and a footer, in that order. The day-strip list state, return-to-today flag and coroutine scope
 * are only forwarded to the day-strip item.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

import kotlinx.coroutines.CoroutineScope

/** Assembles the loading-spinner / schedule list content that lives inside the Scaffold. */
@Suppress("LongParameterList")
internal class ScheduleScaffoldContent(
    private val stateModel: DRViewScheduleStateModel,
    private val dayListState: LazyListState,
    private val showReturnToToday: State<Boolean>,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        // Applying the scaffold padding here keeps the spinner and the list clear of the
        // Scaffold's bars.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding),
        ) {
            // The spinner appears only while loading with zero days; if days already exist during
            // a reload, the list stays visible.
            if (stateModel.loading && stateModel.dayCount == 0) {
                LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
            } else {
                LazyColumn(
                    modifier = Modifier
                        .background(MelvoVioCustomColors.OT_BLACK_1_61)
                        .fillMaxSize(),
                ) {
                    // Header and day strip are the first two items, so assignment rows start after
                    // them in the column.
                    item { ScheduleHeaderItem(stateModel) }
                    item {
                        ScheduleDayStripItem(
                            stateModel = stateModel,
                            listState = dayListState,
                            scope = scope,
                            showReturnToToday = showReturnToToday,
                        )
                    }
                    // One local reference is used both as the item source and as the list handed
                    // to each row, so rows and items see the same list.
                    val assignments = stateModel.assignments
                    // Keys come from each assignment, so row identity follows the assignment when
                    // the list changes; Compose requires these keys to be unique within the
                    // column.
                    itemsIndexed(
                        items = assignments,
                        key = { _, assignment -> assignment.key },
                    ) { index, assignment ->
                        ScheduleAssignmentItem(assignments, stateModel, index, assignment)
                    }
                    // The footer is added last, so it always follows every assignment row.
                    item { ScheduleFooterItem() }
                }
            }
        }
    }
}
