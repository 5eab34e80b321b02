package quabevio.melvovio.themes.sizeData

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The theme's spacing steps (QuabeVioTheme.sizes): tiny 4dp and medium 16dp, the paddings the
 * screens use between and around list rows.
 */
data class QuabeVioSizes(
    val tinyPadding: Dp = 4.dp,
    val mediumPadding: Dp = 16.dp,
)
