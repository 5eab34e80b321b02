/*
 * Keeps the window id, product id and repository, and builds a VerseChooserViewModel from them
 * when that class is asked for.
 */
package quabevio.melvovio.common.verseChooser.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import quabevio.melvovio.common.verseChooser.repos.VerseChooserRepo

/**
 * Factory producing the [VerseChooserViewModel], as AudioVerseChooserViewModelFactory does for the
 * audio chooser.
 */
class VerseChooserViewModelFactory(
    private val windowId: Int,
    private val productId: Long,
    private val verseChooserRepo: IVerseChooserRepo = VerseChooserRepo()
) : ViewModelProvider.Factory {

    /**
     * The cast to T cannot be checked at runtime because generic types are erased.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself. Any other class is
        // refused with an IllegalArgumentException that names this factory.
        if (modelClass.isAssignableFrom(VerseChooserViewModel::class.java)) {
            return VerseChooserViewModel(windowId, productId, verseChooserRepo) as T
        }
        throw IllegalArgumentException(
            "Unknown ViewModel class for factory! ${VerseChooserViewModelFactory::class.simpleName}"
        )
    }
}
