/*
 * Composes one reading plan's schedule from a DRViewScheduleStateModel as a Scaffold. The top bar
 * holds back, reminders and info, the bottom bar is the continue button, and the body comes from
 * ScheduleScaffoldContent. The screen owns the day strip's LazyListState, derives from the list's
 * layout whether today is off screen, and scrolls to the selected day whenever the model issues a
 * new scroll token. ScheduleHero keeps only the blurred bitmap it produces; DayStrip, DayCell,
 * RelatedPlansCell and AssignmentRow draw from their parameters and report taps through callbacks.
 */
package quabevio.melvovio.fragments.nrp.views

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import coil.compose.AsyncImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.nrp.repo.DRAssignmentUiItem
import quabevio.melvovio.fragments.nrp.repo.DRScheduleDayItem
import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The schedule of one reading plan: the hero with the plan's progress, the strip of days, the
 * selected day's readings and the button that continues reading. Reminders and plan info open from
 * the top bar; a finished plan asks whether to start over.
 */
@Composable
fun DRViewScheduleScreen(screenModel: DRViewScheduleStateModel, onBack: () -> Unit) {
    // The same list state is read by the return-to-today check, moved by the scroll effect and
    // handed to the scaffold content, so all three work on one scroll position.
    val dayListState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // "Return to today" shows while today's cell is out of the strip's visible range.
    val showReturnToToday: State<Boolean> = remember(screenModel.todayIndex, screenModel.dayCount) {
        // derivedStateOf reads layoutInfo while scrolling but only notifies readers when the
        // boolean result flips. remember is keyed on todayIndex and dayCount, so the derivation is
        // rebuilt with their new values.
        derivedStateOf {
            val visible = dayListState.layoutInfo.visibleItemsInfo.map { it.index }
            // Example: with dayCount 30, items 4 to 8 visible and todayIndex 12, the result is
            // true. Before the first layout the visible list is empty, so the result stays false
            // and the button does not flash.
            screenModel.dayCount > 0 && visible.isNotEmpty() && screenModel.todayIndex !in visible
        }
    }
    // A new token asks for the selected day to be scrolled into view.
    LaunchedEffect(screenModel.scrollToSelectedToken, screenModel.dayCount) {
        // coerceIn(0, dayCount - 1) throws when the range is empty, so an empty plan skips the
        // scroll.
        if (screenModel.dayCount > 0) {
            // The index is clamped to the days: with 30 days, a selectedDayIndex of 40 scrolls to
            // 29 and -1 scrolls to 0. The effect reruns only when the token or the day count
            // changes.
            dayListState.scrollToItem(screenModel.selectedDayIndex.coerceIn(0, screenModel.dayCount - 1))
        }
    }

    // The body is whatever ScheduleScaffoldContent returns, invoked with the scaffold's padding so
    // it sits between the top bar and the continue bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otTertiaryBackground,
        topBar = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.weight(1f)) {
                    OnboardingTopBar(title = screenModel.planName, onBack = onBack)
                }
                IconButton(onClick = screenModel.onReminders) {
                    Icon(Icons.Default.Notifications, contentDescription = stringResource(R.string.dr_reminders), tint = QuabeVioTheme.colors.otWhite)
                }
                IconButton(onClick = screenModel.onInfo) {
                    Icon(Icons.Default.Info, contentDescription = null, tint = QuabeVioTheme.colors.otWhite)
                }
            }
        },
        bottomBar = {
            OnboardingContinueBar(
                enabled = screenModel.continueEnabled,
                onClick = screenModel.onContinueReading,
                text = screenModel.continueButtonText,
            )
        },
    ) { padding ->
        ScheduleScaffoldContent(screenModel, dayListState, showReturnToToday, scope).invoke(padding)
    }

    // Drawn after the Scaffold, so the dialog sits over the schedule while the model's flag is
    // set. Cancel and dismissing both go through onDismissResetConfirm; only Start over calls
    // onConfirmResetPlan.
    if (screenModel.showPlanCompleteDialog) {
        CustomAlertDialog(
            onDismiss = screenModel.onDismissResetConfirm,
            text = stringResource(R.string.reset_plan_warning),
            onConfirmButton = {
                OTTextOnlyButton(text = stringResource(R.string.start_over), color = QuabeVioTheme.colors.otAccentColor, onClick = screenModel.onConfirmResetPlan)
            },
            onDismissButton = {
                OTTextOnlyButton(text = stringResource(R.string.cancel), color = QuabeVioTheme.colors.otAccentColor, onClick = screenModel.onDismissResetConfirm)
            },
        )
    }
}

@Composable
internal fun LazyItemScope.ScheduleHeaderItem(stateModel: DRViewScheduleStateModel) {
    // The hero content is built from the state model and invoked on this item's scope, so the
    // header is a single lazy item.
    ScheduleHeroContent(stateModel).invoke(this)
}

@Composable
internal fun LazyItemScope.ScheduleDayStripItem(
    stateModel: DRViewScheduleStateModel,
    listState: LazyListState,
    scope: CoroutineScope,
    showReturnToToday: State<Boolean>,
) {
    DayStripContent(stateModel, listState, scope, showReturnToToday).invoke(this)
}

@Composable
internal fun LazyItemScope.ScheduleAssignmentItem(
    assignments: List<DRAssignmentUiItem>,
    stateModel: DRViewScheduleStateModel,
    index: Int,
    @Suppress("UNUSED_PARAMETER") assignment: DRAssignmentUiItem,
) {
    // The content is built from the whole assignment list and invoked with this item's index, so
    // each row is told its position in that list.
    AssignmentItemContent(assignments, stateModel).invoke(this, index)
}

/** Leaves room below the last reading so it clears the continue bar. */
@Composable
internal fun LazyItemScope.ScheduleFooterItem() {
    Spacer(modifier = Modifier.height(20.dp))
}

/** The plan's blurred hero image with its progress ring, percentage and status. */
@Composable
internal fun ScheduleHero(
    heroImageUrl: String,
    progressFraction: Float,
    goalProgressFraction: Float,
    progressPercentDisplay: Int,
    progressStatusText: String,
    readingBehind: Boolean,
    useGoalProgressPercentLabel: Boolean,
) {
    val context = LocalContext.current
    // The initial value is whatever the blur cache already holds for the URL, possibly null. The
    // producer restarts when heroImageUrl changes, blurs on the IO dispatcher, and leaves the
    // initial value in place for a blank URL.
    val blurred = produceState<Bitmap?>(ReadingPlanBlurCache.getCached(heroImageUrl), heroImageUrl) {
        if (heroImageUrl.isNotBlank()) {
            value = withContext(Dispatchers.IO) { ReadingPlanBlurCache.getBlurredImage(context, heroImageUrl) }
        }
    }.value
    Box(
        modifier = Modifier.fillMaxWidth().height(220.dp),
        contentAlignment = Alignment.Center,
    ) {
        if (blurred != null) {
            Image(bitmap = blurred.asImageBitmap(), contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        // Drawn after the image so it covers it; the rings and text come later in the Box and sit
        // on top.
        Box(modifier = Modifier.fillMaxSize().background(QuabeVioTheme.colors.otDimBackground))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Box(contentAlignment = Alignment.Center) {
                // The goal ring sits under the progress ring, so a plan behind its goal shows the gap.
                if (useGoalProgressPercentLabel) {
                    CircularProgressIndicator(progress = { goalProgressFraction }, modifier = Modifier.size(120.dp), color = QuabeVioTheme.colors.otWhite.copy(alpha = 0.4f))
                }
                // Example: goalProgressFraction 0.5 and progressFraction 0.3 draw the accent arc
                // to 30% over the faint arc to 50%, leaving the 30 to 50% band faint.
                CircularProgressIndicator(progress = { progressFraction }, modifier = Modifier.size(120.dp), color = QuabeVioTheme.colors.otAccentColor)
                Text(text = "$progressPercentDisplay%", color = QuabeVioTheme.colors.otWhite, fontSize = 28.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro)
            }
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = progressStatusText,
                color = if (readingBehind) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otWhite,
                fontSize = 16.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        }
    }
}

/** The horizontal strip of the plan's days, with the related-plans cell and a way back to today. */
@Composable
internal fun DayStrip(
    dayCount: Int,
    resolveDay: (Int) -> DRScheduleDayItem?,
    selectedDayIndex: Int,
    todayIndex: Int,
    @Suppress("UNUSED_PARAMETER") todayTemplateDayId: Long,
    dayListState: LazyListState,
    showReturnToToday: Boolean,
    displayTodayAsNext: Boolean,
    relatedPlansImageUrl: String,
    showRelatedPlansControl: Boolean,
    onViewRelatedPlans: () -> Unit,
    onTodayCardTap: () -> Unit,
    onSelectDay: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both item contents are built once per composition of the strip from the callbacks, then
    // invoked inside the row's item scopes.
    val dayContent = DayStripDayContent(resolveDay, selectedDayIndex, todayIndex, displayTodayAsNext, onSelectDay)
    val relatedContent = RelatedPlansItem(relatedPlansImageUrl, onViewRelatedPlans)
    Column(modifier = modifier) {
        LazyRow(state = dayListState) {
            // Days occupy list indexes 0 to dayCount - 1, and only the visible ones are composed,
            // each with its own index.
            items(dayCount) { index -> with(dayContent) { invoke(index) } }
            // The related-plans cell is appended after the last day, at index dayCount, so each
            // day's list index equals its day index; with dayCount 0 it is the only item.
            if (showRelatedPlansControl) {
                item { with(relatedContent) { invoke() } }
            }
        }
        if (showReturnToToday) {
            OTTextOnlyButton(text = stringResource(R.string.return_to_today), color = QuabeVioTheme.colors.otAccentColor, onClick = onTodayCardTap)
        }
    }
}

/** One day of the strip: its title and first reading, marked when selected, done or today. */
@Composable
internal fun DayCell(
    day: DRScheduleDayItem,
    isSelected: Boolean,
    isToday: Boolean,
    displayTodayAsNext: Boolean,
    onClick: () -> Unit,
) {
    // Modifier order matters here. The outer 4dp padding stays outside the clipped, coloured card;
    // clickable after clip keeps the ripple inside the rounded corners; and the last 8dp padding
    // pads the content inside the card.
    Column(
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .width(96.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(if (isSelected) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otDimBackground)
            .clickable(onClick = onClick)
            .padding(8.dp),
    ) {
        // Only today's cell gets a label, reading next instead of today when displayTodayAsNext is
        // set.
        if (isToday) {
            Text(
                text = stringResource(if (displayTodayAsNext) R.string.next else R.string.today),
                color = QuabeVioTheme.colors.otWhite,
                fontSize = 12.sp,
            )
        }
        // Title and description are cut to one and two lines within the 96dp cell width.
        Text(text = day.titleLabel, color = QuabeVioTheme.colors.otWhite, fontSize = 18.sp, maxLines = 1)
        Text(text = day.description, color = QuabeVioTheme.colors.otWhite, fontSize = 12.sp, maxLines = 2)
        if (day.isCompleted) {
            // With no change handler, this checkbox only displays a completed day and takes no
            // taps itself.
            Checkbox(checked = true, onCheckedChange = null)
        }
    }
}

/** The cell after the last day that opens the plans related to this one. */
@Composable
internal fun RelatedPlansCell(relatedPlansImageUrl: String, onViewRelatedPlans: () -> Unit) {
    Box(
        modifier = Modifier
            .padding(horizontal = 4.dp)
            .size(width = 96.dp, height = 96.dp)
            .clip(RoundedCornerShape(6.dp))
            .clickable(onClick = onViewRelatedPlans),
        contentAlignment = Alignment.BottomCenter,
    ) {
        if (relatedPlansImageUrl.isNotBlank()) {
            AsyncImage(model = relatedPlansImageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        }
        Text(text = stringResource(R.string.dr_related_plans), color = QuabeVioTheme.colors.otWhite, fontSize = 12.sp)
    }
}

/** One reading of the selected day: a checkbox that toggles it and its title, which opens it. */
@Composable
internal fun AssignmentRow(item: DRAssignmentUiItem, onToggle: () -> Unit, onAssignmentTap: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox ignores the new value and calls onToggle. What it shows follows
        // item.isComplete, so it changes only when the caller supplies an updated item.
        Checkbox(checked = item.isComplete, onCheckedChange = { onToggle() })
        // weight(1f) with clickable makes all the width right of the checkbox open the reading,
        // while a tap on the checkbox only toggles.
        Text(
            text = item.title,
            color = QuabeVioTheme.colors.otWhite,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            modifier = Modifier.weight(1f).clickable(onClick = onAssignmentTap),
        )
    }
}
