/*
 * Shows the bookmarks screen for the audio player. BookmarksAudio builds a Scaffold whose top bar
 * holds a back arrow, the current audiobook title and a sort selector, and whose body is a lazy
 * list of bookmark rows. Each row reads its title and modified date from a ManagedTableRecord. A
 * row opens a menu from a long press or its overflow icon, and it asks for confirmation in a
 * dialog before deleting. Sort changes and deletions go to BookmarksAudioStateModel, and listening
 * goes to AudioPlayerUiState.playBookmark before the screen is closed through onBack.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BookmarkBorder
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.UnfoldMore
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.audioV2.data.BookmarkAudioSortEnum
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import quabevio.melvovio.audioV2.stateModels.BookmarksAudioStateModel
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.themes.QuabeVioTheme

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.AudioBookProduct
import unnamed.ManagedTableRecord

@Composable
private fun BookmarkItem(
    title: String,
    item: ManagedTableRecord,
    onListen: () -> Unit,
    onDelete: () -> Unit,
    onPlay: () -> Unit
) {
    // Each row keeps its own menu and dialog flags across recompositions. The Delete menu item
    // closes the menu before it raises the dialog, so the two are never open together from that
    // path.
    val showDropdown = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }

    val haptic = LocalHapticFeedback.current
    val interactionSource = remember { MutableInteractionSource() }
    // The same interaction source is passed to combinedClickable with a null indication, so the
    // press state read here drives the animated colours in place of a ripple.
    val isPressed = interactionSource.collectIsPressedAsState().value

    val bgColor = animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.otPressedBackground
        else QuabeVioTheme.colors.otTertiaryBackground,
        label = "bg_indicator"
    )

    // The foreground colour is unwrapped at once, while bgColor stays a State and is read inside
    // the background modifier. Both colours switch between the pressed and tertiary theme colours.
    val fgColor: Color = animateColorAsState(
        targetValue = if (isPressed) QuabeVioTheme.colors.otPressedForeground else QuabeVioTheme.colors.otTertiaryForeground,
        label = "fgcolor animation"
    ).value

    // A short tap calls onListen directly. A long press gives haptic feedback and opens the same
    // menu that the overflow icon opens.
    Row(
        modifier = Modifier
            .background(bgColor.value)
            .padding(horizontal = 16.dp, vertical = 7.dp)
            .combinedClickable(
                interactionSource = interactionSource,
                indication = null,
                onLongClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    showDropdown.value = true
                },
                onClick = onListen
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.BookmarkBorder,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = QuabeVioTheme.colors.otTertiaryForeground
        )

        Spacer(modifier = Modifier.padding(horizontal = 5.dp))

        // The record must hold a non-null value in its title column, because the !! throws during
        // composition when it does not.
        val bookmarkTitle = item.getStringAtColumnNamed("title")?.value!!
        Text(
            text = bookmarkTitle,
            color = fgColor,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )

        // The weighted spacer takes up the leftover width, which pushes the date and the overflow
        // icon to the row's end.
        Spacer(modifier = Modifier.weight(1f))
        // The Int64 read here is handed to formatDate, which treats it as seconds since the epoch.
        val epochMillis = item.getInt64AtColumnNamed("modified_date")
        Text(
            text = formatDate(epochMillis),
            color = fgColor,
            fontSize = 10.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
        )

        Spacer(modifier = Modifier.width(5.dp))

        // The Box gives the dropdown an anchor, so the menu opens from the overflow icon's
        // top-start corner.
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            Icon(
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable { showDropdown.value = true },
                tint = QuabeVioTheme.colors.otTertiaryForeground
            )
            CommonDropdownMenu(
                expanded = showDropdown.value,
                onDismissRequest = { showDropdown.value = false }
            ) {
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.menu_listen),
                    icon = Icons.Default.Headphones,
                    onClick = {
                        showDropdown.value = false
                        onListen()
                    }
                )
                CommonDropDownMenuItem(
                    itemName = stringResource(R.string.delete),
                    icon = Icons.Default.Delete,
                    onClick = {
                        showDropdown.value = false
                        showDeleteDialog.value = true
                    }
                )
            }

            if (showDeleteDialog.value) {
                // The confirmation resource is filled positionally, with the bookmark's own title
                // as the first argument and the book title passed in as title as the second.
                // Reordering the arguments would swap them in the message.
                val callText = stringResource(R.string.annotations_delete_confirm_text)
                val bodyText = String.format(
                    callText,
                    item.getStringAtColumnNamed("title")?.value,
                    title
                )

                // Delete closes the dialog before it calls onDelete. Keep and an outside dismiss
                // only close the dialog, so the record is untouched.
                CustomAlertDialog(
                    onDismiss = { showDeleteDialog.value = false },
                    title = stringResource(R.string.confirm_delete),
                    text = bodyText,
                    onConfirmButton = {
                        OTTextOnlyButton(
                            text = stringResource(R.string.delete),
                            color = QuabeVioTheme.colors.otDestructiveColor,
                            onClick = {
                                showDeleteDialog.value = false
                                onDelete()
                            }
                        )
                    },
                    onDismissButton = {
                        OTTextOnlyButton(
                            text = stringResource(R.string.keep),
                            color = QuabeVioTheme.colors.otAccentColor,
                            onClick = {
                                showDeleteDialog.value = false
                            }
                        )
                    }
                )
            }
        }

    }
}

@Composable
fun BookmarksAudio(
    stateModel: BookmarksAudioStateModel,
    audioStateModel: AudioPlayerUiState,
    onBack: () -> Unit,
) {
    // sortOrder is null until the state model's flow emits and is collected only while the
    // lifecycle is active. While it is null, the sort label is blank and no menu entry is checked.
    val sortOrder by stateModel.sortOrder.collectAsStateWithLifecycle<Int?>(initialValue = null)

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otTertiaryBackground,
        topBar = {
            Column {
                TopBarWithBackArrow(
                    header = stringResource(R.string.bookmarks),
                    onBackPressed = onBack
                )
                // The Column's receiver is passed along so BookmarksTopBar can use
                // ColumnScope.align to centre the title and push the sort control to the end.
                BookmarksTopBar(this, stateModel, audioStateModel, sortOrder)
                OTHorizontalDivider()
                Spacer(modifier = Modifier.height(7.dp))
            }
        }
    ) { scaffoldPadding ->
        LazyColumn (
            modifier = Modifier.padding(scaffoldPadding)
        ) {
            // Rows are looked up by index in the state model's annotation list, so the list has to
            // stay indexable and consistent with its size during composition.
            val items = stateModel.audioAnnotations

            items(items.size) { index ->
                val item = items[index]
                // Listening starts playback at the chosen bookmark and then calls onBack, so the
                // player comes back into view. Deletion is delegated to the state model, which
                // owns the list.
                BookmarkItem(
                    title = stateModel.title,
                    item = item,
                    onListen = {
                        audioStateModel.playBookmark(item)
                        onBack()
                    },
                    onDelete = { stateModel.onDelete(item) },
                    onPlay = {}
                )
                // A divider follows every row except the last. For three bookmarks, the indices 0
                // and 1 get a divider and index 2 does not.
                if (index != stateModel.audioAnnotations.lastIndex) {
                    OTHorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp)
                    )
                }
            }
        }
    }

}

/**
 * A new formatter is built on each call, using the device's default locale and time zone. The
 * seconds are scaled to milliseconds, so an input of 1,000 becomes 1,000,000 ms. Inputs whose
 * magnitude is above about 9.2e15 overflow Long in that multiplication.
 */
private fun formatDate(timestampSeconds: Long): String {
    // Convert seconds to milliseconds
    val date = Date(timestampSeconds * 1000L)

    // Define format: "<month> <day>, <year> at <hour>:<minute> <AM/PM>"
    val sdf = SimpleDateFormat("MMM d, yyyy 'at' h:mm a", Locale.getDefault())

    return sdf.format(date)
}

@Composable
private fun BookmarksTopBar(
    scope: ColumnScope,
    stateModel: BookmarksAudioStateModel,
    state: AudioPlayerUiState,
    sortOrder: Int?
) {
    // The title appears only when the current audiobook is an AudioBookProduct; any other type, or
    // null, falls back to an empty string.
    val title = (state.iAudioBook as? AudioBookProduct)?.GetTitle() ?: ""

    // with(scope) brings ColumnScope's align modifier into reach for the centred title text and
    // the end-aligned sort row.
    with(scope) {
        Text(
            text = title,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 12.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
        )

        // The sort menu's open flag is remembered here and reset by every item click and by
        // dismissal.
        val showSortMenu = remember { mutableStateOf(false) }
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .align(Alignment.End)
                .clickable { showSortMenu.value = true },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // getEnumFromId maps the stored id to its enum, whose sortName is a string resource id
            // resolved here. A null order shows an empty label next to the unfold icon.
            val sort = if (sortOrder != null) {
                val sortId = BookmarkAudioSortEnum.getEnumFromId(sortOrder).sortName
                stringResource(sortId)
            } else { "" }
            Text(
                text = sort,
                color = QuabeVioTheme.colors.otAccentColor,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            Icon(
                imageVector = Icons.Default.UnfoldMore,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = QuabeVioTheme.colors.otAccentColor
            )

            CommonDropdownMenu(
                expanded = showSortMenu.value,
                onDismissRequest = { showSortMenu.value = false }
            ) {
                // Every sort option is listed. The entry whose id equals the current order gets a
                // check icon and passes false as an extra positional argument. Clicking that entry
                // still calls onChangeSort with the same id, so selecting it again re-sends the
                // current order.
                BookmarkAudioSortEnum.getEnumList().forEach { e: BookmarkAudioSortEnum ->
                    val id = e.id
                    if (sortOrder == null || sortOrder != id) {
                        CommonDropDownMenuItem(
                            itemName = stringResource(e.sortName),
                            onClick = {
                                stateModel.onChangeSort(e.id)
                                showSortMenu.value = false
                            }
                        )
                    } else {
                        CommonDropDownMenuItem(
                            itemName = stringResource(e.sortName),
                            icon = Icons.Default.Check,
                            onClick = {
                                stateModel.onChangeSort(e.id)
                                showSortMenu.value = false
                            },
                            false
                        )
                    }
                }
            }
        }
    }
}
