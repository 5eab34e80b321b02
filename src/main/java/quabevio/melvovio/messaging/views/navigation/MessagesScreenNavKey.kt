package quabevio.melvovio.messaging.views.navigation

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Top-level navigation destinations for the Messages feature
 */
@Serializable
sealed interface MessagesScreenNavKey: NavKey {
    /**
     * Displays the list of Messages
     */
    @Serializable
    data object MessageListScreen : MessagesScreenNavKey{
        /**
         * Returns a fixed literal instead of one derived from the class name, so the text stays
         * the same whatever the runtime class is called.
         */
        override fun toString(): String {
          return "MessageListScreen"
        }
    }

    /**
     * Shows the details of a particular message
     * @param messageId ID of the message to show
     * @param navKeyId creation time, so that each opened detail screen is a distinct key
     */
    @Serializable
    data class MessageDetailScreen(
        val messageId: String,
        val navKeyId: Long = System.currentTimeMillis()
    ) : MessagesScreenNavKey
    
    /**
     * Messaging settings screen
     */
    @Serializable
    data object MessageSettingsScreen : MessagesScreenNavKey{
        /**
         * Like MessageListScreen, a fixed literal that does not depend on the runtime class name.
         */
        override fun toString(): String {
          return "MessageSettingsScreen"
        }
    }
}
