package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemExpanded
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * A Composable function that renders a drawer item for the "Verse of the Day" (VOTD).
 * This item is "expanded" and includes a title, an optional image and the verse text itself.
 *
 * @param votdResult The [VerseOfTheDayResult] data object containing the details of the VOTD.
 *                   This includes the image URL, the verse references, and the actual verse text.
 * @param onDrawerClicked Callback invoked when the main drawer item is clicked.
 * @param onExpandedContentClicked Callback invoked when the expandable content area of the item is clicked.
 */
@Composable
fun VOTDItem(
    votdResult: VerseOfTheDayResult,
    onDrawerClicked: () -> Unit,
    onExpandedContentClicked: () -> Unit
) {
    // Uses BasicDrawerItemExpanded, suitable for displaying a title and additional rich content below.
    BasicDrawerItemExpanded(
        drawerIcon = QuabeVioTheme.icons.otVOTDIcon,
        drawerTitleText = stringResource(id = R.string.verse_of_the_day), // Title "Verse of the Day"
        drawerActionIcon = {},
        onDrawerClicked = onDrawerClicked, // Handles clicks on the drawer item title itself
        isExpanded = votdResult.imageUrl != null, // Decide whether to show the image based on if a URL exists
        // Parameters for the expanded content (image and verse text):
        contentImage = votdResult.imageUrl,
        contentTitle = votdResult.verses, // References for the verse
        contentSubtitle = votdResult.text, // The actual text of the verse(s)
        onExpandedContentClicked = onExpandedContentClicked // Handles clicks on the expanded content area
    )
}
