/*
 * Creates a DRTemplateDetailViewModel from a template id, a product id that defaults to 0 and a
 * post-start navigation callback that defaults to a no-op. It does not check the requested class
 * before the unchecked cast.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.fragments.nrp.views.navigation.StartPlanNavResult

class DRTemplateDetailViewModelFactory(
    private val templateId:         Long,
    private val productId:          Long = 0L,
    private val onNavigateAfterStart: (StartPlanNavResult) -> Unit = {},
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DRTemplateDetailViewModel(templateId, productId, onNavigateAfterStart) as T
}
