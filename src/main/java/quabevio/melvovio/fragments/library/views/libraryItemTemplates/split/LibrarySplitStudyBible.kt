/*
 * Renders one study bible as a tappable library row: its image, a text block and a trailing
 * chevron, laid out left to right. The text block shows the title, a caller-supplied subtitle, and
 * a status footnote chosen from the item's open and expiration state. Tapping the row calls back
 * to the caller.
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
import androidx.compose.material.Icon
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
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibrarySplitStudyBible(
    studyBible: StudyBible,
    onLibraryItemClicked: () -> Unit,
    getLibraryItemDescription: () -> String,
) {
    // Clickable comes after the padding, so taps land only in the inner area; the 16dp left and
    // 30dp right margins do not fire onLibraryItemClicked.
    Row(
        modifier =
            Modifier.fillMaxWidth().absolutePadding(left = 16.dp, right = 30.dp).background(Color.Transparent).clickable { onLibraryItemClicked() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Uses the list-item image variant, followed by a 16dp gap before the text.
        LibraryImage(studyBible, LibraryImageEnum.LIST_ITEM, false, false)
        Spacer(modifier = Modifier.width(16.dp))

        // Being open wins over being expired, so an open and expired item reads as currently
        // reading. When neither applies the footnote is null.
        val extendedStatus =
            if (studyBible.isOpen) {
                stringResource(R.string.library_currently_reading)
            } else if (ExpirationStateEnum2.isExpired(studyBible.expirationState)) {
                stringResource(R.string.subscription_expired)
            } else {
                null
            }

        ItemDescription(
            title = studyBible.title,
            subtitle = getLibraryItemDescription(),
            footnote = extendedStatus,
            modifier =
                // takes the width left between the image and the chevron
                Modifier.weight(1f),
        )

        // Has a null content description, so screen readers skip it. It is centered vertically,
        // while the rest of the row stays top-aligned.
        Icon(
            painterResource(QuabeVioTheme.icons.otChevronRight),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )
    }
}
