/*
 * Draws a check-mark icon for a font row only when that row's font matches the font in use, tinted
 * with the caller's color.
 */
package quabevio.melvovio.fragments.displaySettings.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum

class FontCheckmark(
    private val currentTypeFace: QuabeVioFontEnum,
    private val fontFace: QuabeVioFontEnum
) {

    @Composable
    operator fun invoke(
        color: Color,
    ) {
        // Fonts are matched by their fontName strings, not by enum identity. When they differ
        // nothing is emitted, so the row gets no 44dp slot (10 + 24 + 10).
        if (currentTypeFace.fontName == fontFace.fontName) {
            // A null contentDescription leaves the icon unannounced by accessibility services.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .size(24.dp),
                tint = color
            )
        }
    }
}
