/*
 * Puts an overflow icon into a top bar row that opens a dropdown of audio actions. The open flag
 * is remembered state created here and handed to AudioTopBarDropdownContent, so each item can
 * close the menu itself before navigating. A dismiss request closes it through hideDropdown.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.CommonDropdownMenu

internal class AudioTopBarActions(
    private val onNavigate: (NavKey) -> Unit,
    private val productId: Long,
    private val isBible: Boolean
) {

    companion object {
        private fun showDropdown(showDropdown: MutableState<Boolean>) {
            showDropdown.value = true
        }

        private fun hideDropdown(showDropdown: MutableState<Boolean>) {
            showDropdown.value = false
        }
    }

    @Composable
    fun RowScope.Content() {
        // The flag is remembered per composition, so the menu starts closed again whenever this
        // row re-enters composition.
        val showDropdown = remember { mutableStateOf(value = false) }

        IconButton(onClick = { Companion.showDropdown(showDropdown) }) {
            Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
        }

        // The menu and its items are composed only while open, so expanded is always true when
        // passed below. Closing removes the whole block from composition.
        if (showDropdown.value) {
            val dropdownContent = AudioTopBarDropdownContent(
                onNavigate = onNavigate,
                productId = productId,
                isBible = isBible,
                showDropdown = showDropdown
            )

            CommonDropdownMenu(expanded = showDropdown.value,
                onDismissRequest = { hideDropdown(showDropdown) }) {
                with(dropdownContent) { Content() }
            }
        }
    }
}
