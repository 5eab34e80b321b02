package quabevio.melvovio.fragments.drawer.models

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import unnamed.Message2

/** What the drawer's message item shows: the unread count and the messages. */
data class MessageItemData(
    val badgeCount: Flow<Int>,
    val messages: StateFlow<List<Message2>>
)
