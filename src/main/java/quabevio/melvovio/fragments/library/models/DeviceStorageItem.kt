/*
 * Holds a storage entry's name, its percent, and a composable that picks its color from the theme.
 */
package quabevio.melvovio.fragments.library.models

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import quabevio.melvovio.themes.QuabeVioTheme

data class DeviceStorageItem(
val name: String,
val percent: Float,
val color: @Composable (QuabeVioTheme) -> Color
)
