/*
 * Builds the message detail view model for one message id, handing the id given to this factory to
 * the view model's constructor.
 */
package quabevio.melvovio.messaging.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MessageDetailViewModelFactory(private val messageId: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MessageDetailViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MessageDetailViewModel(messageId) as T
        }
        // Any other requested class fails, and the message names the one class this factory
        // builds.
        throw IllegalArgumentException("Unknown ViewModel class for factory! " + MessageDetailViewModel::class.simpleName)
    }
}
