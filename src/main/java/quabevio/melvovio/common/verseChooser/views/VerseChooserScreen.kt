package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The full-screen frame a table of contents (verse chooser) is shown in by a fragment: the popup
 * background under the chooser screen given as content.
 */
@Composable
fun TableOfContentsScreenScaffold(
    viewModel: IVerseChooserViewModel,
    onBackPressed: () -> Unit,
    onVerseNodeChosen: () -> Unit,
    content: @Composable () -> Unit
) {
    Box(
        Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otPopupBackground),
        Alignment.TopStart
    ) {
        content()
    }
}

/**
 * The verse chooser of one view model on the given inner navigation controller (the hosting
 * fragment pops that controller on back).
 */
@Composable
fun VerseChooserScreen(
    viewModel: IVerseChooserViewModel,
    onBackPressed: () -> Unit,
    onVerseNodeChosen: () -> Unit,
    navController: NavHostController = rememberNavController()
) {
    VerseChooser(navController, viewModel, onBackPressed, onVerseNodeChosen)
}
