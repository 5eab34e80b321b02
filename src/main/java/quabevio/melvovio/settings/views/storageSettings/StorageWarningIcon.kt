package quabevio.melvovio.settings.views.storageSettings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StorageWarningIcon(selected: Boolean) {
    // The icon is decorative (null description). When selected it takes the accent-foreground
    // theme colour, otherwise the black-or-white one, both read from QuabeVioTheme.
    Icon(imageVector = Icons.Outlined.Warning,
        contentDescription = null,
        tint = if (selected)
            QuabeVioTheme.colors.otForegroundForAccentBg
        else
            QuabeVioTheme.colors.themeBlackOrWhiteColor
    )
}
