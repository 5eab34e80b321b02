/*
 * Bundles nine display flags and one Long style value into an immutable data class. The companion
 * gives each field its own numeric id and gathers all ten ids into ids.
 */
package quabevio.melvovio.settings.repo

data class DisplaySettingsData(
    val showStrongsNumbers: Boolean,
    val versesStartNewLine: Boolean,
    val hideNotesAndHighlightsInText: Boolean,
    val hideNotesAndHighlightsInPopups: Boolean,
    val multiColumnText: Boolean,
    val colorWordsOfJesus: Boolean,
    val colorStrongsWords: Boolean,
    val keepScreenOn: Boolean,
    val displayFullscreen: Boolean,
    val readingProgressStyle: Long,
) {
    companion object {
        /**
         * Each id is a const val inlined at compile time, so ids holds real values such as 130 and
         * 1351 even though it is declared above them. All ten differ, so the set has ten entries.
         */
        val ids =
            setOf(
                showStrongsNumbersId,
                versesStartNewLineId,
                hideNotesAndHighlightsInTextId,
                hideNotesAndHighlightsInPopupsId,
                multiColumnTextId,
                colorWordsOfJesusId,
                colorStrongsWordsId,
                keepScreenOnId,
                displayFullscreenId,
                readingProgressStyleId,
            )
        const val showStrongsNumbersId = 130
        const val versesStartNewLineId = 172
        const val hideNotesAndHighlightsInTextId = 1233
        const val hideNotesAndHighlightsInPopupsId = 1319
        const val multiColumnTextId = 192
        const val colorWordsOfJesusId = 1332
        const val colorStrongsWordsId = 1349
        const val keepScreenOnId = 1277
        const val displayFullscreenId = 191
        const val readingProgressStyleId = 1351
    }
}
