/*
 * Produces one CSS rule that sets the background of marked search hits, with the color chosen by
 * the current reading mode. Light mode, and automatic mode when it is not resolved as dark, use
 * the stored highlighter color if there is one and a green app color otherwise. Sepia uses that
 * green, and night and black use a darker green. Two private helpers turn either an Android color
 * resource or a stored ColorValue into a CSS hex string.
 */
package quabevio.melvovio.stylekit.css

import android.content.Context
import androidx.core.content.ContextCompat
import quabevio.melvovio.R
import quabevio.melvovio.util.ReadingModeThemeEnum
import quabevio.melvovio.util.ReadingModeUtils
import core.otFoundation.css.otCSSRule
import unnamed.ColorValue
import unnamed.SettingsManager

class MarkSearchHitCSSRule(private val context: Context) : CustomizeCSSRulesInterface {
    /**
     * Formats a color resource as lowercase #rrggbb. The mask drops the alpha byte, so 0x80FF0000
     * becomes #ff0000.
     */
    private fun getHexStringFromColor(context: Context, res: Int): String {
        // Mask out the alpha code
        return String.format("#%06x", ContextCompat.getColor(context, res) and 0xffffff)
    }

    override fun generateCSSRules(): Iterable<otCSSRule> {
        val rule = otCSSRule("mark.searchHit")

        // Light themes use the user's highlighter color when one is set.
        when (ReadingModeUtils.getInstance().readingMode.value) {
            ReadingModeThemeEnum.LIGHT_THEME -> {
                // A null result here means no highlighter color is stored, and the elvis operator
                // then picks the green resource.
                val colorHexString = getHexStringFromColor(SettingsManager.getInstance().getColorOrDefault(405, null))
                rule.SetProperty("background", colorHexString ?: getHexStringFromColor(context, R.color.olive_tree_green))
            }
            ReadingModeThemeEnum.SEPIA_THEME -> {
                rule.SetProperty("background", getHexStringFromColor(context, R.color.olive_tree_green))
            }
            ReadingModeThemeEnum.NIGHT_THEME -> {
                rule.SetProperty("background", getHexStringFromColor(context, R.color.olive_tree_green_dark2))
            }
            ReadingModeThemeEnum.BLACK_THEME -> {
                rule.SetProperty("background", getHexStringFromColor(context, R.color.olive_tree_green_dark2))
            }
            ReadingModeThemeEnum.AUTOMATIC_THEME -> {
                // Automatic mode decides between the dark green and the light-mode path by asking
                // isDarkTheme about the current reading mode value.
                if (ReadingModeThemeEnum.isDarkTheme(ReadingModeUtils.getInstance().readingMode.value)) {
                    rule.SetProperty("background", getHexStringFromColor(context, R.color.olive_tree_green_dark2))
                } else {
                    val colorHexString = getHexStringFromColor(SettingsManager.getInstance().getColorOrDefault(405, null))
                    rule.SetProperty("background", colorHexString ?: getHexStringFromColor(context, R.color.olive_tree_green))
                }
            }
        }

        // Whatever branch ran, exactly one rule is returned.
        return  setOf(rule)
    }

    /**
     * Returns null when no color is given, which is what lets callers fall back. Otherwise the
     * components print as uppercase hex, so red 255, green 0, blue 16 gives #FF0010.
     */
    private fun getHexStringFromColor(colorValue: ColorValue?) : String? {
        return if(colorValue != null) {
            String.format("#%02X%02X%02X", colorValue.red, colorValue.green, colorValue.blue)
        } else {
            null
        }
    }
}
