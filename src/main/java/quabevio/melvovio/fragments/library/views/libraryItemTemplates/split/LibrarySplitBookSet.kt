/*
 * Draws one tappable row for a book set in the library's split layout, with the set's image, a
 * weighted text block and a trailing chevron placed left to right. The whole row calls
 * onDrillIntoBookSetClicked when tapped. The text block gets the title with a volume count, the
 * second line from getLibraryItemDescription, which runs on every recomposition, and an optional
 * status line.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.split

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.BookSet
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibrarySplitBookSet(
    bookSet: BookSet,
    onDrillIntoBookSetClicked: () -> Unit,
    getLibraryItemDescription: () -> String
) {

    // One value in dp serves as the row's left padding and as the gap between image and text, so
    // both stay equal.
    val spaceBetweenViews = 16

    // Absolute padding keeps left and right fixed in right-to-left layouts. Because clickable
    // follows padding, the padded edges are outside the tap area.
    Row(
        Modifier
            .fillMaxWidth()
            .absolutePadding(
                left = spaceBetweenViews.dp,
                right = 30.dp
            )
            .background(Color.Transparent)
            .clickable { onDrillIntoBookSetClicked() },
        Arrangement.Start, Alignment.Top
    ) {

        LibraryImage(bookSet, LibraryImageEnum.LIST_ITEM, false, false)
        Spacer(modifier = Modifier.width(spaceBetweenViews.dp))

        // Only an open set gets a status line; otherwise null is passed to ItemDescription.
        val currentlyReading = if (bookSet.isOpen) {
            stringResource(R.string.library_currently_reading)
        } else {
            null
        }

        // The downloaded count is read from a value holder and inserted into the resource pattern
        // as a string, so a count of 3 fills the placeholder with "3".
        val totalVolumesFormat =
            stringResource(R.string.library_number_of_volumes_abbreviated)
                .format(bookSet.totalVolumesDownloaded.value.toString())

        // Weight 1f lets the text take the width left over, which pushes the chevron to the row's
        // end.
        ItemDescription(
            bookSet.title + " ($totalVolumesFormat)",
            getLibraryItemDescription(),
            currentlyReading,
            Modifier.weight(1f),
        )

        Spacer(modifier = Modifier.width(15.dp))

        // The chevron is decorative, so it has no content description, and it is centred
        // vertically while the rest of the row aligns to the top.
        androidx.compose.material.Icon(
            painter = painterResource(QuabeVioTheme.icons.otChevronRight),
            contentDescription = null,
            Modifier.align(Alignment.CenterVertically),
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
    }
}
