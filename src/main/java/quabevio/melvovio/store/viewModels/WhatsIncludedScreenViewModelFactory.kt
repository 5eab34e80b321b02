/*
 * Builds a WhatsIncludedScreenViewModel for the stored product id; any requested class to which
 * that view model cannot be assigned raises IllegalArgumentException.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class WhatsIncludedScreenViewModelFactory(val productId: Long) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    return when {
      modelClass.isAssignableFrom(WhatsIncludedScreenViewModel::class.java) -> {
        WhatsIncludedScreenViewModel(productId = productId) as T
      }
      else -> {
        throw IllegalArgumentException("Unknown View Model Class")
      }
    }
  }
}
