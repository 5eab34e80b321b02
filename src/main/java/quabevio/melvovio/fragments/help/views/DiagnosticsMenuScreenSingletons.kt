/*
 * Renders a pick-one list of log verbosity levels for the diagnostics menu. The current global
 * verbosity is collected from CoreLogger's flow as Compose state, and each row shows a check when
 * its level matches. Tapping a row launches a coroutine that sets that level as the global
 * verbosity, and the flow's new value then moves the check.
 */
package quabevio.melvovio.fragments.help.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonRowMenuItemIV
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.logging.CoreLogger
import kotlinx.coroutines.launch

object DiagnosticsMenuScreenSingletons {

    internal val `lambda-1`: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            val scope = rememberCoroutineScope()
            // Starts at -1, which matches no key in the map below, so no row is checked until the
            // flow emits its first value.
            val currentVerbosity by CoreLogger.getGlobalVerbosity().collectAsStateWithLifecycle(initialValue = -1)
            // Verbosity level to its label, from least to most verbose
            val verbosityLevels = mapOf(
                5 to stringResource(id = R.string.setting_least),
                4 to stringResource(id = R.string.setting_less),
                3 to stringResource(id = R.string.setting_default),
                2 to stringResource(id = R.string.setting_more),
                1 to stringResource(id = R.string.setting_most),
            )
            // mapOf keeps insertion order, so rows appear from level 5 down to 1; if the collected
            // level is 3, only the third row gets the check.
            verbosityLevels.entries.forEachIndexed { index, (verbosityValue, title) ->
                val icon = when {
                    currentVerbosity == verbosityValue -> Icons.Default.Check
                    else -> null
                }
                // The click lambda is remembered per scope and level, and its launch is cancelled
                // if this content leaves composition.
                CommonRowMenuItemIV(
                    itemName = title,
                    onClick = remember(scope, verbosityValue) {{ scope.launch { CoreLogger.setGlobalVerbosity(verbosityValue)} }},
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    trailingIcon = icon,
                )
                // Dividers go only between rows: with five entries, indexes 0 to 3 get one and
                // index 4 does not.
                if (index != verbosityLevels.size -1){
                    OTHorizontalDivider()
                }
            }
        }
    }
}
