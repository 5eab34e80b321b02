/*
 * Renders a full-width grid item that shows, through NoContentText, a string resource formatted
 * with the search text.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R

class NoResultsItem(
    private val searchText: String
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // String.format inserts searchText into the resource's format specifier, so a search for
        // "jazz" appears inside the message.
        val message = stringResource(id = R.string.library_search_no_results_for_term).format(searchText)
        NoContentText(message, modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 64.dp))
    }

}
