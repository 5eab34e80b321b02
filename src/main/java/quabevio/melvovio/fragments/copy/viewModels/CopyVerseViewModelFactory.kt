/*
 * Creates CopyVerseViewModel through ViewModelProvider, passing on the window id, sharing flag and
 * verse locations it was built with; any other requested class throws.
 */
package quabevio.melvovio.fragments.copy.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import core.otBook.location.otVerseLocation

class CopyVerseViewModelFactory(
    private val launchedFromWindowId: Int,
    private val isSharingVerse: Boolean,
    private val startVerseLocation: otVerseLocation?,
    private val endVerseLocation: otVerseLocation?
) : ViewModelProvider.Factory {

    /* ktlint-disable */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes of CopyVerseViewModel, and the cast to T is
        // unchecked.
        return if (modelClass.isAssignableFrom(CopyVerseViewModel::class.java)) {
            CopyVerseViewModel(
                launchedFromWindowId,
                isSharingVerse,
                startVerseLocation,
                endVerseLocation
            ) as T
        } else {
            throw IllegalArgumentException("Unknown View Model Class")
        }
    }
    /* ktlint-enable */
}
