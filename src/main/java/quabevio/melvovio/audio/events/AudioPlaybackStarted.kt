package quabevio.melvovio.audio.events

/**
 * Posted when the audio player starts playing, so the mini player shows again.
 */
class AudioPlaybackStarted
