package quabevio.melvovio.stylekit.css

import core.otFoundation.css.otStylesheet

/**
 * Collects the reader's customized rule groups, in the order they are added, and writes all their
 * rules into a stylesheet. Groups added under the same key are all kept.
 */
class CustomizeCSSRulesManager {

    private val rules = mutableListOf<Pair<CSSRuleKeysEnum, CustomizeCSSRulesInterface>>()

    fun addRule(key: CSSRuleKeysEnum, rule: CustomizeCSSRulesInterface) {
        rules.add(key to rule)
    }

    fun addRulesToStylesheet(stylesheet: otStylesheet) {
        for ((_, group) in rules) {
            for (rule in group.generateCSSRules()) {
                stylesheet.AddRule(rule)
            }
        }
    }
}
