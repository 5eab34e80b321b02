package quabevio.melvovio.stylekit.css

import core.otFoundation.css.otCSSRule

/**
 * Sets the font family of the parsing popup's buttons and of the anchor-link buttons in the text.
 */
class ParsingPopupAndAnchorLinkButtonCSSRule(private val fontFace: String) : CustomizeCSSRulesInterface {
    override fun generateCSSRules(): Iterable<otCSSRule> {
        val rule = otCSSRule(".parsingPopup button, a.anchorLinkButton")
        rule.SetProperty("font-family", fontFace)
        return setOf(rule)
    }
}
