/*
 * Wraps one annotation category record so screens can read and write its name and parent id by
 * column; each setter writes one column and saves the record at once. A wrapper without a record
 * reads as id 0, an empty name and parent 0, and its setters do nothing. Two wrappers are equal,
 * and hash alike, when their record ids match.
 */
package core.otBook.annotations;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import unnamed.ManagedObject;
import unnamed.AnnotationManager;
import unnamed.AnnotationCategory;
import unnamed.TextString;

/**
 * A row of the annotation_categories table (an AnnotationCategory) under the names the annotation
 * screens use. The root category is row 1; other rows name their parent in parent_category_id.
 */
public class otManagedCategory extends otObject
{
	/**
	 * These names end in a NUL, unlike the plain strings the getters and setters pass.
	 */
	public static final char[] ANNOTATION_CATEGORY_TABLE_NAME_char = "annotation_categories\0".toCharArray();
	public static final char[] ANNOTATION_CATEGORY_NAME_COL_char = "name\0".toCharArray();
	public static final char[] ANNOTATION_CATEGORY_PARENT_CATEGORY_ID_COL_char = "parent_category_id\0".toCharArray();

	protected AnnotationCategory mRecord;

	public static char[] ClassName() { return "otManagedCategory\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otManagedCategory(AnnotationCategory record)
	{
		mRecord = record;
	}

	/** The category of a row an otFetchController gave. */
	public otManagedCategory(ManagedObject data, otAnnotationContextManager contextManager)
	{
		// Only the row's id is taken from data; the context manager is not used, and a null row
		// gives a wrapper without a record.
		this(data == null ? null : new AnnotationCategory(data.GetObjectId(), AnnotationManager.getInstance()));
	}

	public AnnotationCategory GetRecord() { return mRecord; }

	public static otString TableName()
	{
		return new otString(AnnotationCategory.TableName().value);
	}

	public long getObjectId()
	{
		return mRecord == null ? 0 : mRecord.GetObjectId();
	}

	public otString GetName()
	{
		TextString name = mRecord == null ? null : mRecord.getStringAtColumnNamed("name");
		// A missing name reads as empty, never null.
		return new otString(name == null ? "" : name.value);
	}

	public void SetName(otString name)
	{
		if (mRecord == null)
			return;
		mRecord.putStringAtColumnNamed("name", new TextString(name == null ? "" : name.toString()));
		mRecord.Save();
	}

	public long GetParentCategoryId()
	{
		return mRecord == null ? 0 : mRecord.getInt64AtColumnNamed("parent_category_id");
	}

	public void SetParentCategoryId(long parentId)
	{
		if (mRecord == null)
			return;
		mRecord.putInt64AtColumnNamed("parent_category_id", parentId);
		mRecord.Save();
	}

	@Override
	public boolean IsEqual(otObject other)
	{
		// Two wrappers without a record both have id 0, so they compare equal.
		return other instanceof otManagedCategory && ((otManagedCategory) other).getObjectId() == getObjectId();
	}

	@Override
	public long GetHash() { return getObjectId(); }
}
