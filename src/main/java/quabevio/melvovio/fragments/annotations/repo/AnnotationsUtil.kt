package quabevio.melvovio.fragments.annotations.repo

import quabevio.melvovio.R
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import core.otBook.location.otEPubWordLocation
import core.otBook.location.otVerseLocation
import unnamed.AnnotationManager
import unnamed.AnnotationRecord
import unnamed.DocumentProduct
import unnamed.TextString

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

    /**
     * Title of a verse-range annotation: "Book 1:2" or "Book 1:2-5" (another chapter: "Book 1:2-3:4"),
     * the same for reader selections and verse links (isReader).
     */
    fun getAnnotationTitleForVerseBased(doc: DocumentProduct, start: otVerseLocation, end: otVerseLocation, isReader: Boolean): String {
        val title = StringBuilder(start.toDisplayString(false).value)
        if (!start.IsEqual(end)) {
            title.append('-')
            if (end.book != start.book) {
                title.append(end.toDisplayString(false).value)
            } else if (end.chapter != start.chapter) {
                title.append(end.chapter).append(':').append(end.verse)
            } else {
                title.append(end.verse)
            }
        }
        return title.toString()
    }

    /** Title of an annotation on a selection in a document without verses: the selected text. */
    fun getAnnotationTitleForTextSelection(doc: DocumentProduct, selectedText: TextString?, isReader: Boolean): String {
        val text = selectedText?.value?.trim().orEmpty()
        if (text.isNotEmpty()) {
            return text
        }
        return if (isReader) doc.GetTitle() ?: "" else ""
    }

    /** A saved passage (bookmark, type 0x100) that covers the word location, if there is one. */
    fun findExistingBookmark(wordLocation: otEPubWordLocation?): AnnotationRecord? {
        wordLocation ?: return null
        val found = AnnotationManager.getInstance().getAnnotationsForRange(AnnotationTypeEnum.BOOKMARKS.coreEnumInt, wordLocation, null)
        return if (found != null && found.Length() > 0) found.get(0) as AnnotationRecord else null
    }
}
