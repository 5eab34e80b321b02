package quabevio.melvovio.fullscreenAd.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

//mainly to pass in params to the view model
class FullscreenAdViewModelFactory(
    private val location: Int
) : ViewModelProvider.Factory {

    override fun<T: ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FullscreenAdViewModel::class.java)){
            @Suppress("UNCHECKED_CAST") // At this point, the cast is safe due to the isAssignableFrom check.
            return FullscreenAdViewModel(location) as T
        }
        throw IllegalArgumentException("Unknown View Model Class")
    }

}
