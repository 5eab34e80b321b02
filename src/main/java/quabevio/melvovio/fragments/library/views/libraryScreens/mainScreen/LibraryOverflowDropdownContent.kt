/*
 * Fills the library screen's overflow dropdown with three or four actions: switching between grid
 * and list layout, switching tablet full-screen mode, opening library settings and opening
 * updates. Each action first calls setDropdownEnabled(false) to close the menu and then runs its
 * own callback through a small companion helper. The tablet row appears only when the device is a
 * tablet and allowTabletViewToggle is true. The other three rows are always shown, in a fixed
 * order.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.views.common.LibraryDropdownMenuItem
import quabevio.melvovio.util.UIUtils

class LibraryOverflowDropdownContent(
    private val isGridView: Boolean,
    private val setDropdownEnabled: (Boolean) -> Unit,
    private val toggleGridView: () -> Unit,
    private val allowTabletViewToggle: Boolean,
    private val toggleTabletViewMode: () -> Unit,
    private val navToLibrarySettings: () -> Unit,
    private val navToUpdates: () -> Unit,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The label offers the opposite of the current layout. With isGridView true it offers list
        // view, and with false it offers grid view.
        val text = when (isGridView) {
            true -> R.string.enable_list_view
            false -> R.string.enable_grid_view
        }

        LibraryDropdownMenuItem(
            text = stringResource(text),
        ) { dismissAndToggleGridView(toggleGridView, setDropdownEnabled) }

        // Only show if device is tablet AND if changing view is allowed
        if (UIUtils.isTablet() && allowTabletViewToggle) {
            LibraryDropdownMenuItem(
                text = stringResource(R.string.library_toggle_fullscreen),
            ) { dismissAndToggleTabletViewMode(toggleTabletViewMode, setDropdownEnabled) }
        }

        LibraryDropdownMenuItem(text = stringResource(R.string.library_settings)) {
            dismissAndNavToLibrarySettings(navToLibrarySettings, setDropdownEnabled)
        }

        LibraryDropdownMenuItem(text = stringResource(R.string.store_updates)) {
            dismissAndNavToUpdates(navToUpdates, setDropdownEnabled)
        }
    }

    companion object {
        /**
         * Every helper here follows the same order: close the dropdown, then run the action. As a
         * result, no action runs while the menu is still open.
         */
        private fun dismissAndNavToLibrarySettings(
            navToLibrarySettings: () -> Unit,
            setDropdownEnabled: (Boolean) -> Unit,
        ) {
            setDropdownEnabled(false)
            navToLibrarySettings()
        }

        private fun dismissAndToggleGridView(
            toggleGridView: () -> Unit,
            setDropdownEnabled: (Boolean) -> Unit,
        ) {
            setDropdownEnabled(false)
            toggleGridView()
        }

        private fun dismissAndNavToUpdates(
            navToUpdates: () -> Unit,
            setDropdownEnabled: (Boolean) -> Unit,
        ) {
            setDropdownEnabled(false)
            navToUpdates()
        }

        private fun dismissAndToggleTabletViewMode(
            toggleTabletViewMode: () -> Unit,
            setDropdownEnabled: (Boolean) -> Unit,
        ) {
            setDropdownEnabled(false)
            toggleTabletViewMode()
        }
    }
}
