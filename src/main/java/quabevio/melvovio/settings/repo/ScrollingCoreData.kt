/*
 * Holds three boolean scrolling settings, each paired with a numeric id constant; ids collects all
 * three.
 */
package quabevio.melvovio.settings.repo

data class ScrollingCoreData(
    val pageScroll: Boolean,
    val parallelWindowLinkingEnabled: Boolean,
    val rgWindowLinkingEnabled: Boolean
) {
    companion object {
        const val pageScrollId = 145
        const val parallelWindowLinkingId = 139
        const val rgWindowLinkingId = 1364
        /**
         * Being a set, two equal ids would collapse into one entry.
         */
        val ids = setOf(pageScrollId, parallelWindowLinkingId, rgWindowLinkingId);
    }
}
