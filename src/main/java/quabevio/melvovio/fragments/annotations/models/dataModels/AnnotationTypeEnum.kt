/*
 * Gives each annotation type a Long code and converts a code back to its type, returning UNKNOWN
 * for any code that matches no entry.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

enum class AnnotationTypeEnum(val coreEnumInt: Long) {
    RIBBONS(coreEnumInt = 0x1000L),
    NOTES(coreEnumInt = 0x0001L),
    HIGHLIGHTS(coreEnumInt = 0x0010L),
    BOOKMARKS(coreEnumInt = 0x0100L),
    TAGS(coreEnumInt = 0x0111L),
    UNKNOWN(coreEnumInt = 0L);

    companion object {
        /**
         * Matching uses exact equality, so a value such as 0x0011 matches no entry and yields
         * UNKNOWN.
         */
        fun getAnnotationTypeEnumFromCoreEnum(coreEnumInt: Long): AnnotationTypeEnum {
            return when (coreEnumInt) {
                RIBBONS.coreEnumInt -> RIBBONS
                NOTES.coreEnumInt -> NOTES
                HIGHLIGHTS.coreEnumInt -> HIGHLIGHTS
                BOOKMARKS.coreEnumInt -> BOOKMARKS
                TAGS.coreEnumInt -> TAGS
                else -> UNKNOWN
            }
        }
    }
}
