package quabevio.melvovio.settings.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

//mainly to pass in params to the view model
class RCSubSettingViewModelFactory(
    private val subSettingTitle: String?,
    private val isLookup: Boolean
) : ViewModelProvider.Factory {

    override fun<T: ViewModel> create(modelClass: Class<T>): T {
        // Builds RCSubSettingViewModel for that class or its supertypes, passing both constructor
        // values.
        if (modelClass.isAssignableFrom(RCSubSettingViewModel::class.java)){
            @Suppress("UNCHECKED_CAST") // At this point, the cast is safe due to the isAssignableFrom check.
            return RCSubSettingViewModel(subSettingTitle, isLookup) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown View Model Class")
    }

}
