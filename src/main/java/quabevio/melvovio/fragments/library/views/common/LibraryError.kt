/*
 * Shows a full-screen notice, centred on both axes, for when the store cannot be reached. From top
 * to bottom it shows a tinted icon, the error message, the store name in semibold, a hint about
 * cellular data, and a settings button. Every colour and font comes from QuabeVioTheme, so the
 * screen follows the active theme. The button's only action is the caller's callback.
 */
package quabevio.melvovio.fragments.library.views.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun LibraryStoreConnectionError(onSettingsClicked: () -> Unit = {}) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription leaves the icon out of accessibility output, so the texts
        // below must carry the whole message.
        Icon(
            painter = painterResource(R.drawable.ic_failed_connection_icon),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otThemedText
        )
        Text(
            text = stringResource(R.string.store_unable_to_connect, ""),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Companion.Center
        )
        Text(
            text = stringResource(R.string.olive_tree_store),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Companion.Center
        )
        // The 50dp gap sets the problem apart from the remedy. The later 12dp gap keeps the hint
        // close to its button.
        Spacer(modifier = Modifier.height(50.dp))
        Text(
            text = stringResource(R.string.store_turn_on_cellular_data),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Companion.Center
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Only horizontal padding is set, so the button's width follows the label plus 20dp on
        // each side.
        OTButton(
            text = stringResource(R.string.settings),
            onClick = onSettingsClicked,
            modifier = Modifier,
            contentPadding = PaddingValues(horizontal = 20.dp)
        )
    }
}
