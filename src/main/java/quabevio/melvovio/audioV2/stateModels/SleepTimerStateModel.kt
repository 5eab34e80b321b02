package quabevio.melvovio.audioV2.stateModels

import quabevio.melvovio.audioV2.sleep.SleepTimerMode

/**
 * Render-only state for the sleep-timer selection.
 *
 * [selectedMode] is the currently selected mode.
 * [options] is the list of options to display.
 * [onSelectMode] is invoked when the user selects a mode.
 */
data class SleepTimerStateModel(
    val selectedMode: SleepTimerMode,
    val options: List<SleepTimerOption>,
    val onSelectMode: (SleepTimerMode) -> Unit,
)
