package quabevio.melvovio.common.verseChooser.viewmodels

import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import kotlinx.coroutines.flow.StateFlow
import unnamed.LocatedTitledItem

/**
 * Interface defining the data for a single filtered page so that
 * Composables interacting with the data in these pages can be specific
 */
interface IVerseChooserPageViewModel {
    val productId: Long
    val rootNode: LocatedTitledItem?
    val chooserViewState: StateFlow<List<LocatedTitledItem>>
    val verseChooserLevel: VerseChooserLevel

    /**
     * Returns nothing; the filtered items for this page are observed through chooserViewState.
     */
    fun setSearchTerm(newTerm: String)
}
