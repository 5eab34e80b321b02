/*
 * Renders the schedule hero as a LazyList item. It passes the state model's image URL, progress
 * and goal fractions, percent text, status text and behind flag to ScheduleHero. It keeps no state
 * of its own and reads these values on each composition.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import quabevio.melvovio.fragments.nrp.stateModels.DRViewScheduleStateModel

/**
 * LazyList item lambda that renders the schedule hero from the progress values of the state model.
 */
internal class ScheduleHeroContent(
    private val stateModel: DRViewScheduleStateModel
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        ScheduleHero(
            heroImageUrl = stateModel.heroUrl,
            progressFraction = stateModel.progressFraction,
            goalProgressFraction = stateModel.goalFraction,
            progressPercentDisplay = stateModel.percentDisplay,
            progressStatusText = stateModel.progressStatusText,
            readingBehind = stateModel.isBehind,
            useGoalProgressPercentLabel = stateModel.useGoalProgressLabel,
        )
    }
}
