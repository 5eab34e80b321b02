/*
 * Draws a settings row whose trailing switch shows whether expired subscription content is shown.
 * Flipping the switch calls the toggle callback and ignores the switch's new value. Tapping the
 * row does nothing. What the switch shows changes only when a new item is built with the updated
 * flag.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import quabevio.melvovio.R
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon

class LibrarySettingsSubscriptionDocsItem(private val showExpiredSubscriptionDocs: Boolean, private val toggleShowExpiredSubscriptionDocs: () -> Unit) {
  @Composable
  fun Content() {
    BasicSettingItemWithTrailingIcon(
      itemName = stringResource(R.string.subscription_show_exp_content),
      onClick = remember { ::emptyAction },
      trailingIcon = {
        OTSwitch(
          checked = showExpiredSubscriptionDocs,
          onCheckedChanged = remember(toggleShowExpiredSubscriptionDocs) { { checked: Boolean -> onSwitchToggled(toggleShowExpiredSubscriptionDocs, checked) } },
        )
      },
    )
  }

  private companion object {
    fun emptyAction() = Unit

    /**
     * Only calls the callback, so a switch event flips the state even if it repeats the current
     * value.
     */
    fun onSwitchToggled(
        toggleCallback:() -> Unit,
        ignored: Boolean
    ) {
      toggleCallback()
    }
  }
}
