/*
 * Shows the related-content sections held in a Compose State: a spinner while the map is null, a
 * scrolling list when it has entries, and a centered message when it is empty. invoke reads the
 * state and picks the branch. lazyContent fills the list with an optional subscription ad, then a
 * header and item rows for each section. All item rows share one expansion map, which starts empty
 * again when the content changes. viewState keeps the scroll position and decides when the overlay
 * appears.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.scrolling.HideUntilScrolled
import quabevio.melvovio.common.scrolling.KeepScrollPosition
import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel
import quabevio.melvovio.fragments.study.viewModels.IRelatedContentPageViewModel
import quabevio.melvovio.fragments.study.viewModels.RelatedContentPageViewModel
import quabevio.melvovio.themes.QuabeVioTheme

import core.otRelatedContent.items.IRCItem
import core.otRelatedContent.results.IRCSection

import unnamed.TextFont

class ResourceGuideContent(
	private val content: State<Map<IRCSection, List<IRCItem>>?>,
	private val viewState: IRelatedContentPageViewModel.ResourceGuideViewState,
	private val rcPageViewModel: RelatedContentPageViewModel,
	private val rgSubAdViewModel: ResourceGuideSubscriptionAdViewModel,
	private val rgFont: TextFont,
	private val onItemSelected: (item: IRCItem, section: IRCSection, offset: Offset) -> Unit
) {

	@Composable
	operator fun invoke(scaffoldPadding: PaddingValues) = Box(
		modifier = Modifier
			.padding(scaffoldPadding)
			.fillMaxSize(),
		contentAlignment = Alignment.Center
	) {
		// Reading content.value here makes the composable recompose whenever the state is
		// replaced.
		val sections = content.value

		when {
			// A null map means the content has not arrived yet, so only the spinner is shown.
			null == sections -> {
				LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
			}
			sections.any() -> {
				// Keyed on the current map, so new content starts with an empty expansion map. It
				// is a plain map, so changing it does not recompose anything by itself.
				val expandedMap = remember(content.value) {
					mutableMapOf<IRCSection, List<IRCItem>>()
				}

				val lazyState = rememberLazyListState()

				// Goes back to true whenever viewState.lastItemIndex changes. KeepScrollPosition
				// and the overlay's timeout callback can set it to false.
				val (showJumpToStart, setShowJumpToStart) = remember(viewState.lastItemIndex) {
					mutableStateOf(true)
				}

				KeepScrollPosition(
					scrollStateModel = viewState,
					lazyListState = lazyState,
					setHideUntilScrolled = setShowJumpToStart
				)
				// The overlay is declared after the list, so it is drawn on top of it.
				Box(contentAlignment = Alignment.TopStart) {
					LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyState) {
						lazyContent(this, expandedMap)
					}

					HideUntilScrolled(
						hide = showJumpToStart,
						color = LocalBackgroundColor.current ?: QuabeVioTheme.colors.composeBottomBarColors.backgroundColor,
						hideTimedOutShowScreen = { setShowJumpToStart(false) }
					)
				}
			}
			else -> {
				// Reached only for a non-null map with no entries.
				Text(
					text = stringResource(id = R.string.rg_open_bible),
					modifier = Modifier
						.fillMaxWidth()
						.padding(12.dp)
						.align(Alignment.Center),
					color = QuabeVioTheme.colors.otThemedText,
					fontSize = 18.sp,
					textAlign = TextAlign.Center
				)
			}
		}
	}


	private fun lazyContent(
		scope: LazyListScope,
		expandedMap: MutableMap<IRCSection, List<IRCItem>>
	) {
		// The ad row is added before any section, so it is always the first list item.
		if (rcPageViewModel.shouldShowSubscription) {
			scope.item {
				ResourceGuideSubscriptionAdItem(rgSubAdViewModel)(this)
			}
		}

		// index counts every entry, including empty sections that are skipped. With entries [A (no
		// items), B (3 items)], B's header gets index 1.
		content.value?.entries?.forEachIndexed { index, (section, items) ->
			if (items.any()) {
				// A section with a blank title gets no header, but its items are still listed.
				if (section.GetTitle().isNotBlank()) {
					scope.item {
						RelatedContentSectionHeader(section, index)
					}
				}

				scope.items(count = items.size) { itemIndex ->
					RelatedContentItem(
						item = items[itemIndex],
						section = section,
						expandedMap = expandedMap,
						font = rgFont,
						onItemSelected = onItemSelected
					)
				}
			}
		}
	}

}
