package core.otBook.annotations;

import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.webTextView.otWebTextView;
import core.otReader.webTextView.otWebTextViewManager;

import unnamed.AnnotationCategory;
import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.BookLocation;
import unnamed.DataContext;
import unnamed.DocumentProduct;
import unnamed.HighlightEntity;
import unnamed.ResultList;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.ValueArray;

/**
 * The annotation actions of a reader window, kept under the names the reader screens use. The
 * annotations themselves are AnnotationManager's.
 */
public class otAnnotationContextManager
{
	private static otAnnotationContextManager mInstance;

	public static synchronized otAnnotationContextManager Instance()
	{
		if (mInstance == null)
			mInstance = new otAnnotationContextManager();
		return mInstance;
	}

	/** The annotations' store (AnnotationManager's). */
	public DataContext GetManagedDataContext()
	{
		return AnnotationManager.getInstance().GetManagedDataContext();
	}

	/** The ribbon (type 4096 annotation) shown in the window's page; null when there is none. */
	public AnnotationRecord GetRibbonForTextEngineWithId(int windowId)
	{
		otWebTextView view = otWebTextViewManager.Instance().GetWebTextViewForID(windowId);
		return view == null ? null : AnnotationManager.getInstance().findAnnotationAtView(view);
	}

	/** Removes the ribbon shown in the window's page, or sets one at the page's place when there is none. */
	public void ToggleRibbonForTextEngineWithId(int windowId)
	{
		otWebTextView view = otWebTextViewManager.Instance().GetWebTextViewForID(windowId);
		if (view == null)
			return;
		AnnotationManager manager = AnnotationManager.getInstance();
		AnnotationRecord ribbon = manager.findAnnotationAtView(view);
		if (ribbon != null)
		{
			manager.deleteAnnotation(ribbon);
			return;
		}
		BookLocation start = view.GetCurrentStartLocation();
		if (start == null)
			return;
		BookLocation end = view.GetCurrentEndLocation();
		manager.addAnnotation(start, end == null ? start : end, RibbonTitle(start, view.GetDocument()));
	}

	/** The verse reference of the place, else the book's title. */
	private static TextString RibbonTitle(BookLocation start, DocumentProduct document)
	{
		if (start.getVerseLocation2() != null)
			return start.getVerseLocation2().toDisplayString(true);
		return new TextString(document == null ? "" : document.GetTitle());
	}

	/** The annotation with this row id, or null when there is no such row. */
	public otManagedAnnotation createExistingManagedAnnotationHavingId(long id)
	{
		AnnotationRecord record = AnnotationManager.getInstance().getAnnotation(id);
		return record == null ? null : new otManagedAnnotation(record);
	}

	public otManagedHighlighter createExistingManagedHighlighterHavingId(long id)
	{
		AnnotationManager manager = AnnotationManager.getInstance();
		return manager.getAnnotationType(id) == null ? null : new otManagedHighlighter(id, manager);
	}

	public otManagedCategory createExistingManagedCategoryHavingId(long id)
	{
		AnnotationCategory category = AnnotationManager.getInstance().getCategory(id);
		return category == null ? null : new otManagedCategory(category);
	}

	public otManagedCategory GetRootCategory()
	{
		AnnotationCategory root = AnnotationManager.getInstance().getRootCategory();
		return root == null ? null : new otManagedCategory(root);
	}

	public void removeExistingManagedAnnotation(otManagedAnnotation annotation)
	{
		if (annotation != null && annotation.GetRecord() != null)
			AnnotationManager.getInstance().deleteAnnotation(annotation.GetRecord());
	}

	/** The highlighters in their user order. */
	public otArray<otManagedHighlighter> GetHighlighters()
	{
		AnnotationManager manager = AnnotationManager.getInstance();
		otMutableArray<otManagedHighlighter> result = new otMutableArray<otManagedHighlighter>();
		ResultList types = manager.getAnnotationTypes();
		if (types != null)
		{
			for (int i = 0; i < types.items.size(); i++)
			{
				HighlightEntity type = (HighlightEntity) types.get(i);
				result.Append(new otManagedHighlighter(type.GetObjectId(), manager));
			}
		}
		return result;
	}

	/** Annotations of the type whose verse range covers the verse, in any document. */
	public otArray<otManagedAnnotation> GetAnnotationsForBCVLocation(long typeId, int book, int chapter, int verse)
	{
		long location = ((long) book << 32) | ((long) chapter << 16) | verse;
		ValueArray args = ValueArray.fromLong(typeId);
		args.addLong(location);
		args.addLong(location);
		return QueryAnnotations("(annotation_type_id & ?) != 0 AND (deleted_date IS NULL OR deleted_date = 0)"
				+ " AND ((book_begin << 32) | (chapter_begin << 16) | verse_begin) <= ?"
				+ " AND ((book_end << 32) | (chapter_end << 16) | (CASE WHEN verse_end = 0 THEN verse_begin ELSE verse_end END)) >= ?", args);
	}

	/** Annotations of the type that start at this record and offset of the document. */
	public otArray<otManagedAnnotation> GetAnnotationsForRecordOffsetLocation(long typeId, long docId, int record, int offset)
	{
		ValueArray args = ValueArray.fromLong(typeId);
		args.addLong(docId);
		args.addLong(record);
		args.addLong(offset);
		return QueryAnnotations("(annotation_type_id & ?) != 0 AND (deleted_date IS NULL OR deleted_date = 0)"
				+ " AND docid = ? AND record_begin = ? AND offset_begin = ?", args);
	}

	private otArray<otManagedAnnotation> QueryAnnotations(String where, ValueArray args)
	{
		otMutableArray<otManagedAnnotation> result = new otMutableArray<otManagedAnnotation>();
		AnnotationManager manager = AnnotationManager.getInstance();
		DataContext context = manager.GetManagedDataContext();
		if (context == null || context.database == null)
			return result;
		SqliteRowCursor cursor = context.database.queryCursor(
				"SELECT rowid FROM " + AnnotationRecord.TableName().value + " WHERE " + where, args);
		try
		{
			while (cursor != null && cursor.hasRow())
				result.Append(new otManagedAnnotation(new AnnotationRecord(cursor.readLong(0), manager)));
		}
		finally
		{
			if (cursor != null)
				cursor.Dispose();
		}
		return result;
	}

	public otManagedAnnotation createNewManagedAnnotationHavingTitle(long typeId, char[] title)
	{
		AnnotationRecord record = AnnotationManager.getInstance().createAnnotation(new TextString(new otString(title).toString()), typeId);
		return record == null ? null : new otManagedAnnotation(record);
	}

	public otManagedCategory createNewManagedCategoryHavingNameAndParentId(char[] name, long parentId)
	{
		AnnotationCategory category = AnnotationManager.getInstance().findCategoryByName(new TextString(new otString(name).toString()));
		if (category == null)
			return null;
		otManagedCategory result = new otManagedCategory(category);
		result.SetParentCategoryId(parentId);
		return result;
	}

	public boolean DeleteCategory(otManagedCategory category)
	{
		return category != null && category.GetRecord() != null && AnnotationManager.getInstance().deleteCategory(category.GetRecord());
	}

	public otManagedHighlighter createNewManagedHighlighterHavingTitle(char[] title)
	{
		AnnotationManager manager = AnnotationManager.getInstance();
		HighlightEntity type = manager.findTypeByName(new TextString(new otString(title).toString()));
		return type == null ? null : new otManagedHighlighter(type.GetObjectId(), manager);
	}

	/** The highlights covering the verse (the text engine draws them over Bible text). */
	public otArray<otManagedAnnotation> getHighlightsForBCV(long docId, int book, int chapter, int verse)
	{
		return GetAnnotationsForBCVLocation(otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID, book, chapter, verse);
	}

	/** The highlights that start at the record and offset of the document. */
	public otArray<otManagedAnnotation> getHighlightsForRO(long docId, int record, int offset)
	{
		return GetAnnotationsForRecordOffsetLocation(otManagedAnnotation.ANNOTATIONS_HIGHLIGHT_TYPE_ID, docId, record, offset);
	}

	/**
	 * A bookmark (type 256) with this title over start..end of the document, filed under the
	 * category (the root one when none is given).
	 */
	public otManagedAnnotation AddBookmarkAtLocationWithTitleInReferencingDocument(otBookLocation start, otBookLocation end,
			otString title, otManagedCategory category, otDocument document)
	{
		AnnotationRecord record = AnnotationManager.getInstance().createAnnotation(new TextString(title == null ? "" : title.toString()),
				otManagedAnnotation.ANNOTATIONS_BOOKMARK_TYPE_ID);
		if (record == null)
			return null;
		if (end == null)
			end = start;
		long docId = document != null ? document.GetDocId() : start.GetDocId();
		putRange(record, docId, start, end);
		record.Save();
		otManagedAnnotation bookmark = new otManagedAnnotation(record);
		if (category != null)
			bookmark.SetCategoryId(category.getObjectId());
		return bookmark;
	}

	/** Writes the document id and the start..end range columns of an annotation row. */
	private static void putRange(AnnotationRecord record, long docId, otBookLocation start, otBookLocation end)
	{
		record.putInt64AtColumnNamed("docid", docId);
		record.putInt64AtColumnNamed("book_begin", start.GetBook());
		record.putInt64AtColumnNamed("chapter_begin", start.GetChapter());
		record.putInt64AtColumnNamed("verse_begin", start.GetVerse());
		record.putInt64AtColumnNamed("record_begin", start.GetAbsoluteRecord());
		record.putInt64AtColumnNamed("offset_begin", start.GetAbsoluteOffset());
		record.putInt64AtColumnNamed("book_end", end.GetBook());
		record.putInt64AtColumnNamed("chapter_end", end.GetChapter());
		record.putInt64AtColumnNamed("verse_end", end.GetVerse());
		record.putInt64AtColumnNamed("record_end", end.GetAbsoluteRecord());
		record.putInt64AtColumnNamed("offset_end", end.GetAbsoluteOffset());
	}

	/**
	 * A note (type 1) with no title over start..end of start's document; with save its row is
	 * written at once.
	 */
	public otManagedAnnotation AddNoteAt(otBookLocation start, otBookLocation end, boolean save)
	{
		AnnotationRecord record = AnnotationManager.getInstance().createAnnotation(new TextString(""),
				otManagedAnnotation.ANNOTATIONS_NOTE_TYPE_ID);
		if (record == null)
			return null;
		if (end == null)
			end = start;
		putRange(record, start.GetDocId(), start, end);
		if (save)
			record.Save();
		return new otManagedAnnotation(record);
	}

	/** Deletes the highlighter's row. */
	public boolean RemoveHighlighter(otManagedHighlighter highlighter)
	{
		DataContext context = AnnotationManager.getInstance().GetManagedDataContext();
		return highlighter != null && context != null && context.deleteObject(highlighter);
	}
}
