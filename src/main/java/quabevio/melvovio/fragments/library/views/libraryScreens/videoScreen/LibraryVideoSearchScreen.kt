/*
 * Shows the library's video search screen: a search bar in the top bar, with the results area
 * below it. The search text comes from the state model's flow and is collected with lifecycle
 * awareness. Each edit is passed back through the model's change callback. The body shows the
 * track list when there are matches, a centred no-results message when there are none, and nothing
 * while the text is blank. A loading spinner is drawn on top when the model reports loading.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTSearchBar
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoSearchScreenStateModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryVideoSearchScreen(
    searchStateModel: LibraryVideoSearchScreenStateModel,
    libraryNavController: NavHostController
) {
    // One lambda serves both the system back gesture and the search bar's back arrow, so both pop
    // the library nav stack the same way.
    val onBackPressed: () -> Unit = {
        libraryNavController.popBackStack()
    }
    BackHandler {
        onBackPressed()
    }
    // Collection pauses while the lifecycle is below STARTED, and each new value recomposes the
    // screen.
    val searchText by searchStateModel.searchText.collectAsStateWithLifecycle()
    val backgroundColor = QuabeVioTheme.colors.otLibraryBackground
    Scaffold(
        containerColor = backgroundColor,
        topBar = {
            OTSearchBar(
                searchPlaceHolder = stringResource(id = R.string.search),
                text = searchText,
                textChanged = searchStateModel.onSearchTextChanged,
                onBackPressed = onBackPressed
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // Text that is empty or only whitespace shows neither branch, even if the track list
            // still holds earlier results.
            if (searchText.isNotBlank() && searchStateModel.tracks.isNotEmpty()) {
                LibraryVideoTracksList(
                    searchStateModel.tracks,
                    searchStateModel.onPlayVideo
                )
            } else if (searchText.isNotBlank() && searchStateModel.tracks.isEmpty()) {
                // The search text fills the resource string's format placeholder.
                NoContentText(
                    text = stringResource(id = R.string.library_search_no_results_for_term).format(
                        searchText
                    ),
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            // This check is separate from the branches above, so the spinner overlays the list or
            // message in the same Box.
            if(searchStateModel.loading){
                LoadingSpinnerFillSizeAndCenter(color = QuabeVioTheme.colors.otAccentColor)
            }
        }

    }
}

/**
 * The caller positions the text through its modifier; here it is centred inside the Box.
 */
@Composable
private fun NoContentText(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 18.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center
    )
}
