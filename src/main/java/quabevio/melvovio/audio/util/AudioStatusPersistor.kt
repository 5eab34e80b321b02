package quabevio.melvovio.audio.util

import quabevio.melvovio.audio.events.AudioStatus

/**
 * The last AudioStatus posted for each product, so a screen opened later shows the verse that
 * was playing.
 */
class AudioStatusPersistor private constructor() {
    private val statuses = HashMap<Long, AudioStatus>()

    @Synchronized
    fun put(status: AudioStatus) {
        statuses[status.productId] = status
    }

    @Synchronized
    fun get(productId: Long): AudioStatus? = statuses[productId]

    companion object {
        private val instance = AudioStatusPersistor()

        @JvmStatic
        fun getInstance(): AudioStatusPersistor = instance
    }
}
