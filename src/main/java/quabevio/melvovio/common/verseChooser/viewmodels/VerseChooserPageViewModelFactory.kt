/*
 * Holds the root node, level, product id and repository for one chooser page, and passes all four
 * into the view model each time one is created.
 */
package quabevio.melvovio.common.verseChooser.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import quabevio.melvovio.common.verseChooser.repos.VerseChooserRepo
import unnamed.LocatedTitledItem

/**
 * Factory producing the [VerseChooserPageViewModel] for one page of the chooser.
 */
class VerseChooserPageViewModelFactory(
    private val rootNode: LocatedTitledItem?,
    private val verseChooserLevel: VerseChooserLevel,
    private val productId: Long,
    private val verseChooserRepo: IVerseChooserRepo = VerseChooserRepo()
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is not consulted. The default repository is made once per factory,
        // so every view model this factory creates shares that one instance.
        return VerseChooserPageViewModel(rootNode, verseChooserLevel, productId, verseChooserRepo) as T
    }
}
