/*
 * Draws the three-dots button of a compare-Bibles row and the menu it opens, which offers choosing
 * Bibles and sharing. The open/closed flag is remembered inside the Box, so each place that calls
 * Content keeps its own menu state across recompositions. Choosing an entry first closes the menu.
 * It then either hands a checklist nav key to onNavigate or asks stateModel to share, using the
 * context given to the constructor.
 */
package quabevio.melvovio.fragments.compareBibles.views

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.fragments.compareBibles.stateModels.CompareBiblesStateModel
import quabevio.melvovio.fragments.compareBibles.views.navigation.CompareBiblesNavKey
import quabevio.melvovio.themes.QuabeVioTheme

internal class CompareBiblesRowContent(
    private val onNavigate: (NavKey) -> Unit,
    private val stateModel: CompareBiblesStateModel,
    private val context: Context,
) {
    @Composable
    fun RowScope.Content() {
        Box(contentAlignment = Alignment.TopStart) {
            // The menu starts closed. remember keeps the value across recompositions, but the
            // value is lost once this Box leaves the composition.
            val showDropdownMenu = remember { mutableStateOf(false) }
            Icon(
                imageVector = Icons.Default.MoreHoriz,
                contentDescription = null,
                modifier =
                    Modifier
                        .size(32.dp)
                        .clickable {
                            showDropdownMenu.value = true
                        },
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
            )

            // The menu is composed only while open, so expanded is always true when passed. The
            // dismiss callback resets the flag, which removes the menu from composition.
            if (showDropdownMenu.value) {
                CommonDropdownMenu(
                    expanded = showDropdownMenu.value,
                    onDismissRequest = { showDropdownMenu.value = false },
                ) {
                    CommonDropDownMenuItem(
                        itemName = stringResource(R.string.choose_bibles),
                        icon = Icons.Default.Checklist,
                        onClick = {
                            showDropdownMenu.value = false
                            onNavigate(CompareBiblesNavKey.ChecklistScreen())
                        },
                    )
                    CommonDropDownMenuItem(
                        itemName = stringResource(R.string.share),
                        icon = Icons.Default.Share,
                        onClick = {
                            showDropdownMenu.value = false
                            stateModel.onShare(context)
                        },
                    )
                }
            }
        }
    }
}
