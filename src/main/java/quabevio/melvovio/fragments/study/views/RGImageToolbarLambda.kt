/*
 * Draws a more-options icon that opens a dropdown with two actions: open this resource and
 * full-screen view. The caller owns showMenu, which is shared state. The icon sets it to true, and
 * a dismiss or either item sets it back to false. Each item closes the menu before running its
 * callback.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.themes.QuabeVioTheme

/** @LambdaTarget quabevio.melvovio.fragments.study.views.RGImageToolbar / RowScope */
internal class RGImageToolbarLambda(
    private val showMenu: MutableState<Boolean>,
    private val onOpen: () -> Unit,
    private val onFullscreen: () -> Unit
) {
    /**
     * Writing the MutableState triggers recomposition, which is how the dropdown below learns it
     * should expand.
     */
    private fun openMenu(state: MutableState<Boolean>) {
        state.value = true
    }

    private fun closeMenu(state: MutableState<Boolean>) {
        state.value = false
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        Icon(painter = painterResource(id = R.drawable.ic_more_vert_24dp), contentDescription = "more items",
            modifier = Modifier.clickable {
                openMenu(showMenu)
            }.padding(start = 8.dp, end = 8.dp), tint = QuabeVioTheme.colors.otDisplaySettingsForeground)
        // expanded is read from showMenu during composition, so any write to the state shows or
        // hides the menu on the next recomposition.
        CommonDropdownMenu(expanded = showMenu.value, onDismissRequest = {
            closeMenu(showMenu)
        }) {
            // The menu state is cleared before onOpen runs, so the menu is already marked closed
            // whatever the callback does next.
            CommonDropDownMenuItem(itemName = stringResource(id = R.string.open_this_resource), onClick = {
                showMenu.value = false
                onOpen()
            })
            CommonDropDownMenuItem(itemName = stringResource(id = R.string.text_view_full_screen), onClick = {
                showMenu.value = false
                onFullscreen()
            })
        }
    }
}
