/*
 * Renders the message settings screen: two labelled switch rows under section headings, driven by
 * the messagesEnabled and badgeEnabled flows of MessageSettingsStateModel. Each toggle is
 * forwarded to a state model callback, and each switch's checked value comes only from the
 * collected flow, so a switch moves only once the model emits a new value. The badge row also
 * reads the messages value, so it appears only when both values are non-null. The system back
 * gesture and the top bar both call the same onBack.
 */
package quabevio.melvovio.messaging.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.messaging.stateModels.MessageSettingsStateModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun MessageSettingsScreen(settingsStateModel: MessageSettingsStateModel, onBack: () -> Unit) {
    // Routes the system back gesture to the same onBack that the top bar arrow uses, so both exits
    // behave identically.
    BackHandler(onBack = onBack)
    // Until the flow first emits, the initial value false is used, so the switch briefly shows
    // unchecked. Collection pauses while the lifecycle is below its active state.
    val messagesEnabled = settingsStateModel.messagesEnabled.collectAsStateWithLifecycle(initialValue = false).value
    val badgeEnabled = settingsStateModel.badgeEnabled.collectAsStateWithLifecycle(initialValue = false).value
    // This colour fills the whole Scaffold body, not just the header.
    val headerBG = QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        topBar = { BasicTopBarWithDivider(stringResource(R.string.message_settings), onBack)  },
        containerColor = headerBG
        ) {padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            SettingTitle(stringResource(R.string.messages_from_olive_tree))
            Spacer(modifier = Modifier.height(5.dp))
            // The ?.let skips this row whenever the collected value is null. This row passes true
            // as the last OTSwitch argument, while the badge row passes the messages value.
            messagesEnabled?.let { enabled ->
                SwitchSetting(
                    title = stringResource(R.string.receive_messages),
                    checked = enabled,
                    onCheckedChange = settingsStateModel.onMessagesEnabledToggled,
                    backupEnabledState = true
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            SettingTitle(stringResource(R.string.messages_notif_count_badge))
            Spacer(modifier = Modifier.height(5.dp))
            // The badge switch is only enabled while messages are enabled
            badgeEnabled?.let { enabled ->
                messagesEnabled?.let { bgMessagesOn ->
                    SwitchSetting(
                        title = stringResource(R.string.show_on_main_menu),
                        checked = enabled,
                        onCheckedChange = settingsStateModel.onBadgeEnabledToggled,
                        backupEnabledState = bgMessagesOn
                    )
                }
            }
        }
    }
}

@Composable
private fun SettingTitle(title: String) {
    // Section heading in the theme accent colour, set smaller than the 16sp row labels.
    Text(
        text = title,
        color = QuabeVioTheme.colors.otAccentColor,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}

@Composable
private fun SwitchSetting(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, backupEnabledState: Boolean) {
    // SpaceBetween keeps the label at the start and pushes the switch to the far end of the
    // full-width row.
    Row (modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = title,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // Arguments are passed by position in the order checked, callback, enabled flag. Swapping
        // the two Booleans would still compile.
        OTSwitch(checked, onCheckedChange, backupEnabledState)
    }
}
