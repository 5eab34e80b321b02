/*
 * Declares serializable navigation keys for the sync log screens: a menu, a log list for one data
 * set, and a single log entry.
 */
package quabevio.melvovio.fragments.sync.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

sealed interface SyncScreenNavKey: NavKey {
    @Serializable
    data object SyncLogMenuScreen: SyncScreenNavKey
    @Serializable
    data class SyncLogListScreen(
        val syncableDataSetId: Int,
        val syncableDataSetLabel: String,
        val navKeyId: Long = System.currentTimeMillis()
    ): SyncScreenNavKey
    @Serializable
    data class SyncLogItemScreen(
        val syncableDataSetId: Int,
        val syncableLogId: Int,
        val navKeyId: Long = System.currentTimeMillis()
    ): SyncScreenNavKey
}
