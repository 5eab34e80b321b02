/*
 * Carries four Long hyperlink settings as an immutable value, each paired with a numeric id.
 */
package quabevio.melvovio.settings.repo

data class HyperlinkData(
    val defaultBible: Long,
    val openBibleIn: Long,
    val openFootnoteIn: Long,
    val openGlossIn: Long,
) {
    companion object {
        /**
         * All four ids differ, so the set has four entries.
         */
        val ids = setOf(defaultBibleId, openBibleInId, openFootnoteInId, openGlossInId)
        const val defaultBibleId = 1252
        const val openBibleInId = 126
        const val openFootnoteInId = 127
        const val openGlossInId = 158
    }
}
