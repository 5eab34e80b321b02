/*
 * Models a reading plan view's state: label, progress, continuation prompt, completion state,
 * plan-complete dialog and playback error, with callbacks.
 */
package quabevio.melvovio.audioV2.stateModels

/**
 * Only planId and the four callbacks lack defaults; isReadingComplete is true for READING_COMPLETE
 * or PLAN_COMPLETE.
 */
data class ReadingPlanUiState(
    val planId: Long,
    val planLabel: String = "",
    val progress: Float = 0.0f,
    val continuingTo: String = "",
    val showContinuingTo: Boolean = false,
    val readingCompleteState: ReadingCompleteState = ReadingCompleteState.HIDDEN,
    val showPlanCompleteDialog: Boolean = false,
    val playbackErrorMessage: String? = null,
    val dismissContinuingTo: () -> Unit,
    val onPlanCompleteDialogShown: () -> Unit,
    val onPlaybackErrorShown: () -> Unit,
    val playNextReading: () -> Unit,
) {
    /** True once a reading or the whole plan has been completed. */
    val isReadingComplete: Boolean
        get() = readingCompleteState != ReadingCompleteState.HIDDEN
}
