package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory for creating [DRRemindersViewModel] with onFinished callback.
 */
class DRRemindersViewModelFactory(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String,
    private val isEditing: Boolean = false,
    private val onFinished: (Long) -> Unit,
    private val onCloseActivity: () -> Unit = {},
) : ViewModelProvider.Factory {

    // create ignores modelClass and always builds a DRRemindersViewModel, so the unchecked cast
    // matches only when that class is requested; isEditing and onCloseActivity default to false
    // and a no-op.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DRRemindersViewModel(planId, templateId, heroUrl, isEditing, onFinished, onCloseActivity) as T
}
