package core.otBook.library;

import core.otData.managedData.otManagedDataManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import unnamed.DataContext;
import unnamed.ManagedObject;
import unnamed.PublisherRecord;
import unnamed.TextString;
import unnamed.ValueDictionary;

/**
 * A publisher of the library ("publishers", the table unnamed.PublisherRecord reads) under the
 * names the document definitions use. One parsed from a store document is unmanaged: it holds its
 * id and name until GetNewPublisherWithIdAndNameWithManager stores them. A stored one reads its
 * row.
 */
public class otPublisher extends otObject
{
	protected long mObjectId = -1L;
	protected otString mName;
	protected ManagedObject mRow;

	public otPublisher()
	{
	}

	protected otPublisher(long objectId, DataContext context)
	{
		mObjectId = objectId;
		mRow = new ManagedObject(objectId, PublisherRecord.TableModel().GetTableName(), context);
	}

	public static char[] ClassName() { return "otPublisher\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public long getObjectId() { return mObjectId; }

	public void SetObjectIdForUnmanagedObject(long objectId) { mObjectId = objectId; }

	public otString GetName()
	{
		if (mRow == null)
			return mName;
		TextString value = mRow.getStringAtColumnNamed("name");
		return value == null ? null : new otString(value.value);
	}

	public void SetName(otString name) { mName = new otString(name); }

	/** The stored publisher with this id, or null. */
	public static otPublisher GetExistingPublisherWithManager(otManagedDataManager manager, long publisherId)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null || !context.objectExists(publisherId, PublisherRecord.TableModel().GetTableName(), false))
			return null;
		return new otPublisher(publisherId, context);
	}

	/** Stores a new publisher row under the given id with this name; null when it can't be written. */
	public static otPublisher GetNewPublisherWithIdAndNameWithManager(otManagedDataManager manager, long publisherId, otString name)
	{
		DataContext context = manager == null ? null : manager.GetManagedDataContext();
		if (context == null)
			return null;
		ValueDictionary values = new ValueDictionary();
		if (name != null)
			values.putString("name", name.toString());
		if (!context.insertRow(publisherId, values, PublisherRecord.TableModel().GetTableName()))
			return null;
		return new otPublisher(publisherId, context);
	}
}
