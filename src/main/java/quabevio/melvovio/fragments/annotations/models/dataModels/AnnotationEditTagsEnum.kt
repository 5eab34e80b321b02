/*
 * Names the tag editing modes, each with a fixed integer id, and decodes an id back to its mode.
 */
package quabevio.melvovio.fragments.annotations.models.dataModels

enum class AnnotationEditTagsEnum(val id: Int) {
    SINGLE_ANNOTATION(0),
    MULTIPLE_REMOVE_TAGS(1),
    MULTIPLE_ADD_TAGS(2);

    companion object {
        /**
         * Ids 0, 1 and 2 map to their modes; any other id, for example 5, falls back to
         * SINGLE_ANNOTATION instead of failing.
         */
        fun getAnnotationEditTagsEnumFromId(id: Int): AnnotationEditTagsEnum {
            return if (id == SINGLE_ANNOTATION.id) {
                SINGLE_ANNOTATION
            } else if (id == MULTIPLE_REMOVE_TAGS.id) {
                MULTIPLE_REMOVE_TAGS
            } else if (id == MULTIPLE_ADD_TAGS.id) {
                MULTIPLE_ADD_TAGS
            } else {
                SINGLE_ANNOTATION
            }
        }
    }
}
