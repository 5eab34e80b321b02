package quabevio.melvovio.messaging.repo

import unnamed.Message2
import unnamed.MessagesManager
import unnamed.ObjectList

/**
 * Guarda los mensajes recibidos y la hora en que se recuperaron.
 */
private fun onMessagesLoaded(messages: ObjectList<*>) {
    // The time is recorded when the messages arrive, not when the fetch starts.
    MessagesRepo.lastMessagesRetrievalTime = System.currentTimeMillis()
    MessagesRepo._messages.value = messages.toList().map { it as Message2 }
}

/**
 * Fuerza una actualización de la lista de mensajes si
 * ha pasado el umbral de tiempo desde la última actualización.
 */
internal fun run(consent: Int, enabled: Boolean) {
    if (consent == 2 && enabled) {
        synchronized(MessagesRepo.cachedMessagesLock) {
            // Umbral de una hora
            val cacheExpired = (System.currentTimeMillis() - MessagesRepo.lastMessagesRetrievalTime) > 3600000L
            
            // 3600000 ms is 60 × 60 × 1000. Fetching happens only when more than that has passed
            // since the last retrieval.
            if (cacheExpired) {
                MessagesManager.getInstance().fetchMessages { messages -> onMessagesLoaded(messages as ObjectList<*>) }
            }
        }
    }
}
