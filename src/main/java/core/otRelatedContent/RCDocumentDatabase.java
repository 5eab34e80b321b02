package core.otRelatedContent;

import unnamed.je;
import unnamed.ji;
import unnamed.jl;
import unnamed.OTBaseObject;
import unnamed.na;
import unnamed.TextString;
import unnamed.QueryResult2;

public class RCDocumentDatabase extends OTBaseObject {
	private jl mDb;
	private boolean mHasSubtitles;
	private boolean mHasBookWordLocs;
	
	public RCDocumentDatabase(jl _db) {
		mDb = _db;
		
		// Column presence is checked once here, so later schema changes are not reflected by the
		// Has methods.
		final QueryResult2 columnsInTable = mDb.a_9("book_locations");
		mHasSubtitles = columnsInTable.contains(TextString.fromString("subtitle"));
		mHasBookWordLocs = columnsInTable.contains(TextString.fromString("block_id"));
	}

	// static factory method
	public static RCDocumentDatabase CreateFromDatabaseFile(na _file) {
		// Returns null for a null file or when opening reports a nonzero result.
		RCDocumentDatabase rc = null;
		
		if (_file == null)
			return rc;
		
		jl db = new jl(1);
		boolean isOK = (db.a(_file, 1) == 0);
		if (isOK)
			rc = new RCDocumentDatabase(db);
		
		return rc;		
	}
	
	public je CreateCursor(final TextString _sqlQuery) {
		return mDb.a_6(_sqlQuery);
	}
	
	public je CreateCursor(final TextString _sqlQuery, ji _cancelSignal) {
		return mDb.a_7(_sqlQuery, _cancelSignal);
	}

	public boolean HasSubtitleColumn() {
		return mHasSubtitles; 
	}

	public boolean HasBookWordLocations() {
		return mHasBookWordLocs;
	}
	
	public void Close() {
		mDb.a();
	}
}
