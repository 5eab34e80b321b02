/*
 * Builds the smart search settings screen in Compose: a full-size scaffold with a top bar, a
 * toggle row, an animated usage panel and an info row. SmartSearchOptions reads the state model
 * and passes plain values down to the private composables. Switch changes go back through the
 * model's callback rather than being held locally. The system back gesture and the top bar action
 * both call the same onBack. The usage panel is shown only while both the usage percent and the
 * reset date are non-null.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import quabevio.melvovio.R
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.fragments.search.stateModels.SmartSearchOptionsStateModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Draws an info icon followed by the smart search description, both tinted with the tertiary
 * foreground color.
 */
@Composable
private fun Info() {
    Row(
    ) {
        Icon(painter = painterResource(QuabeVioTheme.icons.otInfoCircle),
             contentDescription = stringResource(R.string.info),
             modifier = Modifier.size(24.dp),
             tint = QuabeVioTheme.colors.otTertiaryForeground
             )
        // Gap of 4 dp between the icon and the description text.
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(R.string.smart_search_description),
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

@Composable
fun SmartSearchOptions(
    optionsStateModel: SmartSearchOptionsStateModel,
    onBack: () -> Unit
) {
    // While this composable is in composition, the system back press goes to onBack instead of the
    // default handling, so it matches the top bar action.
    BackHandler(onBack = onBack)
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BasicTopBarWithDivider(
                title = "Smart Search",
                onAction = onBack,
                background = QuabeVioTheme.colors.otLibraryBackground,
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(15.dp))
            // Until the first value is collected, the switch shows as on because of initialValue =
            // true. Collection is tied to the lifecycle, so updates are not collected while the
            // screen is below the started state.
            SmartSearchToggle(
                checked = optionsStateModel.smartSearchEnabled.collectAsStateWithLifecycle(initialValue = true).value,
                onCheckedChange = optionsStateModel.onSmartSearchEnabledChanged,
            )
            // Both values must be non-null for the panel to show. If either becomes null, the
            // panel animates out instead of disappearing at once.
            AnimatedVisibility(
                visible = optionsStateModel.usagePercent != null && optionsStateModel.resetDate != null,
            ) {
                Spacer(modifier = Modifier.height(15.dp))
                Usage(
                    percentUsed = optionsStateModel.usagePercent,
                    resetTime = optionsStateModel.resetDate
                )
            }
            Spacer(modifier = Modifier.height(15.dp))
            Info()
        }
    }
}

/**
 * The ColumnScope receiver only limits where this can be called, since the body uses no
 * column-specific modifier. The checked state comes entirely from the caller.
 */
@Composable
private fun ColumnScope.SmartSearchToggle(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // SpaceBetween keeps the label at the start edge and the switch at the end edge of the
    // full-width rounded background.
    Row(
        modifier = Modifier
            .background(
                color = QuabeVioTheme.colors.otWhiteOrBlack,
                shape = RoundedCornerShape(2.dp)
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(R.string.enable_smart_search),
            modifier = Modifier.absolutePadding(left = 16.dp),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // enabled is fixed to true, so the switch always accepts taps and reports them through
        // onCheckedChange.
        OTSwitch(
            checked = checked,
            onCheckedChanged = onCheckedChange,
            enabled = true,
            modifier = Modifier
                .absolutePadding(right = 16.dp)
        )
    }
}

/**
 * The parameters are nullable even though the caller shows this only when both are set. Each null
 * value renders as an empty text line rather than failing.
 */
@Composable
private fun Usage(
    percentUsed: Int?,
    resetTime: String?
) {
    Column(
    ){
        Text(
            text = stringResource(R.string.smart_search_usage),
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Spacer(modifier = Modifier.height(4.dp))
        // This inner column draws a 1 dp rounded border around the two usage lines across the full
        // width.
        Column(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = QuabeVioTheme.colors.otTertiaryForeground,
                    shape = RoundedCornerShape(2.dp)
                )
                .fillMaxWidth()
        ) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = percentUsed?.let {
                    // format fills the resource's placeholder with the integer. For example, 42
                    // produces the localized sentence containing 42.
                    stringResource(R.string.smart_search_percent_used_daily).format(it)
                } ?: "",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            Text(
                text = resetTime?.let {
                    // The reset string is inserted into the resource text exactly as given, with
                    // no date parsing or formatting here.
                    stringResource(R.string.smart_search_resets_daily_at).format(it)
                } ?: "",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = QuabeVioTheme.colors.otTertiaryForeground,
                fontSize = 18.sp,
                fontStyle = FontStyle.Italic,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            // Matches the top spacer, so the text sits 4 dp inside the border at the top and
            // bottom.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
