/*
 * Builds a LibraryViewModel with the Application and the onBack callback, values the provider
 * can't pass to a constructor on its own.
 */
package quabevio.melvovio.fragments.library.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.app.Application

/**
 * onBack is held by this factory and handed to the model when the provider creates it.
 */
class LibraryViewModelFactory(
    private val application: Application,
    private val onBack: () -> Unit
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(LibraryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        return LibraryViewModel(application, onBack) as T
    }
}
