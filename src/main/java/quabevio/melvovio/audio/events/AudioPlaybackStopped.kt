package quabevio.melvovio.audio.events

/**
 * Posted when audio playback is stopped for good, so the mini player hides.
 */
class AudioPlaybackStopped
