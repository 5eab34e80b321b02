/*
 * Holds the verse chooser options as two Long values and three Boolean flags, with a companion
 * constant giving each field a numeric key and a set gathering all five keys.
 */
package quabevio.melvovio.settings.repo

data class TOCCoreData(
        val verseChooserBrowse: Long,

        val studyBibleVerseChooserBrowse: Long,

        /**
         * Verse Chooser Compact Grid
         */
        val verseChooserCompactGrid: Boolean,

        /**
         * Verse Chooser Shading
         */
        val verseChooserShading: Boolean,

        /**
         * Verse Chooser Canonical List Ordering
         */
        val canonicalListOrdering: Boolean
) {

    companion object {
        const val verseChooserBrowseId = 197
        const val studyBibleVerseChooserBrowseId = 1240
        const val verseChooserCompactGridId = 1330
        const val verseChooserShadingId = 1329
        const val canonicalListOrderingId = 1244

        /**
         * The five keys are all distinct, so the set holds five entries, iterated in declaration
         * order.
         */
        val ids = setOf(
                verseChooserBrowseId,
                studyBibleVerseChooserBrowseId,
                verseChooserCompactGridId,
                verseChooserShadingId,
                canonicalListOrderingId
        )
    }
}
