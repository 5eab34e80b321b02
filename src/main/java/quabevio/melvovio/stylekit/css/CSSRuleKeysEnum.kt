package quabevio.melvovio.stylekit.css

/** What a customized rule group is for, as the reader registers it. */
enum class CSSRuleKeysEnum {
    ONE_COLUMN,
    GREEK_FONT,
}
