package quabevio.melvovio.fragments.search.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.fragments.search.stateModels.SearchBookContentStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Lays out an optional smart-results section, then the normal results under their own sticky
 * header, with a scrubber bar on the right and a short toast naming the scrubber entry just
 * chosen.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SearchResults(aiSearchStateModel: AISearchStateModel, searchBookContentStateModel: SearchBookContentStateModel, showAIConsentFlow: () -> Unit, showPermissionConsent: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val state = rememberLazyListState()
    // Stays null until the scrubber sets it, so the toast effect below does nothing on first
    // composition.
    val scrubberValue = remember { mutableStateOf<String?>(null) }
    val foundSmartResults = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
    ) {
        // Main search results
        Box(
            modifier = Modifier
        ) {
            val stickyHeaderHeight = 20.dp
            // Starting from true shows the smart-results section before the flow emits its first
            // value.
            val aiIsEnabled by aiSearchStateModel.aiIsAllowed.collectAsStateWithLifecycle(initialValue = true)

            LazyColumn(state = state) {
                if (aiIsEnabled && aiSearchStateModel.isStrongSearch.not() && aiSearchStateModel.docIsBible) {
                    // Shared with the scrubber below, which puts the smart-results abbreviation
                    // first whenever this section is present.
                    foundSmartResults.value = true

                    stickyHeader {
                        SmartResultsStickyHeader(aiSearchStateModel)
                    }

                    item {
                        SmartResultsItem(
                            aiSearchStateModel,
                            searchBookContentStateModel,
                            showAIConsentFlow,
                            showPermissionConsent,
                            stickyHeaderHeight
                        )
                    }
                } else {
                    foundSmartResults.value = false
                }

                stickyHeader {
                    ResultsHeader(searchBookContentStateModel)
                }

                // Only the index is used; the row data is read again from the results list by that
                // index.
                itemsIndexed(searchBookContentStateModel.searchContent.results) { index, _ ->
                    ResultRowContent(
                        index,
                        searchBookContentStateModel.searchContent.results[index],
                        searchBookContentStateModel,
                        context,
                        showPermissionConsent,
                        stickyHeaderHeight
                    )
                }
            }

            // scrubber bar
            val smartResultsAbbreviation = stringResource(R.string.smart_results_abbreviation)
            val showScrubberBar = foundSmartResults.value
            val documents = searchBookContentStateModel.searchContent.indexMap

            // scrubber with updated indexes
            val scrubberDocuments by remember(showScrubberBar, documents) {
                mutableStateOf(if (foundSmartResults.value) {
                    listOf(smartResultsAbbreviation) + searchBookContentStateModel.searchContent.indexMap.keys
                } else {
                    searchBookContentStateModel.searchContent.indexMap.keys.map { it }
                })
            }
            val scrubberText = stringResource(R.string.smart_results)

            AdaptiveScrubberBar(
                scrubberDocuments,
                QuabeVioTheme.colors.otTransparent,
                QuabeVioTheme.colors.otBlackOrWhite,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(top = 30.dp),
                onDocumentSelected = { abbrev ->
                    onScrubberLetterSelected(
                        smartResultsAbbreviation,
                        foundSmartResults, searchBookContentStateModel, state, scrubberText,
                        scope, scrubberValue,
                        abbrev
                    )
                }
            )
        }

        // Toast display
        val showPosition = remember { mutableStateOf(false) }
        // A new value cancels the running effect and restarts the two-second timer. Setting the
        // same value again does not restart it, because the key is unchanged.
        LaunchedEffect(scrubberValue.value) {
            if (scrubberValue.value == null) return@LaunchedEffect

            showPosition.value = true
            delay(2.seconds)
            showPosition.value = false
        }

        AnimatedVisibility(
            visible = showPosition.value,
            modifier = Modifier
                .align(Alignment.Center),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            val toastBackground = QuabeVioTheme.colors.otTutorialToastBackgroundColor
            Surface(
                modifier = Modifier
                    .align(Alignment.Center),
                shape = RoundedCornerShape(2.dp),
                color = toastBackground
            ) {
                // Reads the current value, so the toast shows the latest selection while it fades
                // out.
                ToastText(scrubberValue.value)
            }
        }
    }
}
