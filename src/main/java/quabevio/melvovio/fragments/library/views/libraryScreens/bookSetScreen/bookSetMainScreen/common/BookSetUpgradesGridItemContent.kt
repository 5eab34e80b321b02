/*
 * Shows the upgrades-available button in a column, with 10dp of space above it and 5dp below.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BookSetUpgradesGridItemContent(
    upgradesAvailable: Int,
    onUpgradesButtonPressed: () -> Unit,
) {
    Column {
        Spacer(Modifier.height(10.dp))
        // Both arguments pass straight through, and the press handler is neither wrapped nor
        // called here.
        BookSetUpgradesAvailableButton(
            upgradesAvailable = upgradesAvailable,
            onUpgradesButtonPressed = onUpgradesButtonPressed,
        )
        // Adds a 5dp bottom gap, half the size of the top spacer.
        Spacer(Modifier.height(5.dp))
    }
}
