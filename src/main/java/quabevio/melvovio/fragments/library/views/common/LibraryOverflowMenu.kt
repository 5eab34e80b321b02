/*
 * Builds the Compose pieces behind the library screens: a confirm-or-cancel alert, an overflow
 * dropdown, label-and-value detail rows, and two item info dialogs. Dialog visibility stays with
 * the caller, and each close path reports back through the supplied setter or dismiss callback.
 * The overflow menu keeps a width in dp that grows as each visible entry is measured, and resets
 * that width whenever the menu opens or closes. The detail rows add no layout container of their
 * own, so they stack only inside a vertical parent such as the ColumnScope body of the basic info
 * dialog.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.CustomDialog
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale

@Composable
fun DestructiveDialog(
    setShowDialog: (Boolean) -> Unit,
    title: String,
    bodyText: String,
    cancelText: String,
    confirmText: String,
    onConfirm: () -> Unit
) {

    // Every way out of this dialog goes through setShowDialog(false). onConfirm is reached only
    // from the confirm button.
    CustomAlertDialog({
        setShowDialog(false)
    }, {
        Text(
            modifier = Modifier
                .padding(TOP_PADDING_CUSTOM_DIALOG)
                .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
            text = title,
            color = QuabeVioTheme.colors.otBlackOrWhiteDE,
            fontSize = 20.sp,
            fontWeight = FontWeight.W500,
            fontFamily = QuabeVioTheme.typography.roboto,
        )
    }, {
        Text(
            modifier = Modifier
                .padding(TOP_PADDING_CUSTOM_DIALOG)
                .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG),
            text = bodyText,
            color = QuabeVioTheme.colors.otBlackOrWhite99,
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            fontFamily = QuabeVioTheme.typography.roboto,
        )
    }, {
        OTTextOnlyButton(
            confirmText,
            QuabeVioTheme.colors.otAccentColor,
            {
                // The dialog is hidden before the action runs, so onConfirm sees the caller's flag
                // already set to false.
                setShowDialog(false)
                onConfirm()
            }
        )
    }, onDismissButton = {
        OTTextOnlyButton(
            cancelText,
            QuabeVioTheme.colors.otAccentColor,
            {
                setShowDialog(false)
            }
        )
    })
}

@Composable
fun LibraryOverflowMenu(
    expanded: Boolean,
    itemList: List<LibraryOverflowItem>,
    onDismiss: () -> Unit
) {
    // The width is held as a dp value, not pixels, and only grows while the menu is shown. It
    // starts at 200 so short menus keep a minimum width.
    var width: Float by remember { mutableFloatStateOf(200f) }
    val density = LocalDensity.current

    // Keyed on expanded, so the previous effect is disposed each time the flag flips and whenever
    // the menu leaves composition. This resets the width on both opening and closing.
    DisposableEffect(expanded) {
        onDispose {
            // Start from the default width the next time the menu is shown
            width = 200f
        }
    }

    // The accumulated width is applied to the whole menu, so every entry lays out against the
    // widest entry measured so far.
    CommonDropdownMenu(
        expanded, onDismiss, Modifier.width(width.dp)
    ) {
        // only the items whose visible flag says they apply to this item
        itemList.filter { it.shouldShow }.forEach { item ->
            DropdownMenuItem(modifier = Modifier.onGloballyPositioned {
                // The measured size is in pixels and is converted to dp with the current density
                // before comparing. For example, 720 px at density 3 is 240 dp, giving max(200,
                // 240) = 240. A narrower entry never shrinks the width.
                width = Math.max(width, with(density) { it.size.width.toDp().value })
            },
                text = {
                    Text(
                        text = item.title,
                        color = QuabeVioTheme.colors.otBlackOrWhite,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontWeight = if (item.highlighted) FontWeight.W700 else FontWeight.W400
                    )
                },
                onClick = { item.callback(); onDismiss() })
        }
    }

}

/**
 * Same layout as ProductInfoRow, plus a tappable manage-download label after the subtitle. Only
 * that label reacts to clicks, not the title or the subtitle.
 */
@Composable
internal fun ManageAudioProductInfoRow(
    title: String, subtitle: String, onClick: () -> Unit
) {
    // Padding on an empty Spacer gives a 16 dp gap above the title.
    Spacer(modifier = Modifier.padding(top = 16.dp))
    Text(
        text = title,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
    // The subtitle and the action label share one line. The label follows the subtitle instead of
    // being pushed to the far edge.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = subtitle,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
        // Fixed 6 dp gap between the subtitle and the action label.
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = stringResource(R.string.audio_manage_download),
            modifier = Modifier.clickable {
                onClick()
            },
            color = QuabeVioTheme.colors.otAccentColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )
    }

}

/**
 * Emits a spacer and two Text calls with no wrapping Column, so the caller's layout decides how
 * they are arranged.
 */
@Composable
internal fun ProductInfoRow(
    title: String, subtitle: String
) {
    Spacer(modifier = Modifier.padding(top = 16.dp))
    Text(
        text = title,
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
    Text(
        text = subtitle,
        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
}

/**
 * The OK button and the dialog's dismiss lambda both call onDismiss. Favorite toggling is passed
 * through to the body.
 */
@Composable
fun ShowBasicItemInfoDialog(
    libraryItem: ILibraryItem,
    libraryImageEnum: LibraryImageEnum,
    onDismiss: () -> Unit,
    onToggleFavorite: () -> Unit
) {
    // An empty Text fills the title slot, so the dialog has no heading. The cover and title appear
    // in the body instead.
    CustomAlertDialog(onDismiss, { Text("") }, {
        basicItemInfoContent(libraryItem, libraryImageEnum, onToggleFavorite)
    }, {
        // The OK label is uppercased with the device's default locale, so casing follows the
        // user's language rules.
        OTTextOnlyButton(
            stringResource(R.string.ok).uppercase(Locale.getDefault()),
            QuabeVioTheme.colors.otAccentColor,
            onDismiss,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontWeight = FontWeight.W600
        )
    })
}

/**
 * The setter is passed into the content as well as to the dismiss lambda, so the content can close
 * the dialog itself.
 */
@Composable
fun ShowResourceInfoDialog(
    resourceInfoToShow: Resource2,
    setShowResourceInfo: (Boolean) -> Unit,
    onToggleFavorite: () -> Unit,
    onManageAudioDownload: () -> Unit
) {
    // ResourceInfoDialogContent returns a function, which is then invoked with the content
    // lambda's receiver as `this`.
    CustomDialog({
        setShowResourceInfo(false)
    }, bgColor = QuabeVioTheme.colors.otTertiaryBackground, content = {
        ResourceInfoDialogContent(
            resourceInfoToShow,
            onManageAudioDownload,
            onToggleFavorite,
            setShowResourceInfo
        )(this)
    })
}

/**
 * Body of the basic info dialog: the item's cover, its title and product id, and a row that
 * toggles it as a favorite (the icon shows the item's favorite state after the toggle).
 */
@Composable
private fun ColumnScope.basicItemInfoContent(
    libraryItem: ILibraryItem,
    libraryImageEnum: LibraryImageEnum,
    onToggleFavorite: () -> Unit
) {
    LibraryImage(libraryItem, libraryImageEnum)

    ProductInfoRow(stringResource(id = R.string.title), libraryItem.title)

    // The product id is interpolated into a string because the row only accepts text.
    ProductInfoRow(stringResource(id = R.string.product_id), "${libraryItem.productId}")

    // Local state seeds the icon from the item's favorite flag when this body is first composed.
    val isFavorite = remember { mutableStateOf(libraryItem.isFavorite) }
    Row(modifier = Modifier
            .padding(top = 15.dp)
            .fillMaxWidth()
            .clickable {
                onToggleFavorite()
                // The flag is re-read from the item after the callback instead of being negated
                // locally. If the item was false and the callback sets it true, the icon turns
                // filled. If the callback leaves it unchanged, the icon stays the same.
                isFavorite.value = libraryItem.isFavorite
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.library_mark_favorite),
            color = QuabeVioTheme.colors.otBlackOrWhiteCC,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Icon(
            painter = painterResource(id = if (isFavorite.value) QuabeVioTheme.icons.otFavoritesFilled else QuabeVioTheme.icons.otFavoritesOutlined),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otBlackOrWhiteCC,
            modifier = Modifier.size(24.dp)
        )
    }
    // Adds 10 dp of space below the favorite row, before the dialog's buttons.
    Spacer(modifier = Modifier.height(10.dp))
}
