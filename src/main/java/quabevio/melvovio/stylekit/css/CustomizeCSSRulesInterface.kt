package quabevio.melvovio.stylekit.css

import core.otFoundation.css.otCSSRule

/**
 * A group of CSS rules the reader adds to a page's stylesheet from the current settings.
 */
interface CustomizeCSSRulesInterface {
    fun generateCSSRules(): Iterable<otCSSRule>
}
