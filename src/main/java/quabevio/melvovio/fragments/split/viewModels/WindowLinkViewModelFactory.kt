/*
 * Supplies WindowLinkViewModel to ViewModelProvider, creating each instance for the split tab
 * fixed when the factory was built; requests for other classes throw IllegalArgumentException.
 */
package quabevio.melvovio.fragments.split.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import quabevio.melvovio.firstRun.viewModels.BibleChooserViewModel
import quabevio.melvovio.fragments.split.models.SplitWindowTabsEnum

class WindowLinkViewModelFactory(private val splitTab: SplitWindowTabsEnum) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")   // the framework's ViewModelProvider.Factory signature requires this cast, so the method uses @Suppress("UNCHECKED_CAST").
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras ): T {
        // True for WindowLinkViewModel or any supertype of it, which makes the cast to T sound;
        // every instance made by one factory gets the same splitTab value.
        return if (modelClass.isAssignableFrom(WindowLinkViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            WindowLinkViewModel(splitTab) as T
        } else {
            throw IllegalArgumentException(
                "Unknown ViewModel class for factory! " + BibleChooserViewModel::class.simpleName
            )
        }
    }

}
