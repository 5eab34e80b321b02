/*
 * Defines note header levels, each with an analytics name and two level numbers, one for Quill and
 * one for the core. The three headings are numbered in opposite orders by the two schemes. Helpers
 * list every level and convert either number back to a level.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

enum class NoteEditHeaderEnum(val headerNameAnalytics: String, val quillLevel: Int, val coreLevel: Int) {
    BODY(headerNameAnalytics = "body", quillLevel = 0, coreLevel = 0),
    SUBHEADING(headerNameAnalytics = "subheading", quillLevel = 3, coreLevel = 1),
    HEADING(headerNameAnalytics = "heading", quillLevel = 2, coreLevel = 2),
    TITLE(headerNameAnalytics = "title", quillLevel = 1, coreLevel = 3);

    companion object {
        /**
         * Returns the levels in declared order, from BODY to TITLE.
         */
        fun getAllNoteFormatHeaderEnumsAsList(): List<NoteEditHeaderEnum> {
            return listOf(BODY, SUBHEADING, HEADING, TITLE)
        }

        /**
         * Quill levels 1, 2 and 3 give TITLE, HEADING and SUBHEADING; 0 or any other value gives
         * BODY.
         */
        fun getNoteFormatHeaderEnumFromQuillLevel(headerLevel: Int): NoteEditHeaderEnum {
            return when (headerLevel) {
                SUBHEADING.quillLevel -> SUBHEADING
                HEADING.quillLevel -> HEADING
                TITLE.quillLevel -> TITLE
                else -> BODY
            }
        }

        /**
         * Core levels 1, 2 and 3 give SUBHEADING, HEADING and TITLE; any other value gives BODY.
         */
        fun getNoteFormatHeaderEnumFromCoreLevel(coreLevel: Int): NoteEditHeaderEnum {
            return when (coreLevel) {
                SUBHEADING.coreLevel -> SUBHEADING
                HEADING.coreLevel -> HEADING
                TITLE.coreLevel -> TITLE
                else -> BODY
            }
        }
    }
}
