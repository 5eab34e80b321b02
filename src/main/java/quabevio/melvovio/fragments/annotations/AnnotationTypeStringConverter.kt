/*
 * Maps annotation type codes to lowercase names.
 */
package quabevio.melvovio.fragments.annotations

class AnnotationTypeStringConverter {
    companion object {
        /**
         * The "all" code is the note, highlight and bookmark bits combined, without ribbon.
         */
        val annotationStrings = hashMapOf(
            0x0000000000000000L to "unknown",
            0x0000000000000001L to "note",
            0x0000000000000010L to "highlight",
            0x0000000000000100L to "bookmark",
            0x0000000000001000L to "ribbon",
            0x0000000000000111L to "all"
        )
    }
}
