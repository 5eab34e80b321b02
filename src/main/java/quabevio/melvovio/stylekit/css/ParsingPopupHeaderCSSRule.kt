package quabevio.melvovio.stylekit.css

import core.otFoundation.css.otCSSRule

/**
 * Sets the font family of the parsing popup's header (the original-language word it parses).
 */
class ParsingPopupHeaderCSSRule(private val fontFace: String) : CustomizeCSSRulesInterface {
    override fun generateCSSRules(): Iterable<otCSSRule> {
        val rule = otCSSRule(".parsingPopup .header, .parsingPopup .header *")
        rule.SetProperty("font-family", fontFace)
        return setOf(rule)
    }
}
