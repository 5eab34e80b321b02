/*
 * Goal-setting screen state with the callbacks the screen invokes on each user action.
 */
package quabevio.melvovio.fragments.nrp.stateModels

import quabevio.melvovio.R

/**
 * Text resources default to the continue label and goal question; onSelectSetGoal is the only
 * callback returning a value, a Long.
 */
data class DRSetGoalStateModel(
    val loading: Boolean,
    val heroUrl: String,
    val choice: DRGoalChoice,
    val goalSummary: String,
    val continueEnabled: Boolean,
    val continueButtonTextRes: Int = R.string.settings_continue,
    val titleRes: Int = R.string.would_you_like_to_set_a_goal,

    val onSelectNoGoal: () -> Unit,
    val onSelectSetGoal: () -> Long,
    val onPickDate: (year: Int, month: Int, dayOfMonth: Int) -> Unit,
    val onResetGoal: () -> Unit,
    val onContinue: () -> Unit,

    val selectedGoalMillis: Long,
)
