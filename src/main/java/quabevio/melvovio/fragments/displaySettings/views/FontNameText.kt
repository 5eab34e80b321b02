/*
 * Renders a font's own name in that font at 18sp, so each option in a font list previews how it
 * looks.
 */
package quabevio.melvovio.fragments.displaySettings.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum

class FontNameText(
    private val fontFace: QuabeVioFontEnum
) {
    // The passed color is ignored; the text always uses the theme's text color.
    @Composable
    operator fun invoke(
        color: Color,
    ) {
        // fontFamily comes from the same enum entry as the label, so the name and its preview
        // typeface always stay paired.
        Text(
            text = fontFace.fontName,
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontSize = 18.sp,
            fontFamily = fontFace.fontFamily
        )
    }
}
