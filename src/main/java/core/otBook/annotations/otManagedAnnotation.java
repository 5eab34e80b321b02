package core.otBook.annotations;

import core.otBook.util.otBookLocation;
import core.otFoundation.image.otImage;
import core.otFoundation.image.otImageManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import unnamed.AnnotationManager;
import unnamed.AnnotationRecord;
import unnamed.HighlightEntity;
import unnamed.TextString;

/**
 * A row of the annotations table (an AnnotationRecord) under the names the text engine and the
 * annotation screens use: the verse range and record columns the PDB reader stores, the title,
 * content, icon and highlighter. Type ids are bits: note 1, highlight 16, bookmark 256, ribbon
 * 4096; "all" is 273 (note, highlight and bookmark).
 */
public class otManagedAnnotation extends otObject
{
	public static final long ANNOTATIONS_NOTE_TYPE_ID = 1L;
	public static final long ANNOTATIONS_HIGHLIGHT_TYPE_ID = 16L;
	public static final long ANNOTATIONS_BOOKMARK_TYPE_ID = 256L;
	public static final long ANNOTATIONS_RIBBON_TYPE_ID = 4096L;
	public static final long ANNOTATIONS_ALL_TYPE_ID = 273L;
	/** The root category is always row 1 of the categories table. */
	public static final long ANNOTATIONS_ROOT_CATEGORY_ID = 1L;

	/** Screen titles read these with new String(...), so unlike the column names they end without a NUL. */
	public static final char[] ANNOTATIONS_NOTE_TYPE_NAME = "Notes".toCharArray();
	public static final char[] ANNOTATIONS_HIGHLIGHT_TYPE_NAME = "Highlights".toCharArray();
	public static final char[] ANNOTATIONS_BOOKMARK_TYPE_NAME = "Bookmarks".toCharArray();
	public static final char[] ANNOTATIONS_RIBBON_TYPE_NAME = "Ribbons".toCharArray();

	public static final char[] ANNOTATION_TITLE_COL_char = "title\0".toCharArray();
	public static final char[] ANNOTATION_CONTENT_COL_char = "content\0".toCharArray();
	public static final char[] ANNOTATION_ICON_COL_char = "icon\0".toCharArray();
	public static final char[] ANNOTATION_DOCID_COL_char = "docid\0".toCharArray();
	public static final char[] ANNOTATION_DOCID_VERSION_COL_char = "docid_version\0".toCharArray();
	public static final char[] ANNOTATION_BOOK_BEGIN_COL_char = "book_begin\0".toCharArray();
	public static final char[] ANNOTATION_CHAPTER_BEGIN_COL_char = "chapter_begin\0".toCharArray();
	public static final char[] ANNOTATION_VERSE_BEGIN_COL_char = "verse_begin\0".toCharArray();
	public static final char[] ANNOTATION_RECORD_BEGIN_COL_char = "record_begin\0".toCharArray();
	public static final char[] ANNOTATION_BOOK_END_COL_char = "book_end\0".toCharArray();
	public static final char[] ANNOTATION_CHAPTER_END_COL_char = "chapter_end\0".toCharArray();
	public static final char[] ANNOTATION_INVALID_RECOVERY_COL_char = "invalid_recovery\0".toCharArray();
	public static final char[] ANNOTATION_MODIFIED_DATE_COL_char = "modified_date\0".toCharArray();
	public static final char[] ANNOTATION_TYPE_ID_COL_char = "annotation_type_id\0".toCharArray();

	protected AnnotationRecord mRecord;
	protected otBookLocation mEndLocation;
	protected otManagedHighlighter mHighlighter;

	public static char[] ClassName() { return "otManagedAnnotation\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** A null record makes an annotation whose values a subclass supplies. */
	public otManagedAnnotation(AnnotationRecord record)
	{
		mRecord = record;
	}

	public AnnotationRecord GetRecord() { return mRecord; }

	public static otString TableName()
	{
		return new otString(AnnotationRecord.TableName().value);
	}

	/** The column of the category relation that holds the annotation's id. */
	public static otString GetCategoryMappingColumnName()
	{
		TextString name = AnnotationRecord.categoryColumnNameValue();
		return new otString(name == null ? "" : name.value);
	}

	/** The column of the highlighter relation that holds the annotation's id. */
	public static otString GetHighlighterMappingColumnName()
	{
		TextString name = AnnotationRecord.highlighterColumnNameValue();
		return new otString(name == null ? "" : name.value);
	}

	/** "Notes", "Highlights", "Bookmarks", "Ribbons" or, for other ids, "Annotations"; singular unless plural. */
	public static otString GetTypeNameForId(long typeId, boolean plural)
	{
		String name;
		if (typeId == ANNOTATIONS_NOTE_TYPE_ID)
			name = "Note";
		else if (typeId == ANNOTATIONS_HIGHLIGHT_TYPE_ID)
			name = "Highlight";
		else if (typeId == ANNOTATIONS_BOOKMARK_TYPE_ID)
			name = "Bookmark";
		else if (typeId == ANNOTATIONS_RIBBON_TYPE_ID)
			name = "Ribbon";
		else
			name = "Annotation";
		return new otString(plural ? name + "s" : name);
	}

	public long getObjectId()
	{
		return mRecord == null ? 0 : mRecord.GetObjectId();
	}

	protected long GetLong(String column)
	{
		return mRecord == null ? 0 : mRecord.getInt64AtColumnNamed(column);
	}

	protected otString GetText(String column)
	{
		TextString value = mRecord == null ? null : mRecord.getStringAtColumnNamed(column);
		return new otString(value == null ? "" : value.value);
	}

	public long GetAnnotationTypeId() { return GetLong("annotation_type_id"); }

	public otString GetTitle() { return GetText("title"); }

	public otString GetContent() { return GetText("content"); }

	public long GetDocId() { return GetLong("docid"); }

	public long GetDocIdVersion() { return GetLong("docid_version"); }

	public long GetBookBegin() { return GetLong("book_begin"); }

	public long GetChapterBegin() { return GetLong("chapter_begin"); }

	public long GetVerseBegin() { return GetLong("verse_begin"); }

	public long GetRecordBegin() { return GetLong("record_begin"); }

	public long GetBookEnd() { return GetLong("book_end"); }

	public long GetChapterEnd() { return GetLong("chapter_end"); }

	public long GetVerseEnd() { return GetLong("verse_end"); }

	public long GetRecordEnd() { return GetLong("record_end"); }

	/** The start: book, chapter and verse, with the record and offset when the row has them. */
	public otBookLocation GetLocation()
	{
		otBookLocation loc = new otBookLocation((int) GetBookBegin(), (int) GetChapterBegin(), (int) GetVerseBegin());
		if (GetRecordBegin() > 0)
			loc.SetAbsoluteRecordOffset((int) GetRecordBegin(), (int) GetLong("offset_begin"), GetDocId());
		return loc;
	}

	/** The end as set by SetEndLocation, else read from the row. */
	public otBookLocation GetEndLocation()
	{
		if (mEndLocation != null)
			return mEndLocation;
		otBookLocation loc = new otBookLocation((int) GetBookEnd(), (int) GetChapterEnd(), (int) GetVerseEnd());
		if (GetRecordEnd() > 0)
			loc.SetAbsoluteRecordOffset((int) GetRecordEnd(), (int) GetLong("offset_end"), GetDocId());
		return loc;
	}

	public otBookLocation GetCachedEndLocation()
	{
		if (mEndLocation == null)
			mEndLocation = GetEndLocation();
		return mEndLocation;
	}

	/** Sets the end kept with this object (the row's end columns are left as they are). */
	public void SetEndLocation(otBookLocation end)
	{
		mEndLocation = end;
	}

	/** Files the annotation under the category with this id. */
	public void SetCategoryId(long categoryId)
	{
		if (mRecord == null)
			return;
		mRecord.putInt64AtColumnNamed(AnnotationRecord.categoryColumnNameValue(), categoryId);
		mRecord.Save();
	}

	public otManagedHighlighter GetHighlighter()
	{
		HighlightEntity h = mRecord == null ? null : mRecord.getHighlighter();
		if (h == null)
			return null;
		if (h instanceof otManagedHighlighter)
			return (otManagedHighlighter) h;
		return new otManagedHighlighter(h.GetObjectId(), AnnotationManager.getInstance());
	}

	public otManagedHighlighter GetCachedHighlighter()
	{
		if (mHighlighter == null)
			mHighlighter = GetHighlighter();
		return mHighlighter;
	}

	public void SetHighlighter(otManagedHighlighter highlighter)
	{
		mHighlighter = highlighter;
		if (mRecord != null)
		{
			mRecord.setHighlighter(highlighter);
			mRecord.Save();
		}
	}

	/** The stored icon name; an empty one gives the default note icon's name. */
	public otString GetIconString()
	{
		TextString name = mRecord == null ? null : mRecord.getIconName(0);
		return new otString(name == null ? "" : name.value);
	}

	public void SetIconString(otString iconName)
	{
		if (mRecord == null)
			return;
		mRecord.putStringAtColumnNamed("icon", new TextString(iconName == null ? "" : iconName.toString()));
		mRecord.Save();
	}

	/**
	 * The note's icon: the icon column holds an image id (new notes get 113, the default note icon)
	 * or an image name; anything else gives the default note icon.
	 */
	public otImage GetIcon()
	{
		otImageManager images = otImageManager.Instance();
		String icon = GetIconString().toString().trim();
		otImage img = null;
		try
		{
			img = images.GetImageForId(Integer.parseInt(icon));
		}
		catch (NumberFormatException e)
		{
			img = images.GetImageForHash(icon);
		}
		return img != null ? img : images.GetImageForId(images.GetDefaultNoteIconId());
	}

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otManagedAnnotation && ((otManagedAnnotation) other).getObjectId() == getObjectId();
	}

	@Override
	public long GetHash() { return getObjectId(); }
}
