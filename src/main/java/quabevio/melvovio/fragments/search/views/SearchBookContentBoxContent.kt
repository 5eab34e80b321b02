/*
 * Fills the area inside the scaffold padding with either the suggestion list or the results view,
 * chosen by the state model's current search mode, and overlays a loading spinner while the model
 * reports loading. Suggestion taps go to the state model and, for verse items, also close the
 * screen through onBack. The results view gets the AI state model, a callback that navigates to
 * the account creation screen, and onBack.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.fragments.search.data.SearchBookContentModeEnum
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import core.otRelatedContent.items.IRCItem
import unnamed.SearchVerseItem

class SearchBookContentBoxContent(
	private val searchStateModel: SearchBookContentStateModel,
	private val onBack: () -> Unit,
	private val aiSearchStateModel: AISearchStateModel,
	private val onNavigate: (NavKey) -> Unit
) {
	@Composable
	fun Content(scaffoldPadding: PaddingValues) {
		Box(
			modifier = Modifier
				.padding(scaffoldPadding)
				.fillMaxSize(),
			contentAlignment = Alignment.TopStart
		) {
			when (searchStateModel.searchMode) {
				SearchBookContentModeEnum.SUGGESTIONS -> {
					Suggestions(
						searchStateModel.suggestions,
						remember(searchStateModel, onBack) {
							{ idx: Int, suggestion: IRCItem ->
								searchStateModel.onSuggestionChosen(idx, suggestion)
								// Any other suggestion type is handled by the state model alone
								// and leaves this screen open.
								if (suggestion is SearchVerseItem) {
									onBack()
								}
							}
						}
					)
				}

				SearchBookContentModeEnum.RESULTS -> SearchResults(
					aiSearchStateModel,
					searchStateModel,
					remember(onNavigate) {
						{ openCreateAccount(onNavigate) }
					},
					onBack
				)
			}
			// The spinner is drawn after the mode content inside the same Box, so it sits on top
			// of the suggestions or results rather than replacing them.
			if (searchStateModel.loading) {
				LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
			}
		}
	}

	companion object {
		private fun openCreateAccount(onNavigate: (NavKey) -> Unit) {
			onNavigate(SearchBookContentScreenNavKey.SearchCreateAccountScreen)
		}
	}
}
