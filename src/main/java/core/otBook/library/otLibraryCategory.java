package core.otBook.library;

import core.otData.managedData.otManagedDataManager;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import unnamed.DataContext;
import unnamed.LibraryCategory;
import unnamed.ManagedObject;
import unnamed.TextString;
import unnamed.ValueDictionary;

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

	/** The stored category ("categories" row) with this id, titled as its row; null when there is none. */
	public static otLibraryCategory GetExistingCategoryWithIdWithManager(otManagedDataManager manager, long categoryId)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null || !context.objectExists(categoryId, LibraryCategory.TableName(), false))
			return null;
		otLibraryCategory category = new otLibraryCategory();
		category.SetObjectIdForUnmanagedObject(categoryId);
		TextString title = new ManagedObject(categoryId, LibraryCategory.TableName(), context).getStringAtColumnNamed("title");
		if (title != null)
			category.SetTitle(new otString(title.value));
		return category;
	}

	/** Stores a new category row under the given id with this title; null when it can't be written. */
	public static otLibraryCategory GetNewCategoryWithCategoryIdAndTitleWithManager(otManagedDataManager manager, long categoryId, char[] title)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null)
			return null;
		ValueDictionary values = new ValueDictionary();
		otString name = new otString();
		if (title != null)
		{
			name.Strcpy(title);
			values.putString("title", name.toString());
		}
		if (!context.insertRow(categoryId, values, LibraryCategory.TableName()))
			return null;
		otLibraryCategory category = new otLibraryCategory();
		category.SetObjectIdForUnmanagedObject(categoryId);
		category.SetTitle(name);
		return category;
	}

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
