/*
 * Draws the Material filled search icon, tinted from the theme, with a localized content
 * description that accessibility services can announce.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
internal fun SearchIcon() {
    Icon(
        imageVector = Icons.Default.Search,
        contentDescription = stringResource(id = R.string.search),
        tint = QuabeVioTheme.colors.otBlackOrWhiteB3
    )
}
