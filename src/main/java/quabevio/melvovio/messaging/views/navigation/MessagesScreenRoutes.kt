/*
 * Defines the message screen routes; only the detail screen takes an argument, which is added as a
 * path segment.
 */
package quabevio.melvovio.messaging.views.navigation

sealed class MessagesScreenRoutes(val route: String) {
    object MessageListScreen : MessagesScreenRoutes(route = "message_list_screen")

    object MessageDetailScreen : MessagesScreenRoutes(route = "message_detail_screen") {
        const val messageId = "messageId"

        fun withArgs(messageId: String): String {
            // For example, id abc gives message_detail_screen/abc.
            return "$route/$messageId"
        }
    }

    object MessageSettingsScreen : MessagesScreenRoutes(route = "message_setting_screen")
}
