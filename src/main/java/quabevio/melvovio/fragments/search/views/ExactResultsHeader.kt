/*
 * Renders the section header for exact matches by putting the state model's hit count into a
 * localized format string.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel

internal class ExactResultsHeader(
    private val searchStateModel: SearchBookContentStateModel,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // The resource needs one placeholder that takes numHits; String.format here uses the
        // default locale, so digits follow the device locale.
        val formatString = stringResource(R.string.exact_results_count)
        SearchResultSection(
            String.format(
                formatString,
                searchStateModel.searchContent.numHits,
            ),
        )
    }
}
