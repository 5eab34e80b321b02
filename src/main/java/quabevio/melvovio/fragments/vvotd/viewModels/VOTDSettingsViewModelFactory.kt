/*
 * Creates VOTDSettingsViewModel for a ViewModelProvider; asking for any other class throws
 * IllegalArgumentException.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VOTDSettingsViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            modelClass.isAssignableFrom(VOTDSettingsViewModel::class.java) -> VOTDSettingsViewModel() as T
            else -> throw IllegalArgumentException("Unknown View Model Class")
        }
}
