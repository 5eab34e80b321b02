package quabevio.melvovio.databaseOptimization.repo

import android.content.Context

/**
 * One stored yes/no preference of the database optimization: reads and writes go through the given functions.
 */
class BooleanSetting(
    val getBoolean: (Context) -> Boolean,
    val setBoolean: (Context, Boolean) -> Unit
)
