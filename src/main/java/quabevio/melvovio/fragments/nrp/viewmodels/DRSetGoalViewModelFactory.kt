/*
 * Builds DRSetGoalViewModel for ViewModelProvider by passing its own constructor arguments
 * straight through. It ignores the requested class and casts the result to T. The default
 * callbacks do nothing, so a caller that leaves out onContinueToReminders gets no navigation after
 * Continue in first-time mode.
 */
package quabevio.melvovio.fragments.nrp.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Factory passing planId, templateId, heroUrl, isEditing, and navigation callbacks to DRSetGoalViewModel.
 */
class DRSetGoalViewModelFactory(
    private val planId: Long,
    private val templateId: Long,
    private val heroUrl: String,
    private val isEditing: Boolean = false,
    private val onContinueToReminders: (planId: Long, templateId: Long, heroUrl: String) -> Unit = { _, _, _ -> },
    private val onFinishedEditing: () -> Unit = {}
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DRSetGoalViewModel(
            planId = planId,
            templateId = templateId,
            heroUrl = heroUrl,
            isEditing = isEditing,
            onContinueToReminders = onContinueToReminders,
            onFinishedEditing = onFinishedEditing
        ) as T
    }
}
