/*
 * Wraps the AI smart search view as a lazy-list item: it holds the state models, callbacks and
 * padding, and invoking it renders AISmartSearch with the current search text.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel

internal class AISmartSearchItem(
    private val aiSearchStateModel: AISearchStateModel,
    private val searchStateModel: SearchBookContentStateModel,
    private val onLoginClicked: () -> Unit,
    private val closeSearch: () -> Unit,
    private val endPadding: Dp,
) {
    /**
     * The item scope is not read, and the search text is read from the state model each time this
     * runs.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) =
        AISmartSearch(
            aiSearchStateModel,
            searchStateModel.searchText,
            onLoginClicked,
            closeSearch,
            endPadding,
        )
}
