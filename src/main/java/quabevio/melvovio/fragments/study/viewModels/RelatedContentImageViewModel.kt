/*
 * Decodes the current related-content item for the given window type into a Bitmap once, while the
 * view model is built, and exposes it as a StateFlow; clearing the view model pops that item from
 * the shared repo.
 */
package quabevio.melvovio.fragments.study.viewModels

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import core.otRelatedContent.items.IMediaItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import unnamed.ReaderInputStream

class RelatedContentImageViewModel(
    private val relatedContentQueryWindowType: RelatedContentQueryWindowType
) : ViewModel() {
    val mediaItem = RelatedContentQueryRepo.getCurrentItem(relatedContentQueryWindowType) as? IMediaItem

    /**
     * This must come after mediaItem because property initializers run in order and
     * initializeBitmap reads it; the result is null for non-media items or undecodable data.
     */
    private val _bitmap = MutableStateFlow(initializeBitmap())

    val bitmap: StateFlow<Bitmap?> = _bitmap.asStateFlow()

    private fun initializeBitmap(): Bitmap? {
        return if(mediaItem != null)
            mediaItem.GetSource().createBook().let { book ->
                // ReaderInputStream's close does nothing, so the book's stream is closed itself.
                try { BitmapFactory.decodeStream(ReaderInputStream(book)) } finally { book?.Close() }
            }
        else null
    }

    override fun onCleared() {
        RelatedContentQueryRepo.popItem(relatedContentQueryWindowType)
    }
}
