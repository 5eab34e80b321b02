package quabevio.melvovio.messaging.viewModels

import androidx.lifecycle.ViewModel
import quabevio.melvovio.messaging.repo.IMessagesRepo
import quabevio.melvovio.messaging.repo.MessagesRepo
import quabevio.melvovio.messaging.stateModels.MessageSettingsStateModel

/**
 * The message settings screen: the two switches read the repo's flows and write through its setters.
 */
class MessageSettingsViewModel : ViewModel() {
    private val messagesRepo: IMessagesRepo = MessagesRepo()

    val messagesStateModel = MessageSettingsStateModel(
        messagesEnabled = messagesRepo.messagesEnabled,
        badgeEnabled = messagesRepo.badgingEnabled,
        onMessagesEnabledToggled = { enabled -> messagesRepo.setMessagesEnabled(enabled) },
        onBadgeEnabledToggled = { enabled -> messagesRepo.setBadgingEnabled(enabled) }
    )
}
