/*
 * Cursor over the result rows of an SQL statement. It moves by first, next, prev, last or an
 * absolute row position, and reports row and column counts. It maps between column names and
 * indexes and reads values by column index as a 64-bit integer, a double, a string or a type name.
 * It also gives the statement text, reset and close, and caching hooks: whether the cursor should
 * be cached and a settable cache version.
 */
package core.otData.sql;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

public interface ISQLCursor {

	public boolean first();
	public boolean next();
	public boolean last();
	public boolean prev();
	public int getRowCount();
	public boolean position(int aRow);
	public boolean columnAtIndexExists(int aProposedIndex);
	public int getColumnCount();
	public otString getColumnName(int aColIndex);
	public int getColumnIndex(char[] aColName);
	public otArray<otObject> getColumnNames();
	public long getInt64AtCol(int aColIndex);
	public double getDoubleAtCol(int aColIndex);
	public otString getStringAtCol(int aColIndex);
	public otString getTypeAtCol(int aColIndex);
	public boolean reset();
	public void close();
	public boolean Init_doNotCallMe();
	public otString getSQLStatementString();
	public boolean CursorShouldBeCached();
	public int getValidCacheVersion();
	public void setValidCacheVersion(int aVersion);
	
	
}
