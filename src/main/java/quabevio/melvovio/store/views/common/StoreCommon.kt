/*
 * Draws a 30 dp search icon, tinted from the app theme, that calls the caller's callback when
 * tapped.
 */
package quabevio.melvovio.store.views.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StoreSearchIcon(
    onSearchClicked: () -> Unit,
    modifier: Modifier,
) {
    // Size and click handling are chained after the caller's modifier, so the tap target is the 30
    // dp icon itself.
    Icon(
        imageVector = Icons.Filled.Search,
        contentDescription = stringResource(R.string.search),
        modifier = modifier
            .size(30.dp)
            .clickable(onClick = onSearchClicked),
        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
    )
}
