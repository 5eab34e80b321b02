package core.otBook.library;

import core.otData.managedData.otManagedDataManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import unnamed.Author;
import unnamed.DataContext;
import unnamed.ManagedObject;
import unnamed.TextString;
import unnamed.ValueDictionary;

/**
 * An author of the library ("authors", the table unnamed.Author reads) under the names the
 * document definitions and the SQL builders use. One parsed from a store document is unmanaged:
 * it holds its id and names until GetNewAuthorWithIdAndNameWithManager stores them. A stored one
 * reads its row.
 */
public class otAuthor extends otObject
{
	public static final char[] FIRST_NAME_COL_char = "first_name\0".toCharArray();
	public static final char[] LAST_NAME_COL_char = "last_name\0".toCharArray();
	public static final char[] PDB_VALUE_COL_char = "pdb_value\0".toCharArray();

	protected long mObjectId = -1L;
	protected otString mFirstName;
	protected otString mLastName;
	protected ManagedObject mRow;

	public otAuthor()
	{
	}

	protected otAuthor(long objectId, DataContext context)
	{
		mObjectId = objectId;
		mRow = new ManagedObject(objectId, Author.TableName(), context);
	}

	public static char[] ClassName() { return "otAuthor\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static String TableName() { return Author.TableName().value; }

	public long getObjectId() { return mObjectId; }

	public void SetObjectIdForUnmanagedObject(long objectId) { mObjectId = objectId; }

	public otString GetFirstName() { return mRow != null ? column("first_name") : mFirstName; }

	public otString GetLastName() { return mRow != null ? column("last_name") : mLastName; }

	public void SetFirstName(otString firstName) { mFirstName = new otString(firstName); }

	public void SetLastName(otString lastName) { mLastName = new otString(lastName); }

	/**
	 * The raw name the book gave (pdb_value) when there is one, else the first and last names:
	 * "First Last" with firstNameFirst, "Last, First" without.
	 */
	public otString GetName(boolean firstNameFirst)
	{
		otString raw = mRow != null ? column("pdb_value") : null;
		if (raw != null && raw.Length() > 0)
			return raw;
		otString first = GetFirstName();
		otString last = GetLastName();
		String f = first == null ? "" : first.toString();
		String l = last == null ? "" : last.toString();
		if (f.length() == 0 || l.length() == 0)
			return new otString((f + l).trim());
		return new otString(firstNameFirst ? f + " " + l : l + ", " + f);
	}

	private otString column(String name)
	{
		TextString value = mRow.getStringAtColumnNamed(name);
		return value == null ? null : new otString(value.value);
	}

	/** The stored author with this id, or null. */
	public static otAuthor GetExistingAuthorWithManager(otManagedDataManager manager, long authorId)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null || !context.objectExists(authorId, Author.TableName(), false))
			return null;
		return new otAuthor(authorId, context);
	}

	/** Stores a new author row under the given id with these names; null when it can't be written. */
	public static otAuthor GetNewAuthorWithIdAndNameWithManager(otManagedDataManager manager, long authorId, otString firstName, otString lastName)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null)
			return null;
		ValueDictionary values = new ValueDictionary();
		if (firstName != null)
			values.putString("first_name", firstName.toString());
		if (lastName != null)
			values.putString("last_name", lastName.toString());
		if (!context.insertRow(authorId, values, Author.TableName()))
			return null;
		return new otAuthor(authorId, context);
	}
}
