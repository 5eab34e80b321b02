package quabevio.melvovio.fragments.subscriptions.views.common

/** Extra line height of styled feed text, in sp; NO_SPACING keeps the font's own line height. */
enum class StyleLineSpacingEnum(val spSpacing: Int) {
    NO_SPACING(0),
}
