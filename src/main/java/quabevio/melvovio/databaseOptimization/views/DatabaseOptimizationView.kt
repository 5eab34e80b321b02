/*
 * Renders a full-screen progress screen for a database optimization run driven by
 * DatabaseOptimizationViewModel. The main composable collects seven per-area progress flows and a
 * completion-state flow from the view model. It hands each progress value to a row that derives
 * its own state, icon and colors. The completion state picks the bottom bar's messages and
 * buttons. User choices go back only through the view model's onDatabaseOptimizationActions
 * callback, as a DatabaseOptimizationFinishedActionsEnum value.
 */
package quabevio.melvovio.databaseOptimization.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircleOutline
import androidx.compose.material.icons.outlined.Cancel
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.OTOutlinedButton
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationCompletionEnum
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationFinishedActionsEnum
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationStateEnum
import quabevio.melvovio.databaseOptimization.viewModels.DatabaseOptimizationViewModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Entry point for the screen; every value shown comes from flows on the view model, so any new
 * emission recomposes the parts that read it.
 */
@Composable
fun DatabaseOptimizationView(dbOptimizationViewModel: DatabaseOptimizationViewModel) {
    // The bottom bar collects the completion state inside its own slot lambda, so a change there
    // recomposes the bar without re-reading the progress rows.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(color = QuabeVioTheme.colors.otMainBackground),
        topBar = {
            DatabaseOptimizationTopBar()
        },
        bottomBar = {
            DatabaseOptimizationBottomBar(
                completionState  = dbOptimizationViewModel.databaseOptimizationCompletionState.collectAsState().value,
                onDatabaseOptimizationActions = dbOptimizationViewModel.onDatabaseOptimizationActions
            )
        }
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each row collects one progress flow and widens it to Double, the type the row and
            // the state enum's lookup take; rows appear in the fixed order written here.
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.annotationManagerProgress.collectAsState().value.toDouble(),
                stringResource(R.string.annotations_notes_highlights_etc)
            )
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.dailyReadingManagerProgress.collectAsState().value.toDouble(),
                stringResource(R.string.text_engine_toolbar_reading_plans)
            )
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.libraryProgress.collectAsState().value.toDouble(),
                stringResource(R.string.text_engine_toolbar_library)
            )
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.historyManagerProgress.collectAsState().value.toDouble(),
                stringResource(R.string.reading_history)
            )
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.messageDataManagerProgress.collectAsState().value.toDouble(),
                stringResource(R.string.message_plural)
            )
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.storeProgress.collectAsState().value.toDouble(),
                stringResource(R.string.store)
            )
            // The last row is laid out like the others; its title string resource does not match
            // the flow's name, so renaming either one needs care.
            DatabaseOptimizationMigrationRow(
                dbOptimizationViewModel.rcUserQueryProviderProgress.collectAsState().value.toDouble(),
                stringResource(R.string.split_tab_rg_text)
            )
        }
    }
}

/**
 * DatabaseOptimizationTopBar composable
 */
@Composable
private fun DatabaseOptimizationTopBar() {
    // Header text with fixed padding; it takes no parameters and does not change as the
    // optimization advances.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.data_optimization),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = QuabeVioTheme.typography.roboto
        )
        // Fixed gap between the title and the explanatory line below it.
        Spacer(modifier = Modifier.height(15.dp))
        Text(
            text = stringResource(R.string.data_optimization_take_a_moment),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.roboto
        )
    }
}

/**
 * DatabaseOptimizationMigrationRow composable
 */
@Composable
private fun DatabaseOptimizationMigrationRow(
    migrationProgress: Double,
    migrationTitle: String
) {
    // The row has no state of its own: every visual choice below follows from the state the enum
    // derives from this one progress number.
    val dboState = DatabaseOptimizationStateEnum.getOptimizationStateFromProgress(
        migrationProgress
    )

    // Only a row that is in progress gets the highlighted background, so at most the running areas
    // stand out. RoundedCornerShape(90) gives its corners as a percentage of the row's size, which
    // yields rounded ends.
    val modifier = if (dboState == DatabaseOptimizationStateEnum.IN_PROGRESS) {
        Modifier
            .background(
                color = QuabeVioTheme.colors.otBlackOrWhite1F,
                shape = RoundedCornerShape(90)
            )
    } else {
        Modifier
    }

    // Accent color marks areas that are running or done; FAILED and NOT_STARTED share the dimmed
    // color, and the icon tells them apart.
    val iconColor  = if (dboState == DatabaseOptimizationStateEnum.SUCCESS || dboState == DatabaseOptimizationStateEnum.IN_PROGRESS) {
        QuabeVioTheme.colors.otAccentColor
    } else {
        QuabeVioTheme.colors.otBlackOrWhite61
    }

    // Text dimming uses the same rule as the icon color, so a row's icon and its title always fade
    // together.
    val textColor  = if (dboState == DatabaseOptimizationStateEnum.SUCCESS || dboState == DatabaseOptimizationStateEnum.IN_PROGRESS) {
        QuabeVioTheme.colors.otBlackOrWhite
    } else {
        QuabeVioTheme.colors.otBlackOrWhite61
    }

    // The background modifier comes first in the chain, so the highlight also covers the padding
    // around the content.
    Row(
        modifier = modifier
            .padding(horizontal = 16.dp, vertical = 15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A running row shows a determinate spinner in place of a status icon; the two never
        // appear together.
        if (dboState == DatabaseOptimizationStateEnum.IN_PROGRESS) {
            // The lambda overload of the indicator reads progress when it draws. It treats the
            // value as a fraction, so the fill shown depends on the view model's progress using
            // that scale.
            val progressValue = { migrationProgress.toFloat() }
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp, 20.dp),
                progress = progressValue,
                color = iconColor,
                trackColor = ProgressIndicatorDefaults.circularIndeterminateTrackColor,
                strokeWidth = 1.dp
            )
        } else {
            // The remembered holder keeps the chosen icon across recompositions of this row; the
            // when below sets it again on each pass.
            val icon = remember {
                mutableStateOf<ImageVector?>(null)
            }
            // A state with no branch here leaves the holder with the icon from an earlier pass, or
            // null if none was ever set.
            when (dboState) {
                DatabaseOptimizationStateEnum.SUCCESS -> icon.value = Icons.Outlined.CheckCircleOutline
                DatabaseOptimizationStateEnum.FAILED -> icon.value = Icons.Outlined.Cancel
                DatabaseOptimizationStateEnum.NOT_STARTED -> icon.value = Icons.Outlined.Circle
                else -> {}
            }
            // A null icon draws nothing, and the spacer after it still adds its 10dp.
            icon.value?.let {
                Icon(
                    modifier = Modifier
                        .size(20.dp, 20.dp),
                    imageVector = it,
                    contentDescription = null,
                    tint = iconColor
                )
            }
        }
        // Fixed gap between the status indicator and the title.
        Spacer(modifier = Modifier.width(10.dp))
        // weight(1f) gives the title all the width left in the row, so a long title wraps instead
        // of pushing past the edge.
        Text(
            modifier = Modifier.weight(1f),
            text = migrationTitle,
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            fontFamily = QuabeVioTheme.typography.roboto
        )
    }
}

/**
 * DatabaseOptimizationBottomBar composable
 */
@Composable
private fun DatabaseOptimizationBottomBar(
    completionState: DatabaseOptimizationCompletionEnum,
    onDatabaseOptimizationActions: (DatabaseOptimizationFinishedActionsEnum) -> Unit
) {
    // Both texts are declared without values. The when below must assign them on every branch, so
    // a new completion state will not compile until a branch is added for it.
    val mainText: String
    // Null means no body text, which also removes the spacer that would follow it.
    val secondaryText: String?
    when (completionState) {
        DatabaseOptimizationCompletionEnum.IN_PROGRESS -> {
            mainText = stringResource(R.string.data_optimization_underway)
            secondaryText = null
        }
        DatabaseOptimizationCompletionEnum.FAILED -> {
            mainText = stringResource(R.string.data_optimization_failed)
            secondaryText = stringResource(R.string.data_optimization_failed_body)
        }
        DatabaseOptimizationCompletionEnum.SUCCESS -> {
            mainText = stringResource(R.string.data_optimization_complete)
            secondaryText = stringResource(R.string.olive_tree_needs_to_restart)
        }
    }

    // No vertical padding here; the divider and spacers set the bar's vertical spacing.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The divider marks the bar off from the scrolling list above it.
        OTHorizontalDivider()
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = mainText,
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
            fontFamily = QuabeVioTheme.typography.roboto
        )
        // Always present, so the gap below the main text is the same whatever the state.
        Spacer(modifier = Modifier.height(20.dp))

        // Only FAILED and SUCCESS set body text, so this block is skipped while the run is in
        // progress.
        if (secondaryText != null) {
            Text(
                text = secondaryText,
                color = QuabeVioTheme.colors.otBlackOrWhite,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.roboto
            )
            Spacer(modifier = Modifier.height(20.dp))
        }

        // The button area uses the same completion state as the texts. IN_PROGRESS and SUCCESS
        // share one OK button, and FAILED swaps in two recovery actions.
        when (completionState) {
            DatabaseOptimizationCompletionEnum.IN_PROGRESS, DatabaseOptimizationCompletionEnum.SUCCESS -> {
                // Show the OK button, enabled only once the optimization has succeeded.
                val isComplete = completionState == DatabaseOptimizationCompletionEnum.SUCCESS
                // While in progress the OK button shows dimmed text and stays disabled. Its click
                // can only send COMPLETE after SUCCESS.
                val buttonTextColor = if (isComplete) {
                    QuabeVioTheme.colors.otWhiteOrBlack
                } else {
                    QuabeVioTheme.colors.otBlackOrWhite61
                }
                // Aligned to the end of the column and padded apart from the text above it.
                OTButton(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(12.dp),
                    text = stringResource(R.string.ok),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500,
                    textColor = buttonTextColor ,
                    enabled = isComplete,
                    onClick = { onDatabaseOptimizationActions.invoke(DatabaseOptimizationFinishedActionsEnum.COMPLETE) }
                )
            }
            // On failure there is no OK button; the user must choose between contacting support
            // and skipping.
            DatabaseOptimizationCompletionEnum.FAILED -> {
                // Show skip and send email buttons.
                Row(
                    modifier = Modifier
                        .align(Alignment.End),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Sends EMAIL_SUPPORT; what follows is up to the view model's callback.
                    OTButton(
                        modifier = Modifier
                            .padding(12.dp),
                        text = stringResource(R.string.about_info_email_support),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        onClick = { onDatabaseOptimizationActions.invoke(DatabaseOptimizationFinishedActionsEnum.EMAIL_SUPPORT) }
                    )
                    // Small fixed gap between the two failure actions.
                    Spacer(modifier = Modifier.width(5.dp))
                    // The outlined style sets skipping apart from the filled support button; it
                    // sends SKIP through the same callback.
                    OTOutlinedButton(
                        modifier = Modifier
                            .padding(12.dp),
                        buttonText = stringResource(R.string.skip_for_now),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        onClick = { onDatabaseOptimizationActions.invoke(DatabaseOptimizationFinishedActionsEnum.SKIP) }
                    )
                }
            }
        }
    }
}
