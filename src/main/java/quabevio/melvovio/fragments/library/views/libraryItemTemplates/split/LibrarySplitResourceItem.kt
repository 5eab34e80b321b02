/*
 * Draws one tappable row for a single resource, with its image, a weighted text block and a
 * trailing chevron, and calls onLibraryItemClicked on tap. The status line comes from a fixed
 * order of checks: an open resource shows "currently reading", an expired one shows the expiry
 * text, and any other gets none. Unlike the book set row, the title carries no volume count and no
 * spacer comes before the chevron.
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
import quabevio.melvovio.fragments.library.models.ExpirationStateEnum2
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibrarySplitResourceItem(
    resource: Resource2,
    onLibraryItemClicked: () -> Unit,
    getLibraryItemDescription: () -> String
) {

    // This value is both the left padding and the image-to-text gap, in dp.
    val spaceBetweenViews = 16

    Row(
        Modifier
            .fillMaxWidth()
            .absolutePadding(
                left = spaceBetweenViews.dp,
                right = 30.dp
            )
            .background(Color.Transparent)
            .clickable { onLibraryItemClicked() },
        Arrangement.Start, Alignment.Top
    ) {

        LibraryImage(resource, LibraryImageEnum.LIST_ITEM, false, false)
        Spacer(modifier = Modifier.width(spaceBetweenViews.dp))

        // Being open is checked first, so a resource that is open and also expired still shows
        // "currently reading".
        val statusText = if (resource.isOpen) {
            stringResource(R.string.library_currently_reading)
        } else if (ExpirationStateEnum2.isExpired(resource.expirationState)) {
            stringResource(R.string.subscription_expired)
        } else {
            null
        }

        // Weight 1f gives the text all spare width, so the chevron stays at the end even with a
        // long title.
        ItemDescription(
            resource.title,
            getLibraryItemDescription(),
            statusText,
            Modifier.weight(1f)
        )

        androidx.compose.material.Icon(
            painter = painterResource(QuabeVioTheme.icons.otChevronRight),
            contentDescription = null,
            Modifier.align(Alignment.CenterVertically),
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
    }
}
