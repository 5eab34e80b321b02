package core.otBook.library;

import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * A category node of the old library's feed (bookshelf, authors, categories, favorites ...): a
 * display name and the documents or sub-categories under it.
 */
public class otLibraryCategory extends LibraryItem
{
	public static final char[] TABLE_NAME_char = "categories\0".toCharArray();
	public static final char[] TITLE_COL_char = "title\0".toCharArray();

	protected otString mDisplayName = new otString();
	protected otMutableArray<LibraryItem> mChildren = new otMutableArray<LibraryItem>();

	public otLibraryCategory()
	{
	}

	public static char[] ClassName() { return "otLibraryCategory\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }

	public boolean IsCategory() { return true; }

	protected long mObjectId = -1L;

	/** The store's id of the category (a parsed document's category keeps it until stored). */
	public long getObjectId() { return mObjectId; }

	public void SetObjectIdForUnmanagedObject(long objectId) { mObjectId = objectId; }

	/** The category's title is its display name (LibraryItem.GetTitle reads it). */
	public void SetTitle(otString title) { mDisplayName.Strcpy(title); }

	/** The title in lower case, as the generic covers name categories ("study bible"). */
	public otString GetCanonicalName() { return new otString(GetDisplayName().toString().toLowerCase(java.util.Locale.ROOT)); }

	/** The document goes under this category. */
	public void AddDocument(otDocument document) { AppendChild(document); }

	public boolean HasChildren() { return mChildren.Length() > 0; }

	public otString GetDisplayName() { return mDisplayName; }

	public void SetDisplayName(char[] name) { mDisplayName.Strcpy(name); }

	public otMutableArray GetChildren() { return mChildren; }

	public void AppendChild(LibraryItem item) { mChildren.Append(item); }

	public void RemoveChild(LibraryItem item) { mChildren.Remove(item); }

	public void Clear() { mChildren.Clear(); }

	/** Orders the children by display name (LibraryItem.Compare). */
	public void SortChildren()
	{
		int len = mChildren.Length();
		for (int i = 1; i < len; i++)
		{
			LibraryItem item = mChildren.GetAt(i);
			int j = i - 1;
			while (j >= 0 && mChildren.GetAt(j).Compare(item) > 0)
				j--;
			if (j + 1 != i)
			{
				mChildren.Remove(item);
				mChildren.InsertAt(item, j + 1);
			}
		}
	}
}
