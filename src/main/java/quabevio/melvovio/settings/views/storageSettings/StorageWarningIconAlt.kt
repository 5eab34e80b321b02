/*
 * Draws the outlined Material warning icon with no content description. It is tinted with the
 * accent-foreground colour when selected and with the theme's black-or-white colour otherwise, the
 * same as StorageWarningIcon.
 */
package quabevio.melvovio.settings.views.storageSettings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StorageWarningIconAlt(selected: Boolean) {
    Icon(imageVector = Icons.Outlined.Warning,
        contentDescription = null,
        tint = if (selected)
            QuabeVioTheme.colors.otForegroundForAccentBg
        else
            QuabeVioTheme.colors.themeBlackOrWhiteColor
    )
}
