package quabevio.melvovio.databaseOptimization.models

/**
 * Overall result of the database optimization run, shown by DatabaseOptimizationView.
 */
enum class DatabaseOptimizationCompletionEnum {
    IN_PROGRESS,
    SUCCESS,
    FAILED
}
