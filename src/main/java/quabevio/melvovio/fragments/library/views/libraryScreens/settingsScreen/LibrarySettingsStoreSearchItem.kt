/*
 * Draws a settings row with a trailing switch for showing store items in search. The switch shows
 * the flag given at construction, and flipping it calls the toggle callback. Tapping the row
 * itself does nothing. The switch only changes when the caller builds this item again with a new
 * flag.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon

class LibrarySettingsStoreSearchItem(private val storeSearchEnabled: Boolean, private val toggleStoreSearch: () -> Unit) {
  @Composable
  fun Content() {
    BasicSettingItemWithTrailingIcon(
      itemName = stringResource(R.string.library_show_store_items_in_search),
      onClick = remember { ::emptyAction },
      trailingIcon = {
        OTSwitch(
          checked = storeSearchEnabled,
          onCheckedChanged = remember(toggleStoreSearch) { { checked: Boolean -> onSwitchToggled(toggleStoreSearch, checked) } },
        )
      },
    )
  }

  private companion object {
    fun emptyAction() = Unit

    /**
     * The new checked value is dropped, so the callback must work out the new state by itself.
     */
    fun onSwitchToggled(
        toggleCallback:() -> Unit,
        ignored: Boolean
    ) {
      toggleCallback()
    }
  }
}
