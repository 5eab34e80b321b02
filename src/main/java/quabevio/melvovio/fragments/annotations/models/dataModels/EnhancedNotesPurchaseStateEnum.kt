/*
 * Lists the purchase and trial states of enhanced notes and turns each state into a string label
 * for analytics.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

enum class EnhancedNotesPurchaseStateEnum {
    PURCHASED,
    TRIAL_COMPLETED_AND_NOT_PURCHASED,
    IN_TRIAL,
    TRIAL_NOT_STARTED_AND_NOT_PURCHASED,
    SERVER_FEED_ERROR,
    SERVER_FEED_LOADING;

    companion object {
        /**
         * The else branch catches SERVER_FEED_ERROR and SERVER_FEED_LOADING, so these give
         * "unknown", as PURCHASED does.
         */
        fun getAnalyticsTrialStatusFromEnum(enum: EnhancedNotesPurchaseStateEnum): String {
            return when (enum) {
                PURCHASED -> "unknown"
                TRIAL_COMPLETED_AND_NOT_PURCHASED -> "trial_completed"
                IN_TRIAL -> "in_trial"
                TRIAL_NOT_STARTED_AND_NOT_PURCHASED -> "can_start_trial"
                else -> "unknown"
            }
        }
    }
}
