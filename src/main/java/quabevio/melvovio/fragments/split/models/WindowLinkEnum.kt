package quabevio.melvovio.fragments.split.models

/**
 * How the split window follows the main reader: not at all, linked (scrolls along) or locked.
 * analyticsName is the value the link button's events report.
 */
enum class WindowLinkEnum(val analyticsName: String) {
    UNLINKED("unlinked"),
    LINKED("linked"),
    LOCKED("locked")
}
