/*
 * Lists the annotation creation modes and maps a stored ordinal back to its constant.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

enum class AnnotationCreationEnum {
    NO_CREATION,
    JUST_TEXT,
    VERSE_CREATION,
    SELECTION_CREATION;

    companion object {
        /**
         * Compares the ordinal with each constant's ordinal in turn; an unknown value such as -1
         * or 4 falls back to NO_CREATION, and reordering the constants changes which mode a saved
         * ordinal decodes to.
         */
        fun getEnumFromOrdinal(ordinal: Int): AnnotationCreationEnum {
            return if (ordinal == NO_CREATION.ordinal) {
                NO_CREATION
            } else if (ordinal == JUST_TEXT.ordinal) {
                JUST_TEXT
            } else if (ordinal == VERSE_CREATION.ordinal) {
                VERSE_CREATION
            } else if (ordinal == SELECTION_CREATION.ordinal) {
                SELECTION_CREATION
            } else {
                NO_CREATION
            }

        }
    }
}
