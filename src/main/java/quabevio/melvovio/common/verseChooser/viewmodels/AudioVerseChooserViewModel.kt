package quabevio.melvovio.common.verseChooser.viewmodels

import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import unnamed.LocatedTitledItem

/**
 * ViewModel responsible for handling the data needed by Audio Verse chooser components
 *
 * @param verseChooserRepo            Repo used for Verse Chooser working data handling
 */
class AudioVerseChooserViewModel(
    winId: Int,
    prodId: Long,
    val verseChooserRepo: IVerseChooserRepo
) : VerseChooserViewModel (winId, prodId,verseChooserRepo) {

    /**
     * Defaults to a no-op, so selecting a node before a caller assigns this does nothing.
     */
    var onStartPlaying: (LocatedTitledItem) -> Unit = {}

    override suspend fun getReference(parentNode: LocatedTitledItem?) {
        val nodes = verseChooserRepo.getReferenceFromAudioPlayer(
            parentNode,
            productId
        )
        // A null result leaves the current state unchanged rather than clearing it.
        if (nodes != null) {
            loadReferenceIntoState(nodes)
        }
    }

    /**
     * Selection starts playback through onStartPlaying instead of opening a document.
     */
    override fun openDocument(node: LocatedTitledItem){
        onStartPlaying(node)
    }
}
