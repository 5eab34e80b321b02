/*
 * Hosts the daily-reading featured screen as a navigation entry and connects its view model to
 * navigation and the lifecycle. Each resume refreshes the user's plans and the featured repeat
 * counts. While the entry is composed, two flows are collected: one opens a plan's schedule screen
 * and the other shows a toast when a download fails. The lifecycle-aware state is then passed to
 * DRFeaturedScreen. The back stack is only read, to check which screen is on top before navigating
 * to a schedule.
 */
package quabevio.melvovio.fragments.nrp.views.navigation

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.repo.DRPlanItem
import quabevio.melvovio.fragments.nrp.viewmodels.DRFeaturedViewModel
import quabevio.melvovio.fragments.nrp.views.featured.DRFeaturedScreen
import kotlinx.coroutines.launch

internal class DrFeaturedScreenEntryContent(
    private val backStack: SnapshotStateList<NavKey>,
    private val onNavigate: (NavKey) -> Unit,
    private val onBack: () -> Unit,
    private val onFinish: () -> Unit,
) {
    companion object {
        /**
         * Builds the schedule key from the reading plan's object id. This is the same key type
         * that the view model's flow navigates to with a plain plan id.
         */
        private fun openPlanSchedule(onNavigate: (NavKey) -> Unit, planItem: DRPlanItem) {
            onNavigate(
                DailyReadingNavKey.DailyReadingViewScheduleScreen(
                    planId = planItem.readingPlan.GetObjectId(),
                ),
            )
        }

        private fun onResumeEffect(
            drFeaturedViewModel: DRFeaturedViewModel,
            scope: LifecycleResumePauseEffectScope,
        ): LifecyclePauseOrDisposeEffectResult {
            drFeaturedViewModel.refreshMyPlans()
            drFeaturedViewModel.refreshFeaturedRepeatCounts()
            // There is nothing to undo on pause, because the refresh runs again at the next
            // resume.
            return scope.onPauseOrDispose { }
        }
    }

    @Composable
    operator fun invoke(it: DailyReadingNavKey.DailyReadingFeaturedScreen) {
        val context = LocalContext.current
        val drFeaturedViewModel = viewModel<DRFeaturedViewModel>()
        // The Unit key keeps recomposition from restarting this effect, so it runs only on resume
        // and pause.
        LifecycleResumeEffect(Unit) {
            onResumeEffect(drFeaturedViewModel, this)
        }
        // Each launch collects its own flow, so waiting on one flow does not block the other.
        LaunchedEffect(drFeaturedViewModel) {
            launch {
                drFeaturedViewModel.openSchedulePlanId.collect { planId ->
                    // Only navigate while the featured screen is on top of the back stack.
                    if (backStack.lastOrNull() is DailyReadingNavKey.DailyReadingFeaturedScreen) {
                        // If another screen is on top, the event is skipped here and causes no
                        // navigation.
                        onNavigate(DailyReadingNavKey.DailyReadingViewScheduleScreen(planId = planId))
                    }
                }
            }
            launch {
                drFeaturedViewModel.downloadFailed.collect {
                    Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_LONG).show()
                }
            }
        }

        // Collection pauses while the lifecycle is below STARTED.
        val featuredState by drFeaturedViewModel.stateModel.collectAsStateWithLifecycle()
        DRFeaturedScreen(
            state = featuredState,
            onNavigate = onNavigate,
            onBack = onBack,
            onExpandExternal = { planItem -> openPlanSchedule(onNavigate, planItem) },
            onFinish = onFinish,
        )
    }
}
