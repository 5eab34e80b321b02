/*
 * Draws the overflow menu at the end of a title bar for the verse chooser. It reads flags fixed
 * when the object is built and passes each user choice to the view model, always as the negation
 * of the flag it holds. Open and closed state lives in the caller-owned showMenu: the icon opens
 * it, and dismissing the menu or choosing any item closes it before the view model is called.
 * Which items appear depends on grid versus list mode.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropDownMenuItem
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme

internal class VerseChooserTitleBarContent(
    private val isBible: Boolean,
    private val isAllowedGrid: Boolean,
    private val showMenu: MutableState<Boolean>,
    private val isGrid: Boolean,
    private val isShaded: Boolean,
    private val verseChooserViewModel: IVerseChooserViewModel,
    private val isGridCompact: Boolean,
    private val navController: NavHostController,
    private val isCanonical: Boolean
) {
    @Composable
    operator fun invoke(scope: BoxScope){
        // apply brings the caller's BoxScope into scope so that Modifier.align resolves and pins
        // the menu to the right-centre of the enclosing Box.
        scope.apply {
            Box (
                modifier = Modifier.align(Alignment.CenterEnd).padding(end = 16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The overflow menu is only offered for Bibles or where a grid layout is allowed
                if (isBible || isAllowedGrid) {
                    // The click only sets showMenu to true; the CommonDropdownMenu below reads
                    // that same state to decide whether it is expanded.
                    Icon(
                        painterResource(R.drawable.ic_more_vert_24dp),
                        "more items",
                        modifier = Modifier.clickable { showMenu.value= true },
                        tint = QuabeVioTheme.colors.contrastText
                    )

                    // A dismiss request, such as tapping outside the menu, resets showMenu so the
                    // next click on the icon can open it again.
                    CommonDropdownMenu(showMenu.value, {showMenu.value= false}) {
                        // Shading and compact-grid items only make sense in grid mode. Each label
                        // names the state a tap would switch to, so isShaded=true shows the
                        // disable-shading text.
                        if(isGrid) {
                            CommonDropDownMenuItem(stringResource(if (isShaded) R.string.browse_disable_shading else R.string.browse_enable_shading),
                                { showMenu.value = false; verseChooserViewModel.setIsShaded(!isShaded)})
                            CommonDropDownMenuItem(stringResource(if (isGridCompact) R.string.browse_use_full_grid else R.string.browse_use_compact_grid),
                                { showMenu.value = false; verseChooserViewModel.setIsGridCompact(!isGridCompact)})}

                        // Switching layout takes two paths. For a non-Bible, a grid of true calls
                        // reloadInitialState(navController, false), which hands the reload to the
                        // view model with navigation. For a Bible, it simply calls
                        // setIsGrid(false).
                        CommonDropDownMenuItem(
                            itemName = stringResource(if (isGrid) R.string.browse_use_list_layout else R.string.grid_view),
                            onClick = {
                                showMenu.value = false
                                if (!isBible) verseChooserViewModel.reloadInitialState(
                                    navController,
                                    !isGrid
                                )
                                else verseChooserViewModel.setIsGrid(!isGrid)
                            }
                        )

                        // The canonical or alphabetical ordering choice is offered only in list
                        // mode. Its label shows the ordering a tap would switch to.
                        if(!isGrid) CommonDropDownMenuItem(stringResource(if(isCanonical) R.string.setting_alphabetical_list else R.string.setting_canonical_list),
                            { showMenu.value = false; verseChooserViewModel.setIsCanonical(!isCanonical)})
                    }
                }
            }
        }
    }
}
