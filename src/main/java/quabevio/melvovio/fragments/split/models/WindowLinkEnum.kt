package quabevio.melvovio.fragments.split.models

/**
 * How the split window follows the main reader: not at all, linked (scrolls along) or locked.
 */
enum class WindowLinkEnum {
    UNLINKED,
    LINKED,
    LOCKED
}
