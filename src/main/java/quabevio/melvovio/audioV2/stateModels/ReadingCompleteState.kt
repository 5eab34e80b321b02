/*
 * Three completion states; ReadingPlanUiState treats every value except HIDDEN as complete.
 */
package quabevio.melvovio.audioV2.stateModels

enum class ReadingCompleteState {
    HIDDEN,
    READING_COMPLETE,
    PLAN_COMPLETE,
}
