/*
 * Merges three repository flows into one flow of MessageListStateModel, building a fresh state
 * object whenever any source changes.
 */
package quabevio.melvovio.messaging.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.messaging.data.MessageListStateModel
import quabevio.melvovio.messaging.repo.IMessagesRepo
import quabevio.melvovio.messaging.repo.MessagesRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

class MessageListViewModel: ViewModel() {
    private val messagesRepo: IMessagesRepo = MessagesRepo()

    /**
     * combine emits nothing until all three flows have emitted at least once; after that, it
     * rebuilds the state with the latest value of each.
     */
    val messageListStateModel: Flow<MessageListStateModel> =
        combine(
            flow = MessagesRepo.messages,
            flow2 = messagesRepo.messagesEnabled,
            flow3 = messagesRepo.trustConsentState
        ) { messages, messagesEnabled, trustConsentState ->
            MessageListStateModel(
                messages = messages,
                messagesEnabled = messagesEnabled,
                consent = trustConsentState
            )
        }
}
