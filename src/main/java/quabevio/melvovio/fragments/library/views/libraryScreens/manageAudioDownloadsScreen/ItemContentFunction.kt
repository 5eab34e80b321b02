/*
 * Renders one row of the downloads list for a given index. The item's downloaded and downloading
 * flags, together with the editing flag, choose an end icon, a ripple color and a tap callback.
 * TrackContent then draws these with the item's name, size and progress, followed by a divider.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.DownloadForOffline
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.StorageUtils

/**
 * The three callbacks run only from the chosen click action; items is indexed by invoke, while
 * audioBookItems only decides where the trailing spacer goes.
 */
class ItemContentFunction(
    private val items: List<AudioBookDownloadItem>,
    private val isEditing: Boolean,
    private val offloadItem: (AudioBookDownloadItem) -> Unit,
    private val downloadItem: (AudioBookDownloadItem) -> Unit,
    private val cancelItem: (AudioBookDownloadItem) -> Unit,
    private val audioBookItems: List<AudioBookDownloadItem>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val item: AudioBookDownloadItem = items[index]
        val endIcon: ImageVector?
        val rippleColor: Color
        val clickAction: () -> Unit
        // Branch order matters: a downloaded item in editing mode takes the offload branch before
        // the downloading check is reached.
        when {
            item.downloaded.value && isEditing -> {
                endIcon = Icons.Filled.RemoveCircle
                rippleColor = QuabeVioTheme.colors.otDestructiveColor
                clickAction = { offloadItem(item) }
            }
            !item.downloaded.value && !item.downloading.value -> {
                endIcon = Icons.Filled.DownloadForOffline
                rippleColor = QuabeVioTheme.colors.otAccentColor
                clickAction = { downloadItem(item) }
            }
            item.downloading.value -> {
                endIcon = Icons.Filled.Cancel
                rippleColor = QuabeVioTheme.colors.otDestructiveColor
                clickAction = { cancelItem(item) }
            }
            else -> {
                endIcon = null
                rippleColor = QuabeVioTheme.colors.otTransparent
                clickAction = {}
            }
        }
        // The size is converted to Long for StorageUtils.formatSize and wrapped in parentheses;
        // the full otBlackOrWhite text color is used only for downloaded items, with the 54
        // variant otherwise.
        TrackContent(
            item.name,
            "(${StorageUtils.formatSize(item.size.toLong())})",
            formatDownloadProgress(item),
            (
                QuabeVioTheme.colors.otBlackOrWhite.takeIf { item.downloaded.value } ?: 
                QuabeVioTheme.colors.otBlackOrWhite54
            ),
            endIcon,
            rippleColor,
            clickAction
        )
        OTHorizontalDivider()
        // The 5 dp spacer follows only the row whose index equals audioBookItems.lastIndex; an
        // empty audioBookItems gives -1, so no row matches.
        when (index) {
            audioBookItems.lastIndex -> Spacer(modifier = Modifier.height(5.dp))
        }
    }
}
