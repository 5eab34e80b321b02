/*
 * Search screen state plus the callbacks a renderer calls to report events.
 */
package quabevio.melvovio.fragments.nrp.stateModels

import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import kotlinx.coroutines.flow.StateFlow

/**
 * Query text is a StateFlow, observable apart from this snapshot.
 */
data class DRSearchStateModel(
    val loading: Boolean,
    val searchText: StateFlow<String>,
    val results: List<DRTemplateItem>,
    val onSearchTextChanged: (String) -> Unit,
    val onResultDisplayed: (DRTemplateItem) -> Unit,
)
