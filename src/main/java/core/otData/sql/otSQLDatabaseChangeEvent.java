package core.otData.sql;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A change to one table (and, when rowId is 0 or more, one row of it) that ISQLDatabase keeps
 * while change events are held. Two events are equal when table and row are.
 */
public class otSQLDatabaseChangeEvent extends otObject
{
	protected otString mTableName;
	protected long mRowId;

	public static char[] ClassName() { return "otSQLDatabaseChangeEvent\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otSQLDatabaseChangeEvent(otString tableName, long rowId)
	{
		mTableName = tableName == null ? null : new otString(tableName);
		mRowId = rowId;
	}

	public otString GetTableName() { return mTableName; }

	public long GetRowId() { return mRowId; }

	@Override
	public boolean IsEqual(otObject other)
	{
		if (!(other instanceof otSQLDatabaseChangeEvent))
			return false;
		otSQLDatabaseChangeEvent event = (otSQLDatabaseChangeEvent) other;
		return mRowId == event.mRowId && (mTableName == null ? event.mTableName == null
				: event.mTableName != null && mTableName.toString().equals(event.mTableName.toString()));
	}

	@Override
	public long GetHash()
	{
		return (mTableName == null ? 0 : mTableName.toString().hashCode()) * 31L + mRowId;
	}
}
