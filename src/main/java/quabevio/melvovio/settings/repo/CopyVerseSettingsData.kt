/*
 * Holds three copy-verse flags as an immutable value, plus a numeric id for each flag.
 */
package quabevio.melvovio.settings.repo

data class CopyVerseSettingsData(
    val includeVerseNumbers: Boolean,
    val includeTranslation: Boolean,
    val includeVerseReference: Boolean,
) {
    companion object {
        /**
         * These ids are const and inlined, so listing them before they are declared does no harm.
         */
        val ids = setOf(includeVerseNumbersId, includeTranslationId, includeVerseReferenceId)
        const val includeVerseNumbersId = 1292
        const val includeTranslationId = 1293
        const val includeVerseReferenceId = 1374
    }
}
