/*
 * Draws a buy button inside a flow row, optionally followed by a price column. The button is
 * always drawn. When enabled it uses the given background colour; the theme's accent shade is
 * passed as its disabled container colour. The price column appears only when a price text is
 * given. A struck-through older price is added below it only when the strikeout flag is true and
 * that price is present.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * showStrikeout is nullable, and null is treated the same as false.
 */
class BasicBuyButtonContent internal constructor(private val text: String, private val onClick: () -> Unit, private val bgColor: Color, private val buttonEnabled: Boolean, private val priceText: String?,
                                                 private val showStrikeout: Boolean?, private val strikeoutPrice: String?) {
    @Composable
    fun FlowRowScope.Content() {
        val disabled = QuabeVioTheme.colors.otAccentColor66
        val textColor = QuabeVioTheme.colors.otWhite
        val textSize = 16.nonScaledSp
        val height = 18.nonScaledSp
        val font = QuabeVioTheme.typography.sourceSansPro

        // The 5 dp right padding keeps the button apart from the price column that may follow it.
        OTButton(
            text = text,
            modifier = Modifier.absolutePadding(right=5.dp),
            onClick = onClick,
            textColor = textColor,
            containerColor = bgColor,
            disabledContainerColor = disabled,
            fontSize = textSize,
            lineHeight = height,
            fontFamily = font,
            enabled = buttonEnabled,
        )
        // With no price text the row holds only the button, and the strikeout inputs are ignored
        // entirely.
        if (priceText != null) {
            // align is available because Content extends FlowRowScope; it centres the price column
            // vertically against the button.
            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = priceText, color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    fontSize = 16.nonScaledSp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.nonScaledSp,
                    lineHeight = 18.nonScaledSp
                )
                // Example: showStrikeout true with strikeoutPrice null shows only the current
                // price.
                if (showStrikeout == true && strikeoutPrice != null) {
                    Text(
                        text = strikeoutPrice, color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                        fontSize = 14.nonScaledSp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        letterSpacing = 0.nonScaledSp,
                        textDecoration = TextDecoration.LineThrough,
                        lineHeight = 16.nonScaledSp
                    )
                }
            }
        }
    }
}
