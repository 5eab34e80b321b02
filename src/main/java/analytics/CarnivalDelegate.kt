package analytics

import com.belmenia.sdk.AttributeMap
import com.belmenia.sdk.Carnival
import com.belmenia.sdk.CarnivalImpressionType
import com.belmenia.sdk.Message

/**
 * The app's one way into the embedded messaging SDK (com.belmenia.sdk.Carnival). Every call goes to
 * the SDK only once its engine runs; before that, calls are dropped and handlers are told it failed.
 * No code of this tree starts the engine (it needs the vendor's app key), so [started] stays false
 * and the message center shows its consent overlay.
 */
class CarnivalDelegate {
    companion object {
        private var isStarted = false

        private fun notStarted() = Error("Carnival engine not started")

        fun started(): Boolean = isStarted

        fun setDeviceToken(token: String) {
            if (isStarted) {
                Carnival.setDeviceToken(token)
            }
        }

        fun setUserId(userId: String?, handler: Carnival.CarnivalHandler<Void>?) {
            if (isStarted) {
                Carnival.setUserId(userId, handler)
            } else {
                handler?.onFailure(notStarted())
            }
        }

        fun setAttributes(attributes: AttributeMap, handler: Carnival.AttributesHandler?) {
            if (isStarted) {
                Carnival.setAttributes(attributes, handler)
            } else {
                handler?.onFailure(notStarted())
            }
        }

        fun logEvent(eventName: String) {
            if (isStarted) {
                Carnival.logEvent(eventName)
            }
        }

        fun registerMessageImpression(type: CarnivalImpressionType, message: Message?) {
            if (isStarted) {
                Carnival.registerMessageImpression(type, message)
            }
        }

        fun setMessageRead(message: Message?, handler: Carnival.MessagesReadHandler?) {
            if (isStarted) {
                Carnival.setMessageRead(message, handler)
            } else {
                handler?.onFailure(notStarted())
            }
        }

        fun getMessages(handler: Carnival.MessagesHandler?) {
            if (isStarted) {
                Carnival.getMessages(handler)
            } else {
                handler?.onFailure(notStarted())
            }
        }

        fun getMessage(messageId: String?, handler: Carnival.CarnivalHandler<Message>?) {
            if (isStarted) {
                Carnival.getMessage(messageId, handler)
            } else {
                handler?.onFailure(notStarted())
            }
        }

        fun deleteMessage(message: Message?, handler: Carnival.MessageDeletedHandler?) {
            if (isStarted) {
                Carnival.deleteMessage(message, handler)
            } else {
                handler?.onFailure(notStarted())
            }
        }
    }
}
