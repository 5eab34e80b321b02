/*
 * Defines a messaging repository as Flow values for consent, flags and badge count, plus setters,
 * lookup of one message by id and a suspending refresh.
 */
package quabevio.melvovio.messaging.repo

import kotlinx.coroutines.flow.Flow
import unnamed.Message2

interface IMessagesRepo {

    val trustConsentState  : Flow<Int>

    fun setFirebaseMessagingAutoInitEnabled()

    val messagesEnabled : Flow<Boolean>
    fun setMessagesEnabled(enabled: Boolean)
    fun setBadgingEnabled(enabled: Boolean)

    val badgingEnabled: Flow<Boolean>
    fun getMessage(messageId: String): Flow<Message2?>

    fun registerForSubscriptionReminderProgram(programId: Long, daysToReminder: Long)
    suspend fun refreshMessages()
    val badgeCount: Flow<Int>
}
