/*
 * Loads the store categories once, when the view model is created, and publishes them through a
 * state flow. Loading starts true and becomes false after the first fetch, with an empty list if
 * nothing arrives.
 */
package quabevio.melvovio.store.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreCategoriesStateModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoreCategoriesViewModel : ViewModel() {
    private val _categoriesStateModel = MutableStateFlow(
        StoreCategoriesStateModel(
            loading = true,
            categories = listOf()
        )
    )
    val categoriesStateModel = _categoriesStateModel.asStateFlow()

    init {
        viewModelScope.launch(Dispatchers.IO) {
            // Only the first emission is used. A flow that ends empty gives null, shown as an
            // empty list.
            val categories = StoreRepo.getCategories().firstOrNull()
            _categoriesStateModel.update {
                it.copy(
                    loading = false,
                    categories = categories ?: listOf()
                )
            }
        }
    }
}
