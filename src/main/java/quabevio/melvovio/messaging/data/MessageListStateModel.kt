/*
 * Bundles a nullable message list, an enabled flag and a consent code.
 */
package quabevio.melvovio.messaging.data

import unnamed.Message2

data class MessageListStateModel(
    val messages: List<Message2?>?,
    val messagesEnabled: Boolean,
    val consent: Int
)
