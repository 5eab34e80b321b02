/*
 * Builds a full-screen search screen over DRTemplateItem results, driven by a DRSearchStateModel.
 * The model's searchText flow feeds the search bar, and each edit goes back through
 * onSearchTextChanged. The model's results and loading flag pick what the body shows: a result
 * list, a no-results message, or nothing. A spinner is layered on top while loading. Both the
 * system back gesture and the bar's back button call onBack.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTSearchBar
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.stateModels.DRSearchStateModel
import quabevio.melvovio.fragments.nrp.views.common.DRListView
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun DRSearch(
    stateModel: DRSearchStateModel,
    onBack: () -> Unit,
    onResultClick: (DRTemplateItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // While this composable is in composition, the system back press goes to onBack instead of the
    // default back dispatch.
    BackHandler(
        onBack = onBack
    )
    // Reading .value here makes the screen recompose on every text change, and collection pauses
    // while the lifecycle is below STARTED.
    val searchText = stateModel.searchText.collectAsStateWithLifecycle().value
    val backgroundColor = QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(QuabeVioTheme.colors.otLibraryBackground),
                contentAlignment = Alignment.TopStart,
            ) {
                OTSearchBar(
                    searchPlaceHolder = stringResource(R.string.search),
                    text = searchText,
                    textChanged = stateModel.onSearchTextChanged,
                    onBackPressed = onBack,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        containerColor = backgroundColor,
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart,
        ) {
            // This has no else branch, so blank search text shows an empty body. Non-blank text
            // that is still loading with no results shows only the spinner.
            when {
                searchText.isNotBlank() && stateModel.results.isNotEmpty() -> {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keys come from objId, so each objId must be unique within results,
                        // because LazyColumn rejects duplicate keys.
                        items(
                            items = stateModel.results,
                            key = { it.objId },
                        ) { item ->
                            LaunchedEffect(item.templateId) {
                                // This fires when the item enters composition and again if its
                                // templateId changes. Scrolling the row off screen and back brings
                                // it into composition anew, so it fires again.
                                stateModel.onResultDisplayed(item)
                            }
                            DRListView(item) {
                                // The event is logged before the click is handed to the caller.
                                AnalyticsDelegate.logEvent("daily_reading", "select_search_item")
                                onResultClick(item)
                            }
                        }
                    }
                }

                // Requiring loading to be false keeps the no-results message from flashing while a
                // search is still in progress.
                searchText.isNotBlank() && !stateModel.loading && stateModel.results.isEmpty() -> {
                    Text(
                        text = stringResource(R.string.library_search_no_results_for_term, searchText),
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(horizontal = 24.dp),
                        color = QuabeVioTheme.colors.otBlackOrWhite,
                        fontSize = 18.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // The spinner is drawn after the when block inside the same Box, so it overlays the
            // list or the message.
            if (stateModel.loading) {
                LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
            }
        }
    }
}
