/*
 * Passes the one callback it was built with into each view model it creates. The requested class
 * is not looked at, so every request gets this view model type.
 */
package quabevio.melvovio.databaseOptimization.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationFinishedActionsEnum

/**
 * Makes the [DatabaseOptimizationViewModel] that hands the user's choices to the activity.
 */
class DatabaseOptimizationViewModelFactory(
    private val onDatabaseOptimizationActions: (DatabaseOptimizationFinishedActionsEnum) -> Unit
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DatabaseOptimizationViewModel(onDatabaseOptimizationActions) as T
}
