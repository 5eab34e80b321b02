/*
 * Renders the automatic-sync settings screen: a top bar, two switch rows each followed by an
 * explanatory footer, and a back handler. Switch positions are read from the passed
 * SyncCoreSetting. Each toggle writes the opposite of the stored value through SettingsManager,
 * then logs an "advanced_settings" analytics event. The screen never modifies syncCoreSetting
 * itself, so the switches move only when SyncCoreSetting reports the new value.
 */
package quabevio.melvovio.settings.views.syncSettings

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.settings.repo.SyncCoreSetting
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingFooter
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme
import core.otFoundation.analytics.AnalyticsParam
import unnamed.SettingsManager

@Composable
fun SyncSettings(
    syncCoreSetting: SyncCoreSetting,
    onBackPressed: () -> Unit
) {
    // Keyed on Unit, so the open event is logged once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        AnalyticsDelegate.logEvent(
            "advanced_settings",
            "open_sync"
        )
    }

    // The system back gesture and the top bar action share onBackPressed, so both leave the screen
    // the same way.
    BackHandler(onBack = onBackPressed)

    // The scroll modifier comes after the padding modifiers, so the Scaffold inset and margins
    // stay fixed while the content scrolls inside them.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(id = R.string.setting_automatic_sync),
                onAction = onBackPressed
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(vertical = 15.dp)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingGroup {
                // The row's onClick is empty, so only the switch changes the setting. The new
                // value is the negation of the stored autoSyncData, not the value the switch
                // passes in. For example, stored true gives isEnabled false, which is written
                // under id 1301 and logged as the "enabled" param.
                BasicSettingItemWithTrailingIcon(
                    itemName = stringResource(id = R.string.setting_auto_sync_my_data),
                    onClick = {},
                    trailingIcon = {
                        OTSwitch(
                            checked = syncCoreSetting.autoSyncData,
                            onCheckedChanged = {
                                val isEnabled = !syncCoreSetting.autoSyncData
                                SettingsManager.getInstance().setBoolean(
                                    1301,
                                    isEnabled,
                                    true
                                )
                                AnalyticsDelegate.logEvent(
                                    "advanced_settings",
                                    "toggle_auto-sync",
                                    AnalyticsParam("enabled", isEnabled)
                                )
                            }
                        )
                    }
                )
            }
            // The extra 16dp horizontal padding indents the footer relative to the group, on top
            // of the Column's own 16dp margin.
            SettingFooter(
                stringResource(id = R.string.setting_turn_off_autosync),
                modifier = Modifier.padding(horizontal = 16.dp)
            )

            // Arrangement.Top adds no gaps, so this spacer alone separates the two groups.
            Spacer(modifier = Modifier.height(10.dp))

            SettingGroup {
                // The mapping is inverted. When syncOverCellularData is stored as true, the switch
                // shows off. Tapping it computes isEnabled false, which is written under id 1299,
                // so the switch then reads on. Analytics records the cellular value, not the
                // Wi-Fi-only state the user sees.
                BasicSettingItemWithTrailingIcon(
                    itemName = stringResource(id = R.string.setting_sync_on_wifi_only),
                    onClick = {},
                    trailingIcon = {
                        // The switch shows "Wi-Fi only", the stored setting is cellular sync
                        OTSwitch(
                            checked = !syncCoreSetting.syncOverCellularData,
                            onCheckedChanged = {
                                val isEnabled = !syncCoreSetting.syncOverCellularData
                                SettingsManager.getInstance().setBoolean(
                                    1299,
                                    isEnabled,
                                    true
                                )
                                AnalyticsDelegate.logEvent(
                                    "advanced_settings",
                                    "toggle_cellular_auto-sync",
                                    AnalyticsParam("enabled", isEnabled)
                                )
                            }
                        )
                    }
                )
            }
            // This footer belongs to the Wi-Fi-only row and is indented the same way as the first
            // footer.
            SettingFooter(
                stringResource(id = R.string.setting_wifi_sync_only),
                modifier = Modifier.padding(horizontal = 16.dp)
            )
        }
    }
}
