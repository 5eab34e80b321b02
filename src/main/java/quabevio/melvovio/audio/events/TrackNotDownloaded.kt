package quabevio.melvovio.audio.events

/**
 * Posted by the player when a track failed to play and is not downloaded (so it needs the
 * network it did not get).
 */
class TrackNotDownloaded(val productId: Long, val trackId: Long)
