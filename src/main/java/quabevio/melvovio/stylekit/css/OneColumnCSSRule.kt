package quabevio.melvovio.stylekit.css

import core.otFoundation.css.otCSSRule

/**
 * Lays the page text out in a single column. A book page's text stands in the pageRoot body's
 * article; static content (a page with no book behind it) is styled on its body.
 */
class OneColumnCSSRule(private val isStaticContent: Boolean) : CustomizeCSSRulesInterface {
    override fun generateCSSRules(): Iterable<otCSSRule> {
        val rule = otCSSRule(if (isStaticContent) "body" else "body#pageRoot article")
        rule.SetProperty("column-count", "1")
        return listOf(rule)
    }
}
