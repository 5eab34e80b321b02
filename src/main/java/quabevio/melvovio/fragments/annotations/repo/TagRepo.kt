/*
 * Manages user tags and their links to annotations through AnnotationManager. getAllTags reads
 * every tag ordered by name without regard to case. filterAndSortTags narrows that list by a
 * search string and re-sorts it with AnnotationUserTagComparator. The two selection builders wrap
 * each resulting tag in a Compose state flag that a checklist can toggle. Adding a tag links the
 * tag document to the annotation and saves it. Removing a tag deletes the matching rows from the
 * annotation relation table and posts "annotation_changed" when any row was deleted.
 */
package quabevio.melvovio.fragments.annotations.repo

import androidx.compose.runtime.mutableStateOf
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTagSelection
import core.otFoundation.application.otNotificationCenter
import unnamed.AnnotationManager
import unnamed.JsonArray
import unnamed.ManagedDataObjectCache
import unnamed.MutableOTString
import unnamed.QueryBuilder
import unnamed.TextString
import unnamed.TimestampId
import unnamed.OTBaseObject as TypeUtils
import unnamed.UserTagsTable
import unnamed.ValueArray
import unnamed.VerseIdCollector
import unnamed.WhereClauseBuilder
import unnamed.AnnotationRecord

object TagRepo {

    /**
     * A null annotation makes both calls do nothing.
     */
    fun addTagToAnnotation(annotation: AnnotationRecord?, tag: UserTagsTable) {
        annotation?.linkDocument(tag)
        annotation?.Save()
    }

    fun changeTagName(tag: UserTagsTable, newName: String) {
        val name = TextString(newName)
        // Names longer than 255 characters are cut down, so a 300-character name keeps only its
        // first 255.
        if (name.value.length > 255) {
            tag.putStringAtColumnNamed("name", name.substringOf(0, 255))
        } else {
            tag.putStringAtColumnNamed("name", name)
        }
        tag.Save()
    }

    /**
     * Only calls findUserTagByName with the given name; nothing is saved here.
     */
    fun createTag(tagName: String) {
        AnnotationManager.getInstance().findUserTagByName(TextString(tagName))
    }

    fun deleteTag(tag: UserTagsTable?) {
        tag?.let {
            // Deletes through the managed data context; a null tag does nothing.
            AnnotationManager.getInstance().GetManagedDataContext().deleteObject(it)
        }
    }

    fun filterAndSortAnnotationTagSelections(
        annotation: AnnotationRecord?,
        searchText: String
    ): List<AnnotationTagSelection> {
        // Ids of the tags already linked to the annotation, with every linked document cast to
        // UserTagsTable. The set is null when the annotation is null, so every tag then comes back
        // unchecked.
        val annotationTags = annotation?.loadDocuments()
            ?.map { (it as UserTagsTable).GetObjectId() }?.toMutableSet()

        val tagsCopy: List<UserTagsTable> = filterAndSortTags(searchText)

        // Output order follows filterAndSortTags; a tag starts checked when its id is in
        // annotationTags.
        val preSelected: List<AnnotationTagSelection> = tagsCopy.map { tag ->
            AnnotationTagSelection(
                tag = tag,
                isChecked = mutableStateOf(annotationTags?.contains(tag.GetObjectId()) ?: false)
            )
        }
        return preSelected
    }

    fun filterAndSortAnnotationsTagSelections(
        annotations: List<AnnotationRecord?>,
        searchText: String
    ): List<AnnotationTagSelection> {
        val annotationTagIdSet = mutableSetOf<Long>()
        annotations.forEach { annotation ->
            annotation?.loadDocuments()?.map { (it as UserTagsTable).GetObjectId() }?.let { tagIds ->
                annotationTagIdSet.addAll(tagIds)
            }
        }

        val tagsCopy: List<UserTagsTable> = filterAndSortTags(searchText)

        // Every selection starts unchecked, whatever tags the given annotations carry.
        val preSelected: List<AnnotationTagSelection> = tagsCopy.map { tag ->
            AnnotationTagSelection(
                tag = tag,
                isChecked = mutableStateOf(false)
            )
        }
        return preSelected
    }

    fun filterAndSortTags(searchText: String): List<UserTagsTable> {
        // A blank search keeps every tag. Otherwise the name must contain the text, ignoring case,
        // so "bib" matches "Bible"; a tag with no name is dropped.
        val filteredTags = getAllTags().let { tags ->
            if (searchText.isBlank()) tags else tags.filter { tag ->
                tag.getStringAtColumnNamed("name")?.value?.contains(searchText, ignoreCase = true) == true
            }
        }
        return filteredTags.sortedWith(AnnotationUserTagComparator())
    }

    fun getAllTags(): List<UserTagsTable> {
        val annotationManager = AnnotationManager.getInstance()
        val result = JsonArray()
        // Produces "name COLLATE NOCASE", so the cache lists tags by name without regard to case.
        val sortColumn = String.format("%1\$s COLLATE NOCASE", "name")
        val fetchController = ManagedDataObjectCache(annotationManager, UserTagsTable.TableName()).apply {
            setQueryColumns(sortColumn)
            markDirty()
        }
        // Walks every group and row of the cache; rows with a null item are skipped.
        for (gi in 0 until fetchController.getCount()) {
            for (ri in 0 until fetchController.getRowCount(gi.toLong())) {
                val itemLong = fetchController.getItem(gi.toLong(), ri.toLong())
                val item = itemLong?.let { UserTagsTable(it.value, annotationManager) }
                item?.let { result.addItem(it) }
            }
        }
        return result.toList().map { it as UserTagsTable }
    }

    fun getTag(tagId: Long): UserTagsTable? {
        // -1 stands for no tag and yields null without a lookup.
        return if (tagId != -1L)
            AnnotationManager.getInstance().getUserTag(tagId)
        else null
    }

    fun removeTagFromAnnotation(annotation: AnnotationRecord?, tag: UserTagsTable) {
        val annotationObj = annotation ?: return
        val dataSource = annotationObj.dataSource
        // Loads the relation column names before the where clause below reads them.
        AnnotationRecord.loadRelationColumns()
        dataSource?.let {
            val query: QueryBuilder = QueryBuilder()
            val queryTable: TextString = AnnotationRecord.relationTableName
            query.setTableName(queryTable)

            val whereClause = MutableOTString(AnnotationRecord.annotationColumnName)
            whereClause.appendString(" = ? AND ")
            whereClause.appendOTString(AnnotationRecord.documentColumnName)
            whereClause.appendString(" = ? ")

            val params: ValueArray = ValueArray()
            params.addLong(annotationObj.GetObjectId())
            params.addLong(tag.GetObjectId())

            query.whereClause = WhereClauseBuilder(whereClause, params)
            val mdc = it.GetManagedDataContext()
            mdc?.let {
                val rows = it.runQuery(query, false)
                var removed = false
                for (gi in 0 until rows.items.size) {
                    // Result entries that are not a TimestampId are ignored.
                    val rowId = TypeUtils.asType(rows.itemAt(gi.toLong()), TimestampId::class.java)
                    if (rowId != null) {
                        // Delete the relation row inside a database transaction
                        val database = it.database
                        // Without a database nothing is deleted, and that row does not count as
                        // removed.
                        val deleted = if (database != null) {
                            database.beginTransaction()
                            val result = it.deleteRow(AnnotationRecord.relationTableName, rowId.value)
                            it.database.endTransaction()
                            result
                        } else {
                            false
                        }
                        if (deleted)
                            removed = true
                    }
                }
                // Listeners are notified only when at least one row was deleted. The payload is a
                // VerseIdCollector whose chapterId is set to the annotation id before its verses
                // are loaded.
                if (removed) {
                    val annotationId = annotationObj.GetObjectId()
                    val documentId = tag.GetObjectId()
                    val verses = VerseIdCollector()
                    verses.chapterId = annotationId
                    verses.loadVerses()
                    otNotificationCenter.Instance()
                        .PostNotification(annotationObj, "annotation_changed", verses)
                }
            }
        }
        // Runs even when the annotation has no data source or nothing was removed.
        annotationObj.Save()
    }
}
