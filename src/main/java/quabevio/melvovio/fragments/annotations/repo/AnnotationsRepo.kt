package quabevio.melvovio.fragments.annotations.repo

import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation
import core.otFoundation.attributedStrings.otAttributedString
import org.json.JSONArray
import org.json.JSONObject
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationCreationEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import unnamed.AnnotationCategory
import unnamed.BookLocation
import unnamed.HighlightEntity
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem
import unnamed.AnnotationListLoader
import unnamed.AnnotationManager
import unnamed.AnnotationRecord
import unnamed.DocumentProduct
import unnamed.ItemList
import unnamed.ObjectArray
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
    fun getUndownloadedProductIds(doc: DocumentProduct): ObjectList<*> {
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
    fun loadAnnotationIds(annotationType: Long, sortBy: Long, tagId: Long?, highlighterId: Long?, categoryId: Long?): List<Long> =
        loadIds(annotationType.toInt(), sortBy.toInt(), tagId, highlighterId, categoryId, null)

    /**
     * Ids from the engine's list loader: the tag filter is its book id (the tag mapping table), the
     * highlighter its chapter id, the category its verse id; 273 (0x111) lists every type.
     */
    private fun loadIds(annotationType: Int, sortBy: Int?, tagId: Long?, highlighterId: Long?, categoryId: Long?, searchText: String?): List<Long> {
        val loader = AnnotationListLoader(AnnotationManager.getInstance())
        loader.setAnnotationType(annotationType)
        tagId?.let { loader.setBookId(it) }
        highlighterId?.let { loader.setChapterId(it) }
        categoryId?.let { loader.setVerseId(it) }
        if (!searchText.isNullOrEmpty()) {
            loader.setSearchText(searchText)
        }
        sortBy?.let { loader.applySortOrder(it) }
        loader.markDirty()
        val ids = mutableListOf<Long>()
        for (group in 0 until loader.getCount()) {
            for (row in 0 until loader.getRowCount(group.toLong())) {
                loader.getItem(group.toLong(), row.toLong())?.let { ids.add(it.value) }
            }
        }
        return ids
    }

    /** Number of annotations in the category (of one type, with the filters when given). */
    fun getAllAnnotationsInCategory(
        annotationCategory: AnnotationCategory,
        annotationTypeId: Int = 273,
        filterByHighlighterId: Long? = null,
        filterByTagId: Long? = null,
        searchText: String? = null
    ): Int = loadIds(annotationTypeId, null, filterByTagId, filterByHighlighterId, annotationCategory.GetObjectId(), searchText).size

    /** The annotations of a type as lazy items; each loads its record when shown. */
    fun loadAnnotationItemsLazy(
        annotationTypeId: Int,
        sortChoice: Long,
        filterByTagId: Long?,
        filterByHighlighterId: Long?,
        categoryId: Long?,
        filterText: String?
    ): List<AnnotationItemLazy> =
        loadIds(annotationTypeId, sortChoice.toInt(), filterByTagId, filterByHighlighterId, categoryId, filterText)
            .map { AnnotationItemLazy(it) }

    /**
     * The book ribbons (type 0x1000) grouped by their document id, and the same items as one list in
     * the given order.
     */
    fun loadRibbonAnnotationItemsLazy(sortChoice: Long): Pair<Map<Long, List<AnnotationItemLazy>>, MutableList<AnnotationItemLazy>> {
        val items = mutableListOf<AnnotationItemLazy>()
        val byDocument = LinkedHashMap<Long, MutableList<AnnotationItemLazy>>()
        for (id in loadIds(AnnotationTypeEnum.RIBBONS.coreEnumInt.toInt(), sortChoice.toInt(), null, null, null, null)) {
            val item = AnnotationItemLazy(id)
            items.add(item)
            val productId = AnnotationManager.getInstance().getAnnotation(id)?.GetProductId() ?: continue
            byDocument.getOrPut(productId) { mutableListOf() }.add(item)
        }
        return Pair(byDocument, items)
    }

    /** The item of an existing annotation, or of a new note made as the creation mode says. */
    fun getOrCreateAnnotationItemForOtAnnotationId(
        annotationId: Long,
        categoryId: Long,
        tagId: Long,
        creationEnum: AnnotationCreationEnum,
        creatingFromWindow: Long
    ): AnnotationItem {
        getAnnotationItemForOtAnnotationId(annotationId)?.let { return it }

        val manager = AnnotationManager.getInstance()
        val reader = BibleWebViewRepo.getWebViewDataForWindowId(creatingFromWindow.toInt())?.value?.readerCoreInterface
        val start = reader?.GetSelectedStartPosition()
        val end = reader?.GetSelectedEndPosition()
        val note: AnnotationRecord? = when {
            creationEnum == AnnotationCreationEnum.VERSE_CREATION && start != null ->
                manager.addNote(start.getVerseLocation2() ?: start, (end ?: start).getVerseLocation2() ?: end ?: start, TextString(""), reader?.GetDocument())
            creationEnum == AnnotationCreationEnum.SELECTION_CREATION && start != null ->
                manager.addNote(start, end ?: start, TextString(""), reader?.GetDocument())
            else -> manager.createAnnotation(TextString(""), AnnotationTypeEnum.NOTES.coreEnumInt)
        }
        note!!
        if (categoryId > 0) {
            manager.getCategory(categoryId)?.handleChangeRecord(note)
        }
        if (tagId > 0) {
            manager.getUserTag(tagId)?.let { TagRepo.addTagToAnnotation(note, it) }
        }
        return getAnnotationItemForOtAnnotationId(note.GetObjectId())!!
    }

    /** A highlight over a verse range (a verse link or a verse selection). */
    fun createHighlightForVerseHyperlink(
        start: otVerseLocation,
        end: otVerseLocation,
        title: String,
        highlighter: HighlightEntity?,
        doc: DocumentProduct?
    ): AnnotationRecord =
        AnnotationManager.getInstance().addVerseAnnotation(start, end, TextString(title), highlighter, doc)

    /** A highlight over the words of a text selection. */
    fun createHighlightForTextSelection(
        start: BookLocation,
        end: BookLocation,
        title: String,
        highlighter: HighlightEntity?,
        doc: DocumentProduct?
    ): AnnotationRecord? =
        AnnotationManager.getInstance().addWordAnnotation(start.getWordLocation(), end.getWordLocation(), TextString(title), highlighter, doc)

    /**
     * A saved passage (bookmark, type 0x100) over the selection, titled with the passage text; the
     * engine's selected text is kept as its content.
     */
    fun createSavedPassage(
        startLocation: BookLocation,
        endLocation: BookLocation?,
        selectedText: TextString,
        isVerseSelection: Boolean,
        note: TextString?,
        doc: DocumentProduct?
    ): AnnotationRecord? {
        val start: BookLocation = if (isVerseSelection) startLocation.getVerseLocation2() ?: startLocation else startLocation
        val end: BookLocation? = if (isVerseSelection) endLocation?.getVerseLocation2() ?: endLocation else endLocation
        val savedPassage = AnnotationManager.getInstance().addBookmark(start, end, selectedText, null, doc)
        if (savedPassage != null && note != null) {
            savedPassage.setContent(note)
            savedPassage.Save()
        }
        return savedPassage
    }

    /** Stores the note editor's content (text and styles) on the annotation. */
    fun saveAnnotationEnhancedAttributedContent(annotation: AnnotationRecord, attributedString: otAttributedString) {
        annotation.setAttributedContent(attributedString)
        annotation.Save()
    }

    /** The keys of a stored style property that otAttributedStringProperty reads. */
    private val knownStylePropertyKeys = setOf("start", "end", "font", "list", "style")

    /**
     * The stored style properties of the annotation's content that carry more than the editor
     * reads (keys other than start, end, font, list, style), as JSON objects; null when none.
     */
    fun getAttributedContentUnknownProperties(annotation: AnnotationRecord): ObjectArray? {
        val properties = readStyleProperties(annotation) ?: return null
        val unknown = mutableListOf<JSONObject>()
        for (i in 0 until properties.length()) {
            val item = properties.optJSONObject(i) ?: continue
            if (item.keys().asSequence().any { it !in knownStylePropertyKeys }) unknown.add(item)
        }
        return if (unknown.isEmpty()) null else ObjectArray(JSONObject::class.java, *unknown.toTypedArray())
    }

    /**
     * Adds the properties from getAttributedContentUnknownProperties back to the annotation's
     * stored style (those no longer in it), so saving through the editor does not drop them.
     */
    fun restoreAttributedContentUnknownProperties(annotation: AnnotationRecord, unknownProperties: ObjectArray?) {
        if (unknownProperties == null || unknownProperties.length == 0) return
        val style = readStyle(annotation) ?: JSONObject()
        val properties = style.optJSONArray("properties") ?: JSONArray().also { style.put("properties", it) }
        val present = (0 until properties.length()).mapNotNull { properties.optJSONObject(it)?.toString() }.toSet()
        var changed = false
        for (element in unknownProperties.elements) {
            val item = element as? JSONObject ?: continue
            if (item.toString() !in present) {
                properties.put(item)
                changed = true
            }
        }
        if (changed) {
            annotation.putStringAtColumnNamed("content_style", TextString(style.toString()))
            annotation.Save()
        }
    }

    /** The annotation's stored style as JSON; null when there is none or it does not parse. */
    private fun readStyle(annotation: AnnotationRecord): JSONObject? {
        val json = annotation.getStringAtColumnNamed("content_style")?.value ?: return null
        return runCatching { JSONObject(json) }.getOrNull()
    }

    private fun readStyleProperties(annotation: AnnotationRecord): JSONArray? =
        readStyle(annotation)?.optJSONArray("properties")
}
