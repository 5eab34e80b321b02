/*
 * Draws an "add volume" placeholder slot for a subscription in the library, as a list row, a
 * tablet grid tile or a phone grid tile. The public entry point picks the variant from isGrid and
 * the view mode, and every variant attaches the same onClick through a clickable modifier. Both
 * grid tiles share AddVolumeIconGrid, whose box size comes from the width and height of the
 * LibraryImageEnum it is given. The list row pairs a smaller icon box with an ItemDescription.
 */
package quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.views.common.GridSubText
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibrarySubscriptionVolumeEmptySlot(
    libraryViewModeEnum: LibraryViewModeEnum,
    isGrid: Boolean,
    onClick: () -> Unit
) {
    // isGrid is checked before the view mode, so FULLSCREEN with isGrid false still gives the list
    // row.
    if (!isGrid) {
        LibraryListSubscriptionEmptySlot(onClick)
    } else if (libraryViewModeEnum == LibraryViewModeEnum.FULLSCREEN) {
        // Only FULLSCREEN gets the tablet-sized tile in grid mode; every other view mode falls
        // through to the phone tile.
        LibraryTabletGridSubscriptionEmptySlot(onClick)
    } else {
        LibraryPhoneGridSubscriptionEmptySlot(onClick)
    }
}

/* ----------------------------------- Private composables - - - - - - -  - - - - - - - - - - -*/
@Composable
private fun LibraryPhoneGridSubscriptionEmptySlot(onClick: () -> Unit) {
    AddVolumeIconGrid(LibraryImageEnum.PHONE_GRID_ITEM, Modifier.clickable(onClick = onClick))
}

@Composable
private fun LibraryTabletGridSubscriptionEmptySlot(
    onClick: () -> Unit
) {
    AddVolumeIconGrid(LibraryImageEnum.TABLET_GRID_ITEM, Modifier.clickable(onClick = onClick))
}

/**
 * Creates a Grid item for the Add Volume with icon
 */
@Composable
private fun AddVolumeIconGrid(image: LibraryImageEnum, modifier: Modifier = Modifier) {
    // The column's width is capped at the image width, so a long caption wraps instead of making
    // the cell wider than the tile.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.widthIn(max = image.width.dp)
    ) {
        // The caller's modifier, which carries the clickable, is applied only to this box, so taps
        // on the caption below do not fire onClick.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = modifier
                .size(width = image.width.dp, height = image.height.dp)
                .background(QuabeVioTheme.colors.otDrawerDivider)
        ) {
            // The icon has a null content description; the visible label comes from the caption
            // drawn under the tile.
            Icon(
                imageVector = Icons.Default.AddCircle,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otAccentColor,
                modifier = Modifier
                    .size(48.dp)
                    .align(Alignment.Center)
            )
        }
        GridSubText(stringResource(R.string.subscription_add_volume), false)
    }
}

@Composable
private fun LibraryListSubscriptionEmptySlot(onClick: () -> Unit) {
    // Because clickable comes after padding, the 8dp vertical padding lies outside the tappable
    // area.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .padding(vertical = 8.dp)
            .clickable(onClick = onClick)
    ) {
        AddVolumeIconList(LibraryImageEnum.LIST_ITEM)
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) lets the description take whatever row width is left after the icon and the
        // 16dp spacer.
        ItemDescription(
            stringResource(R.string.subscription_add_volume),
            null,
            null,
            Modifier.weight(1f)
        )
    }
}

/**
 * Creates a List item for the Add Volume with icon
 */
@Composable
private fun AddVolumeIconList(image: LibraryImageEnum, modifier: Modifier = Modifier) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .size(width = image.width.dp, height = image.height.dp)
            .background(QuabeVioTheme.colors.otDrawerDivider)
    ) {
        // The icon is 24dp here, half the 48dp used in the grid tile, to suit the smaller list
        // image.
        Icon(
            imageVector = Icons.Default.AddCircle,
            contentDescription = null,
            tint = QuabeVioTheme.colors.otAccentColor,
            modifier = Modifier
                .size(24.dp)
                .align(Alignment.Center)
        )
    }
}
