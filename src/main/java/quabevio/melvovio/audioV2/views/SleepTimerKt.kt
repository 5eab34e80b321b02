/*
 * Renders the sleep timer screen: a scaffold whose top bar shows the title and calls onBack on its
 * action, over one settings group holding a lazy list built from the state model's options. Each
 * option row shows its label, reports a tap by passing the option's mode to the model's
 * onSelectMode, shows a check mark when that mode equals selectedMode, and is followed by a
 * divider unless it is the last row. Every value shown comes from the passed model; the screen
 * keeps no state of its own.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.audioV2.stateModels.SleepTimerStateModel
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.settings.views.common.BasicSettingItemWithTrailingIcon
import quabevio.melvovio.settings.views.common.SettingGroup
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun SleepTimer(
    stateModel: SleepTimerStateModel,
    onBack: () -> Unit,
) {

    // Top bar and container share the tertiary background, so the bar blends into the page.
    Scaffold(
        topBar = {
            BasicTopBarWithDivider(
                title = stringResource(R.string.sleep_timer),
                onAction = onBack,
                background = QuabeVioTheme.colors.otTertiaryBackground,
            )
        },
        containerColor = QuabeVioTheme.colors.otTertiaryBackground
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            SettingGroup(Modifier.padding(horizontal = 16.dp, vertical = 15.dp)) {
                LazyColumn {
                    // Passing this hands the LazyColumn's LazyListScope to the helper, which adds
                    // the rows to it.
                    defineOptionItems(stateModel, this)
                }
            }
        }
    }
}

private fun defineOptionItems(
    model: SleepTimerStateModel,
    lazyListScope: LazyListScope
) {
    val options = model.options
    // An empty options list emits no rows and so no dividers.
    lazyListScope.itemsIndexed(items = options) { index, item ->
        Column {
            // A tap only reports item.mode; the model decides what the selection becomes.
            BasicSettingItemWithTrailingIcon(
                itemName = item.label,
                onClick = { model.onSelectMode.invoke(item.mode) },
                trailingIcon = {
                    // Check mark only on the currently selected option
                    if (model.selectedMode == item.mode) {
                        Icon(Icons.Default.Check, contentDescription = null, tint = QuabeVioTheme.colors.otIconSelected)
                    }
                }
            )
            // Dividers go only between rows: with three options, indices 0 and 1 get one and index
            // 2 (lastIndex) does not, giving two dividers.
            if (index != model.options.lastIndex) {
                OTHorizontalDivider()
            }
        }
    }
}
