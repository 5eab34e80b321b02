package quabevio.melvovio.audioV2.stateModels

import quabevio.melvovio.audioV2.sleep.SleepTimerMode

/** One selectable sleep-timer option: a mode and its display label. */
data class SleepTimerOption(
    val mode: SleepTimerMode,
    val label: String,
)
