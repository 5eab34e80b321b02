package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum

/**
 * Strings the annotation screens show per annotation type.
 */
object AnnotationsUtil {

    /** Header of an annotation overview ("My Notes", "My Highlights", ...). */
    fun getHeaderAnnotationTypeStringResource(type: AnnotationTypeEnum): Int = when (type) {
        AnnotationTypeEnum.NOTES -> R.string.annotations_my_notes
        AnnotationTypeEnum.HIGHLIGHTS -> R.string.annotations_my_highlights
        AnnotationTypeEnum.BOOKMARKS -> R.string.annotations_my_saved_passages
        AnnotationTypeEnum.RIBBONS -> R.string.annotations_my_book_ribbons
        AnnotationTypeEnum.TAGS -> R.string.annotations_my_tags
        AnnotationTypeEnum.UNKNOWN -> R.string.annotations
    }

    /** The "Edit ..." menu entry for an annotation of the engine's type id (note, highlight, saved passage). */
    fun getEditAnnotationTypeStringResource(annotationType: Int): Int =
        when (AnnotationTypeEnum.getAnnotationTypeEnumFromCoreEnum(annotationType.toLong())) {
            AnnotationTypeEnum.HIGHLIGHTS -> R.string.edit_highlight
            AnnotationTypeEnum.BOOKMARKS -> R.string.edit_saved_passage
            else -> R.string.edit_note
        }
}
