/*
 * Draws the verse chooser screen for a navigation destination: a full-size, centered box on the
 * popup background colour that holds a VerseChooserPage fed by the state now in currentState. A
 * selected node goes first to the view model, then navigation moves to the tocpage route, and the
 * choice ends only for a node with content. Forced navigation always ends the choice.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.LocatedTitledItem

internal class VerseChooserRouteContent(
    private val verseChooserViewModel: IVerseChooserViewModel,
    private val navController: NavHostController,
    private val onVerseNodeChosen: () -> Unit,
    private val onBackPressed: () -> Unit,
    private val currentState: State<IVerseChooserViewModel.VerseChooserState>,
    private val hideUntilReady: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Reading currentState.value inside this composable makes the content recompose whenever
        // that state changes.
        val chooserState = currentState.value

        Box(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otPopupBackground)
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Both node callbacks update the view model before they signal completion.
            // onLocationChosen reuses onVerseNodeChosen as it is, so choosing a location ends the
            // chooser the same way as a forced navigation.
            VerseChooserPage(
                verseChooserViewModel = verseChooserViewModel,
                viewState = chooserState,
                onNodeSelected = { newNode: LocatedTitledItem, verseChooserLevel: VerseChooserLevel ->
                    verseChooserViewModel.nodeSelected(newNode, verseChooserLevel)
                    navController.navigate("tocpage")
                    // A node with content ends the selection
                    if (newNode.hasContent()) {
                        onVerseNodeChosen()
                    }
                },
                onForceNavigate = { node, level ->
                    verseChooserViewModel.forceNavigate(node, level)
                    onVerseNodeChosen()
                },
                onLocationChosen = onVerseNodeChosen,
                onBackPressed = onBackPressed,
                navController = navController
            )
        }
        // Keyed on Unit, this effect runs once, after the content first enters composition, and
        // not on later recompositions.
        LaunchedEffect(Unit) {
            clearHideUntilReady(hideUntilReady)
        }
    }
}
