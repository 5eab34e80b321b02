package quabevio.melvovio.fragments.split.events

/**
 * Asks the split window to show the note with this annotation id in its Notes tab.
 */
data class OpenNoteInSplit(val annotationId: Long)
