/*
 * Lists the states a database optimization step can be in, and maps a numeric progress value onto
 * one of them.
 */
package quabevio.melvovio.databaseOptimization.models

enum class DatabaseOptimizationStateEnum {
    SUCCESS,
    IN_PROGRESS,
    NOT_STARTED,
    FAILED;

    companion object{
        fun getOptimizationStateFromProgress(progress: Double): DatabaseOptimizationStateEnum{
            // Example: 0.4 gives IN_PROGRESS, while -1.0 or NaN matches no earlier branch and ends
            // as FAILED.
            return when{
                progress >= 1.0 -> DatabaseOptimizationStateEnum.SUCCESS
                progress > 0.0 && progress < 1.0 -> DatabaseOptimizationStateEnum.IN_PROGRESS
                progress == 0.0 -> DatabaseOptimizationStateEnum.NOT_STARTED
                else -> DatabaseOptimizationStateEnum.FAILED
            }
        }
    }
}
