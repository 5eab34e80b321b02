/*
 * Defines the route strings for the sync log screens; the list and item screens add their
 * arguments after the base route as slash-separated path segments.
 */
package quabevio.melvovio.fragments.sync.navigation

sealed class SyncScreenRoutes(val route: String) {
    object SyncLogMenuScreen : SyncScreenRoutes(route = "sync_log_menu_screen")

    object SyncLogListScreen : SyncScreenRoutes(route = "sync_log_list_screen") {
        const val syncableDataSetId = "syncableDataSetId"
        const val syncableDataSetLabel = "syncableDataSetLabel"

        fun withArgs(syncableDataSetId: Int, syncableDataSetLabel: String): String {
            // For example, id 3 and label Notes give sync_log_list_screen/3/Notes, with the label
            // inserted as given.
            return "$route/$syncableDataSetId/$syncableDataSetLabel"
        }
    }

    object SyncLogItemScreen : SyncScreenRoutes(route = "sync_log_item_screen") {
        const val syncableDataSetId = "syncableDataSetId"
        const val syncableLogId = "syncableLogId"

        fun withArgs(syncableDataSetId: Int, syncableLogId: Int): String {
            return "$route/$syncableDataSetId/$syncableLogId"
        }
    }
}
