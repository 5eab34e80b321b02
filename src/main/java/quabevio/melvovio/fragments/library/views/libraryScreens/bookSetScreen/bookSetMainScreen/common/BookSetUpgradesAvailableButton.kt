/*
 * Draws a full-width button, inset 16 dp on each side, that opens the book set's upgrades; its
 * label is the localized upgrades text followed by the count in parentheses, e.g. 3 gives "… (3)".
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton

/**
 * The book set's button to its upgrades: names how many upgrades are available and opens them.
 */
@Composable
fun BookSetUpgradesAvailableButton(
    upgradesAvailable: Int,
    onUpgradesButtonPressed: () -> Unit,
) {
    // The count is placed in the label as given, with no range check here, so 0 shows as "(0)".
    OTButton(
        text = "${stringResource(R.string.library_upgrades_available)} ($upgradesAvailable)",
        onClick = onUpgradesButtonPressed,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
    )
}
