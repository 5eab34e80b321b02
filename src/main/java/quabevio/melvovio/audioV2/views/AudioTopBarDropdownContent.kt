/*
 * Builds the items of the audio top bar's dropdown menu: bookmarks, sleep timer, view details,
 * and, only when isBible is true, manage downloads. Every item handler first sets showDropdown to
 * false, which closes the menu held by AudioTopBarActions, and then passes an AudioNavKey to
 * onNavigate. Only the sleep timer and download keys carry productId, while the bookmarks and
 * details keys are built without arguments.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Snooze
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.Download
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.audioV2.navigation.AudioNavKey
import quabevio.melvovio.common.CommonDropDownMenuItem

/**
 * showDropdown is the same state object the caller reads, so writing false here hides the menu
 * there.
 */
internal class AudioTopBarDropdownContent(
    private val onNavigate: (NavKey) -> Unit,
    private val productId: Long,
    private val isBible: Boolean,
    private val showDropdown: MutableState<Boolean>
) {

    companion object {
        private fun onBookmarksClick(
            showDropdown: MutableState<Boolean>,
            onNavigate: (NavKey) -> Unit
        ) {
            // The flag is cleared before navigating, so the menu is already closed even if
            // onNavigate throws or replaces the screen.
            showDropdown.value = false
            onNavigate(AudioNavKey.Bookmarks())
        }

        private fun onSleepTimerClick(
            showDropdown: MutableState<Boolean>,
            onNavigate: (NavKey) -> Unit,
            productId: Long
        ) {
            showDropdown.value = false
            onNavigate(AudioNavKey.SleepTimer(productId = productId))
        }

        private fun onViewDetailsClick(
            showDropdown: MutableState<Boolean>,
            onNavigate: (NavKey) -> Unit
        ) {
            showDropdown.value = false
            onNavigate(AudioNavKey.ViewDetails())
        }

        private fun onManageDownloadsClick(
            showDropdown: MutableState<Boolean>,
            onNavigate: (NavKey) -> Unit,
            productId: Long
        ) {
            showDropdown.value = false
            onNavigate(AudioNavKey.ManageAudioDownloads(productId = productId))
        }
    }

    @Composable
    fun ColumnScope.Content() {
        // Item labels are resolved from string resources at composition, so they follow the
        // current locale.
        CommonDropDownMenuItem(itemName = stringResource(R.string.bookmarks),
            icon = Icons.Outlined.BookmarkBorder,
            onClick = { onBookmarksClick(showDropdown, onNavigate) })
        CommonDropDownMenuItem(itemName = stringResource(R.string.sleep_timer),
            icon = Icons.Default.Snooze,
            onClick = { onSleepTimerClick(showDropdown, onNavigate, productId) })
        CommonDropDownMenuItem(itemName = stringResource(R.string.view_details),
            icon = Icons.Outlined.Info,
            onClick = { onViewDetailsClick(showDropdown, onNavigate) })
        // With isBible false, the download item is not composed at all, leaving three entries
        // instead of four.
        if (isBible) {
            CommonDropDownMenuItem(itemName = stringResource(R.string.audio_manage_download),
                icon = Icons.Outlined.Download,
                onClick = {
                    onManageDownloadsClick(showDropdown, onNavigate, productId)
                })
        }
    }
}
