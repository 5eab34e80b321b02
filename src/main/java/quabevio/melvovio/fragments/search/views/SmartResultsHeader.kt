/*
 * Renders the smart results section header and adds a count when the AI response has verse
 * references.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel

internal class SmartResultsHeader(
    private val aiSearchStateModel: AISearchStateModel,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Null results, a null list or an empty list all give the plain title; three references,
        // for example, give the count format filled with 3.
        val text = aiSearchStateModel.aiQueryResponse.results?.verseReferenceItems?.let {
            if (it.size > 0) {
                val formatString = stringResource(R.string.smart_results_count)
                String.format(formatString, it.size)
            } else {
                stringResource(R.string.smart_results)
            }
        } ?: stringResource(R.string.smart_results)
        text.let { SearchResultSection(it) }
    }
}
