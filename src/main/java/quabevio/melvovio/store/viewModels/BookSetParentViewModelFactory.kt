/*
 * Lets a ViewModelProvider build BookSetParentViewModel with the product id held by the factory.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookSetParentViewModelFactory(val productId: Long) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BookSetParentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BookSetParentViewModel(productId) as T
        }
        // Any class that BookSetParentViewModel cannot be assigned to is rejected here.
        throw IllegalArgumentException("Unknown View Model Class")
    }
}
