/*
 * Creates a DRViewScheduleViewModel for one plan id together with a close callback and three
 * navigation callbacks. Each callback defaults to a no-op, so callers pass only the ones they
 * handle.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DRViewScheduleViewModelFactory(
    private val planId:  Long,
    private val onCloseActivity:     () -> Unit = {},
    private val onNavigateReminders: (planId: Long, productId: Long, planTitle: String) -> Unit = { _, _, _ -> },
    private val onNavigateInfo:      (planId: Long, productId: Long, planTitle: String) -> Unit = { _, _, _ -> },
    private val onNavigateRelatedPlans: (planId: Long, planTitle: String) -> Unit = { _, _ -> },
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Throws IllegalArgumentException before the cast when the requested class cannot hold a
        // DRViewScheduleViewModel.
        require(modelClass.isAssignableFrom(DRViewScheduleViewModel::class.java))
        return DRViewScheduleViewModel(planId, onCloseActivity, onNavigateReminders, onNavigateInfo, onNavigateRelatedPlans) as T
    }
}
