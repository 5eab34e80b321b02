package quabevio.melvovio.audio.events

import quabevio.melvovio.audio.util.AudioTextUtil
import unnamed.ProductModel

/**
 * Posted on EventBusAudio by MediaPlayerService whenever the playing track or verse changes:
 * the track's title, the verse now heard (Bible audio only) and its text, and the audio book
 * playing (wrapper).
 */
class AudioStatus(
    val productId: Long,
    val trackTitle: String?,
    val audioVerseData: AudioTextUtil.AudioVerseData? = null,
    val verseText: String? = null,
    val wrapper: ProductModel? = null
)
