package quabevio.melvovio.databaseOptimization.models

/**
 * What the user chose on the database optimization screen.
 */
enum class DatabaseOptimizationFinishedActionsEnum {
    COMPLETE,
    SKIP,
    EMAIL_SUPPORT
}
