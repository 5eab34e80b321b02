/*
 * Supplies the two entries of a per-item dropdown menu, copy and go to location. Content is a
 * ColumnScope extension, so it must be called from inside a menu's column content. The caller owns
 * showDropdownMenu and both callbacks; this class only triggers them.
 */
package quabevio.melvovio.fragments.compareBibles.views

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.themes.QuabeVioTheme

internal class BibleItemDropdownContent(
    private val onCopyResult: () -> Unit,
    private val onOpenVerse: () -> Unit,
    private val showDropdownMenu: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.copy),
            icon = Icons.Default.ContentCopy,
            onClick = {
                showDropdownMenu.value = false
                onCopyResult()
            },
        )
        CommonDropDownMenuItem(
            itemName = stringResource(R.string.search_go_to_location),
            icon = painterResource(QuabeVioTheme.icons.otOpenBook),
            onClick = onOpenVerse,
        )
    }
}
