package quabevio.melvovio.audio.events

import unnamed.LexemeSource

/**
 * Posted when an audio bookmark is chosen in the bookmarks list: the player plays from its
 * location.
 */
class AudioBookmarkSelected(val location: LexemeSource)
