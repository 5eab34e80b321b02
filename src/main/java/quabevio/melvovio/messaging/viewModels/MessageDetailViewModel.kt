/*
 * Exposes a single message, looked up by id, as a flow from a repository that the view model
 * creates itself.
 */
package quabevio.melvovio.messaging.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.messaging.repo.MessagesRepo
import kotlinx.coroutines.flow.Flow
import unnamed.Message2

class MessageDetailViewModel(messageId: String): ViewModel() {
    private val messageRepo = MessagesRepo()
    /**
     * Built once at construction, so the id passed to the constructor fixes which message this
     * instance observes.
     */
    val message: Flow<Message2> = messageRepo.getMessage(messageId)
}
