/*
 * Shows the no-results message for a search, filling the string resource's format placeholder with
 * the search text and centring it with generous vertical space.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R

class SearchContentListNoResults(
    private val searchText: String
) {
    @Composable
    operator fun invoke(helper: LazyItemScope) {
        // String.format uses the default locale and fills the resource's placeholders in order: a
        // resource with no placeholder drops searchText, and one needing more than one argument
        // throws at format time.
        NoContentText(
            String.format(
                stringResource(R.string.library_search_no_results_for_term),
                searchText
            ),
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = 64.dp
                )
        )

    }
}
