package quabevio.melvovio.fragments.annotations.repo

import core.otBook.library.otLibrary
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import unnamed.AnnotationListLoader
import unnamed.AnnotationManager
import unnamed.AnnotationRecord
import unnamed.DocumentProduct
import unnamed.ItemList
import unnamed.ObjectList
import unnamed.TextString

/**
 * The annotation screens' access to the engine's annotations (AnnotationManager, AnnotationRecord).
 */
object AnnotationsRepo {

    fun getOtAnnotationForOtAnnotationId(annotationId: Long): AnnotationRecord? =
        AnnotationManager.getInstance().getAnnotation(annotationId)

    fun getAnnotationItemForOtAnnotationId(annotationId: Long): AnnotationItem? =
        AnnotationItem.createFromAnnotationId(annotationId)

    fun deleteAnnotation(annotation: AnnotationRecord?) {
        annotation?.let { AnnotationManager.getInstance().deleteAnnotation(it) }
    }

    fun updateAnnotationTitle(annotation: AnnotationRecord?, title: String) {
        annotation ?: return
        annotation.setTitle(TextString(title))
        annotation.Save()
    }

    /** The document the annotation stands in, and whether it is downloaded. */
    fun isAnnotationDocumentDownloaded(annotation: AnnotationRecord): Pair<Boolean, DocumentProduct?> {
        val doc = otLibrary.getInstance().getDocument(annotation.GetProductId())
        return Pair(doc?.isAvailable() == true, doc)
    }

    /** The annotation's title (setTitle stores the first verse's reference when none is given). */
    fun getShortDescription(annotation: AnnotationRecord): String =
        annotation.getTitle()?.value ?: ""

    /** Title of the document the annotation's "go to" action opens; null when the library lacks it. */
    fun getGoToBookTitle(annotation: AnnotationRecord): String? =
        otLibrary.getInstance().getDocument(annotation.GetProductId())?.GetTitle()

    /** The document's id when it is not downloaded yet (the downloader expands collections). */
    fun getUndownloadedProductIds(doc: DocumentProduct): ObjectList {
        val ids = ItemList(java.lang.Long::class.java)
        if (!doc.isAvailable()) {
            ids.add(doc.GetObjectId())
        }
        return ids
    }

    /**
     * The engine's sort codes (AnnotationListLoader.sortOrderSql): 1/2 title, 5/6 modified date,
     * 7/8 verse, each ascending/descending. sortChoice is an AnnotationOverviewTabsEnum tabIndex.
     */
    fun getAnnotationSortFromSortChoicesAndSortAsc(sortChoice: Int, sortAsc: Boolean): Long {
        val ascending = when (sortChoice) {
            1 -> 1L
            2 -> 7L
            else -> 5L
        }
        return if (sortAsc) ascending else ascending + 1
    }

    /**
     * Ids of the annotations of a type (0x111: every type), optionally only those with a tag, a
     * highlighter or in a category, in the given sort order.
     */
    fun loadAnnotationIds(annotationType: Long, sortBy: Long, tagId: Long?, highlighterId: Long?, categoryId: Long?): List<Long> {
        val loader = AnnotationListLoader(AnnotationManager.getInstance())
        loader.setAnnotationType(annotationType.toInt())
        tagId?.let { loader.setBookId(it) }
        highlighterId?.let { loader.setChapterId(it) }
        categoryId?.let { loader.setVerseId(it) }
        loader.applySortOrder(sortBy.toInt())
        loader.markDirty()
        val ids = mutableListOf<Long>()
        for (group in 0 until loader.getCount()) {
            for (row in 0 until loader.getRowCount(group.toLong())) {
                loader.getItem(group.toLong(), row.toLong())?.let { ids.add(it.value) }
            }
        }
        return ids
    }
}
