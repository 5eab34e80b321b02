/*
 * Wraps an opened Database of book location data and records, once at construction, which optional
 * columns its book_locations table has. Callers build it through CreateFromDatabaseFile, run SQL
 * through CreateCursor, check the column flags before relying on those columns, and call Close
 * when done.
 */
package core.otRelatedContent;

import unnamed.CancellationToken;
import unnamed.Database;
import unnamed.DatabaseFile;
import unnamed.OTBaseObject;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.QueryResult2;

public class RCDocumentDatabase extends OTBaseObject {
	private Database mDb;
	private boolean mHasSubtitles;
	private boolean mHasBookWordLocs;
	
	public RCDocumentDatabase(Database _db) {
		mDb = _db;
		
		// Columns are probed only here, so the flags do not follow later schema changes.
		final QueryResult2 columnsInTable = mDb.getColumnNames("book_locations");
		mHasSubtitles = columnsInTable.contains(TextString.fromString("subtitle"));
		mHasBookWordLocs = columnsInTable.contains(TextString.fromString("block_id"));
	}

	// static factory method
	public static RCDocumentDatabase CreateFromDatabaseFile(DatabaseFile _file) {
		RCDocumentDatabase rc = null;
		
		if (_file == null)
			return rc;
		
		Database db = new Database();
		// Open returns zero on success; on any other result, or a null file, the factory returns
		// null.
		boolean isOK = (db.Open(_file, 1) == 0);
		if (isOK)
			rc = new RCDocumentDatabase(db);
		
		return rc;		
	}
	
	public SqliteRowCursor CreateCursor(final TextString _sqlQuery) {
		return (SqliteRowCursor) mDb.query(_sqlQuery.value, null);
	}
	
	public SqliteRowCursor CreateCursor(final TextString _sqlQuery, CancellationToken _cancelSignal) {
		return (SqliteRowCursor) mDb.query(_sqlQuery.value, null);
	}

	public Database GetDatabase() {
		return mDb;
	}

	public boolean HasSubtitleColumn() {
		return mHasSubtitles; 
	}

	public boolean HasBookWordLocations() {
		return mHasBookWordLocs;
	}
	
	public void Close() {
		mDb.Close();
	}
}
