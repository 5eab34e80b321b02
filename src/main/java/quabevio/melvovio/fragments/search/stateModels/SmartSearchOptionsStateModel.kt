/*
 * Holds smart-search options: the enabled setting as a Flow to collect, an optional usage percent
 * and reset-date string, and a toggle callback.
 */
package quabevio.melvovio.fragments.search.stateModels

import kotlinx.coroutines.flow.Flow

data class SmartSearchOptionsStateModel(
    val smartSearchEnabled: Flow<Boolean>,
    val usagePercent: Int?,
    val resetDate: String?,
    val onSmartSearchEnabledChanged: (Boolean) -> Unit,
)
