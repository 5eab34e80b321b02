/*
 * Builds CSS for Greek text in the page body. It reads the stored font for the window type, limits
 * its face to Cardo or NotoSerif, and returns that rule with the parsing-popup header and button
 * rules built from the same face. It returns an empty list when no font is stored.
 */
package quabevio.melvovio.stylekit.css

import core.otFoundation.css.otCSSRule
import unnamed.SettingsManager
import unnamed.TextFont

/**
 * Sets the Greek font family for the given window type.
 */
class GreekFontCSSRule(private val mWindowType: Int) : CustomizeCSSRulesInterface {
    override fun generateCSSRules(): Iterable<otCSSRule> {
        val rule = otCSSRule("body#pageRoot article .greek")

        var font: TextFont? = null
        // Window types 2 and 3 each read their own font setting, while 1 and any other value share
        // one.
        when (mWindowType) {
            1 -> font = SettingsManager.getInstance().getFont(118)
            2 -> font = SettingsManager.getInstance().getFont(161)
            3 -> font = SettingsManager.getInstance().getFont(162)
            else -> font = SettingsManager.getInstance().getFont(118)
        }

        return font?.let {
            // Any other stored face, such as Arial, falls back to NotoSerif, and that is the face
            // the popup rules get too.
            var fontFace = when (it.face) {
                "Cardo", "NotoSerif" -> it.face
                else -> "NotoSerif"
            }
            rule.SetProperty("font-family", fontFace)

            // The parsing popup header and buttons use the same Greek font.
            var parseRule = ParsingPopupHeaderCSSRule(fontFace)
            var parseButtonRule = ParsingPopupAndAnchorLinkButtonCSSRule(fontFace)
            // The popup rules come first and the Greek body rule is appended last.
            var rules = mutableListOf<otCSSRule>().apply {
                addAll(parseRule.generateCSSRules())
                addAll(parseButtonRule.generateCSSRules())
                add(rule)
            }
            rules
        } ?: run {
            emptyList<otCSSRule>()
        }
    }

}
