/*
 * Moves the verse chooser from the loading route to the table-of-contents route once the view
 * model state has a current node. Otherwise it only draws an empty full-size column on the popup
 * background.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun AnimatedContentScope.VerseChooserNavHostContent(
    currentState: State<IVerseChooserViewModel.VerseChooserState>,
    navController: NavHostController
) {
    // whenever current node is set up, go to TOC
    LaunchedEffect(currentState.value.currentNode) {
        // The effect restarts on every currentNode change, and a null node leaves navigation
        // untouched.
        if (currentState.value.currentNode != null) {
            navController.navigate("tocpage") {
                // Popping loading inclusively drops it from the back stack, so going back does not
                // return to the loading screen.
                popUpTo("loading") { inclusive = true }
            }
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(QuabeVioTheme.colors.otPopupBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
    }
}
