/*
 * Builds a search-options screen in Compose from a labelled switch row and a scaffold. The system
 * back handler and the top bar receive the same onBack callback.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun OptionsItem(
    text: String,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)
) {
    // A tap anywhere on the row reports true, whatever the current checked value.
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp, vertical = 10.dp)
        .clickable { onCheckedChange(true) }, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        OTSwitch(checked, onCheckedChange)
    }
}


@Composable
fun SearchBookContentOptionsScreen(onBack: () -> Unit) {
    // Sends the system back gesture to the same callback the top bar receives.
    BackHandler(onBack = onBack)
    val backgroundColor = LocalBackgroundColor.current
    Scaffold(
        topBar = {
            BasicTopBarWithShadow(stringResource(R.string.search_options), onBack)
        },
        containerColor = backgroundColor ?: QuabeVioTheme.colors.otLibraryBackground) {

    }
}
