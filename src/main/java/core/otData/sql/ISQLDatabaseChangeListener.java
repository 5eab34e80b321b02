package core.otData.sql;

import core.otFoundation.util.otString;

/**
 * Called synchronously from fireDatabaseChangedEvent, after the cursor cache is cleared.
 */
public interface ISQLDatabaseChangeListener
{
	/**
	 * Invoked by ISQLDatabase to notify that a row changed in table.
	 * @param tableName table that row is in
	 * @param rowId row that changed
	 * If rowId is -1 consider all rows otherwise just one row
	 * If tableName is null consider all tables otherwise just one table
	 */
	void RowInTableChanged(otString tableName,long rowId);
}
