package quabevio.melvovio.common

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import quabevio.melvovio.themes.QuabeVioTheme

/** A top bar's back button: the given icon, tinted like the other top-bar icons; a tap runs onBack. */
@Composable
fun BasicBackNavigation(icon: ImageVector, onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )
    }
}
