/*
 * Builds DrawerViewModel with no arguments for a ViewModelProvider; other requested classes throw
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.drawer.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DrawerViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(DrawerViewModel::class.java)) {
            throw IllegalArgumentException("Unknown View Model Class")
        }
        // The cast holds since T is DrawerViewModel or a supertype.
        return DrawerViewModel() as T
    }
}
