/*
 * Builds AudioVerseChooserViewModel instances for a ViewModelProvider, passing on the window id,
 * product id and repo held by the factory; with no repo given, a new VerseChooserRepo is used.
 */
package quabevio.melvovio.common.verseChooser.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.common.verseChooser.repos.IVerseChooserRepo
import quabevio.melvovio.common.verseChooser.repos.VerseChooserRepo

/**
 * Factory producing the [AudioVerseChooserViewModel].
 *
 *@param verseChooserRepo          Repo used for Verse Chooser working data handling
 */
class AudioVerseChooserViewModelFactory(
    private val windowId: Int,
    private val productId: Long,
    private val verseChooserRepo: IVerseChooserRepo = VerseChooserRepo()
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        // Passes for AudioVerseChooserViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(
                AudioVerseChooserViewModel::class.java
            )
        ) {
            return AudioVerseChooserViewModel(windowId, productId, verseChooserRepo) as T
        } else {
            // Any other requested class fails here instead of returning a mismatched type.
            throw IllegalArgumentException(
                "Unknown ViewModel class for factory! ${AudioVerseChooserViewModelFactory::class.simpleName}"
            )
        }
    }
}
