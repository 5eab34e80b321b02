package quabevio.melvovio.fragments.split.viewModels

import quabevio.melvovio.fragments.split.events.OpenNoteInSplit

/**
 * Handles OpenNoteInSplit events by dispatching them to model.onOpenNoteInSplit.
 */
internal class OpenNoteInSplitHandler(private val model: SplitWindowViewModel) {

    suspend fun handle(retval: Any?) {
        // Any value that is not an OpenNoteInSplit is ignored, so other events have no effect
        // here.
        if (retval is OpenNoteInSplit) {
            model.onOpenNoteInSplit(retval)
        }
    }
}
