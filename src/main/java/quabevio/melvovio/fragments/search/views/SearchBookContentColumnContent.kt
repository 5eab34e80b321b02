/*
 * Stacks the search top bar above the search options row, wiring both to the book search state
 * model. The top bar gets the text, focus and mode state with their callbacks, the AI character
 * limit, and whether AI is allowed, read from a flow collected with lifecycle awareness. The
 * options row gets the document type flag and the current filter. Each tap that leaves this screen
 * logs an analytics event first and then navigates by key.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey

class SearchBookContentColumnContent(
	private val searchStateModel: SearchBookContentStateModel,
	private val aiSearchStateModel: AISearchStateModel,
	private val onNavigate: (NavKey) -> Unit,
	private val onBack: () -> Unit
) {
	@Composable
	fun Content() {
		Column(
			modifier = Modifier,
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			SearchBookContentTopBar(
				searchStateModel.searchText,
				searchStateModel.onSearchTextChanged,
				searchStateModel.inFocus,
				aiSearchStateModel.maxCharactersPerRequest,
				aiSearchStateModel.aiIsAllowed.collectAsStateWithLifecycle(initialValue = false).value,
				searchStateModel.searchMode,
				searchStateModel.onFocusChanged,
				searchStateModel.onSearchForTypedText,
				remember(onNavigate) {
					{ openSearchOptions(onNavigate) }
				},
				onBack
			)
			Spacer(modifier = Modifier.height(4.dp))
			SearchOptions(
				searchStateModel.docIsBible,
				searchStateModel.filter,
				remember(searchStateModel, onNavigate) {
					{ openSearchFilter(searchStateModel, onNavigate) }
				}
			)
		}
	}

	companion object {
		private fun openSearchOptions(onNavigate: (NavKey) -> Unit) {
			AnalyticsDelegate.logEvent("search", "tap_search_options")
			onNavigate(SearchBookContentScreenNavKey.SearchBookContentOptionsOverviewScreen)
		}

		private fun openSearchFilter(
			model: SearchBookContentStateModel,
			onNavigate: (NavKey) -> Unit
		) {
			AnalyticsDelegate.logEvent("search", "tap_search_filter")
			// The filter is read when the tap happens, not when the lambda was remembered, so a
			// filter changed later still decides the target screen.
			val filter = model.filter
			// Only a filter with this object id opens the filter-by-book screen
			if (filter == null || filter.GetObjectId() != -1879048192L) {
				// A null filter and a filter with any other id both lead to the search range
				// screen.
				onNavigate(SearchBookContentScreenNavKey.SetSearchRangeScreen)
			} else {
				onNavigate(SearchBookContentScreenNavKey.FilterResultsByBookScreen)
			}
		}
	}
}
