/*
 * Draws the store icon from the theme's icon set with no content description. Its tint depends on
 * selected: the accent-foreground colour when true, the black-or-white colour otherwise.
 */
package quabevio.melvovio.settings.views.resourceGuideSettings

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun ResourceGuideStoreIcon(selected: Boolean) {
    val theme = QuabeVioTheme
    Icon(painter = painterResource(theme.icons.otStore),
        contentDescription = null,
        tint = if (selected) theme.colors.otForegroundForAccentBg else theme.colors.otBlackOrWhiteB3
    )
}
