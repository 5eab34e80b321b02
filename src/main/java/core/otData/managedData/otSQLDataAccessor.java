package core.otData.managedData;

import core.otData.sql.ISQLCursor;
import core.otData.sql.ISQLDatabase;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Plain SQL access (ISQLDatabase) to a managed data store's file, for the screens that read its
 * tables with their own queries.
 */
public class otSQLDataAccessor extends otObject
{
	protected ISQLDatabase mDatabase;

	public static char[] ClassName() { return "otSQLDataAccessor\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otSQLDataAccessor(ISQLDatabase database)
	{
		mDatabase = database;
	}

	/** The open database, or null when the store's file could not be opened. */
	public ISQLDatabase getDataBase() { return mDatabase; }

	public boolean beginSQLTransaction()
	{
		return mDatabase != null && mDatabase.beginTransaction();
	}

	public boolean endSQLTransaction()
	{
		return mDatabase != null && mDatabase.endTransaction();
	}

	public ISQLCursor query(otString query)
	{
		return mDatabase == null ? null : mDatabase.query(query);
	}

	/** Holds (true) or lets out (false) the database's change events; holds nest. */
	public void HoldDatabaseChangedEvents(boolean hold)
	{
		if (mDatabase != null)
			mDatabase.holdDatabaseChangedEvents(hold);
	}
}
