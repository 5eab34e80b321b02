/*
 * Builds the row for the furthest-read prompt setting. It labels the row and puts
 * FurthestLocationPopupSwitchContent in the trailing slot, passing the enabled flag and its toggle
 * to it unchanged.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.settingsScreen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon

@Composable
fun FurthestLocationPopupItemContent(
    furthestLocationPopupEnabled: Boolean,
    toggleFurthestLocationPopupEnabled: () -> Unit
){
    // The trailing switch is declared before onClick. Named arguments make that order harmless,
    // and the remembered no-op click leaves the setting unchanged.
    BasicSettingItemWithTrailingIcon(
        itemName = stringResource(id = R.string.setting_furthest_read_prompt),
        trailingIcon = { FurthestLocationPopupSwitchContent(furthestLocationPopupEnabled, toggleFurthestLocationPopupEnabled) },
        onClick = remember { {} }
    )
}
