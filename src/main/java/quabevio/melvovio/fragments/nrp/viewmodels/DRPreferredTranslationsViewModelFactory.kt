/*
 * Builds a DRPreferredTranslationsViewModel from plan, template and hero values plus callbacks;
 * editing mode is off by default, and any omitted callback does nothing.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DRPreferredTranslationsViewModelFactory(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String,
    private val isEditing: Boolean = false,
    private val onContinueToNext: (planId: Long, templateId: Long, heroUrl: String) -> Unit = { _, _, _ -> },
    private val onFinishedEditing: () -> Unit = {},
    private val onFinish: () -> Unit = {},
) : ViewModelProvider.Factory {

    // create ignores modelClass and always returns this one view model type, cast unchecked.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DRPreferredTranslationsViewModel(planId, templateId, heroUrl, isEditing, onContinueToNext, onFinishedEditing, onFinish) as T
}
