/*
 * Builds a WhatsIncludedViewModel2 from the stored volume list and passes that list on without
 * copying it; any other class raises IllegalArgumentException.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import quabevio.melvovio.store.data.BookSetVolume

class WhatsIncludedViewModelFactory(val bookSetVolumes: List<BookSetVolume>) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return when {
      modelClass.isAssignableFrom(WhatsIncludedViewModel2::class.java) -> {
        WhatsIncludedViewModel2(bookSetVolumes = bookSetVolumes) as T
      }
      else -> {
        throw IllegalArgumentException("Unknown View Model Class")
      }
    }
  }
}
