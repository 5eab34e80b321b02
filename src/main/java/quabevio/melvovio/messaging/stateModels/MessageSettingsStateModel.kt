/*
 * Bundles two Boolean setting flows, one for messages and one for the badge, with callbacks that a
 * caller invokes to change each.
 */
package quabevio.melvovio.messaging.stateModels

import kotlinx.coroutines.flow.Flow

data class MessageSettingsStateModel(
    val messagesEnabled: Flow<Boolean>,
    val badgeEnabled: Flow<Boolean>,
    val onMessagesEnabledToggled: (Boolean) -> Unit,
    val onBadgeEnabledToggled: (Boolean) -> Unit
)
