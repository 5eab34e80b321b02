/*
 * Builds SleepTimerViewModel with the given application and product id, which the view model needs
 * as constructor arguments.
 */
package quabevio.melvovio.audioV2.viewModel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SleepTimerViewModelFactory(
    private val application: Application,
    private val productId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SleepTimerViewModel(application, productId) as T
    }
}
