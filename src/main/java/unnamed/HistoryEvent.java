/*
 * Wraps one history-event row as a managed object: it writes product and location columns from a
 * BookLocation and rebuilds a BookLocation from the stored columns. Related rows are found by id,
 * namely content records whose target_event equals this id, the event named in parentid, and the
 * first event whose parentid equals this id. Events are resolved through the HistoryEventManager
 * singleton, while GetLocation reads through a connection cached from the owning manager.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otFoundation.exception.otException;

public final class HistoryEvent extends ManagedObject {

	public final HistoryEventManager historyContext;
	
	public HistoryEvent(long id, HistoryEventManager parent) {
		// A null parent passes a null data context to the base object, and historyContext then
		// stays null too.
		super(id, HistoryEvent.TableName(), ((parent != null) ? parent.GetManagedDataContext() : null));
		
		this.historyContext = parent;
		connection = null;
	}

	public static TextString TableName() {
		return ((TableModel) tableInfo.getValue()).GetTableName();
	}

	public final AppDataRecord getTargetEvent() {
		AppDataRecord result = null;
		
		QueryBuilder queryParam = new QueryBuilder();
		queryParam.setTableName(AppDataRecord.getHistoryContentTable().GetTableName());
		
		// Only the first matching row is used, and its TimestampId value becomes the id of the
		// returned record.
		TextString whereSpec = TextString.format("%1$s = ?", "target_event");
		ValueArray whereValue = new ValueArray();
		whereValue.addLong(GetObjectId());
		
		queryParam.whereClause = new WhereClauseBuilder(whereSpec, whereValue);
		
		QueryResult2 queryResult = null;
		
		queryResult = mManagedDataContext.query(queryParam, false);
		
		if (queryResult.items.size() == 0) {
			return null;
		} else {
			TimestampId thisId = null;
			thisId = (TimestampId)queryResult.get(0L);
			
			result = new AppDataRecord(thisId.value, historyContext);
		}
		
		return result;
	}

	public final HistoryEvent getParentByQuery() {
		HistoryEvent result = null;
		
		// The id is formatted straight into the SQL, and the row read back is one whose parentid
		// equals this event's id.
		TextString queryParent = TextString.format(
					"         SELECT id         " 
				    + "FROM %1$s         " 
				    + "WHERE %2$s = %3$d", 
				    TableName().value, "parentid", GetObjectId());
		SqliteRowCursor mRowCursor = null;
		BaseDatabase dataAccess = mManagedDataContext.dataAccess;
		
		dataAccess.isConnected();
		
		// Get the object, if possible.
		mRowCursor = dataAccess.queryRowById(queryParent);
		if (mRowCursor != null)
		{
			try
			{
				if (mRowCursor.isReadable())
				{
					final long objectId = mRowCursor.readLong(0);
					HistoryEvent child = HistoryEventManager.getInstance().getHistoryEvent(objectId);
					if (child != null)
					{
						result = child;
					}
				}
			}
			finally
			{
				// Disposing in finally releases the cursor even when reading or the event lookup
				// throws.
				mRowCursor.Dispose();
				mRowCursor = null;
			}
		}
		
		dataAccess.isInTransaction();
		
		return result;
	}

	public final HistoryEvent getParent() {
		HistoryEvent result = null;
		
		if (GetObjectId() != 0) {
			result = HistoryEventManager.getInstance().getHistoryEvent(getInt64AtColumnNamed("parentid"));
		}
		
		return result;
	}

	public final void updateFrom(BookLocation updateLoc) {
		otVerseLocation htmlLoc = null;
		otEPubWordLocation epubLoc = null;
		
		long productId = 0;
		long oldProductId = getInt64AtColumnNamed("productId");

		productId = updateLoc.productId;
		// A conflict needs two non-zero, differing ids: stored 7 with update 0 keeps 7, stored 0
		// with update 7 writes 7, and stored 7 with update 8 throws.
		if ((oldProductId != 0) && (productId != 0) && (productId != oldProductId)) {
			throw new otException("Updating history event with a different product id.");
		}

		if (productId != 0) {
			putInt64AtColumnNamed("productId", productId);
		}
		
		// Verse and word columns are set independently, so a missing part leaves its columns as
		// they were.
		htmlLoc = updateLoc.getVerseLocation2();
		if (htmlLoc != null) {
			putInt64AtColumnNamed("book", (long)htmlLoc.book);
			putInt64AtColumnNamed("chapter", (long)htmlLoc.chapter);
			putInt64AtColumnNamed("verse", (long)htmlLoc.verse);
		}
		
		epubLoc = updateLoc.getWordLocation();
		if (epubLoc != null) {
			putInt64AtColumnNamed("record", epubLoc.getSpineItemId());
			putInt64AtColumnNamed("offset", epubLoc.wordOffset);
		}
	}

	public final BookLocation GetLocation() {
		ValueArray temp3 = new ValueArray();
		temp3.addLong(GetObjectId());
		
		// The connection is taken from the owning manager on first use and reused by later calls.
		if (connection == null)
		{
			connection = historyContext.GetManagedDataContext().dataAccess;
		}
		
		otEPubWordLocation wordLocation = null;
		BookLocation result = null;
		
		if (connection != null)
		{
			connection.isConnected();
			
			RowCursor cursor = connection.queryCursor((String) locationSql.getValue(), temp3);
			if (cursor != null)
			{
				try
				{
					SqliteRowCursor mRowCursor = (SqliteRowCursor) cursor;
					if (mRowCursor.isReadable())
					{
						// Grab our longs/integers.
						long spineItemId = mRowCursor.readLong(0);
						// Columns are read by position, so the location query must return
						// spineItemId, wordOffset, wordPos, book, chapter and verse in that order.
						long wordOffset = mRowCursor.readLong(1);
						int wordPos = (int) mRowCursor.readLong(2);
						int book = (int) mRowCursor.readLong(3);
						int chapter = (int) mRowCursor.readLong(4);
						int verse = (int) mRowCursor.readLong(5);
						
						// For example, spine item 12, offset 40 and position 3 give a word
						// location, while an offset of 0 gives none.
						if (spineItemId > 0 && wordOffset > 0 && wordPos >= 0)
						{
							wordLocation = otEPubWordLocation.create(spineItemId, wordOffset, wordPos);
							result = wordLocation;
						}
						
						// Verse information is attached to the epub location, or returned
						// on its own if there is none.
						if (book > 0)
						{
							// When both parts are present, the verse is attached to the word
							// location and the word location is returned; a book of 0 adds no
							// verse.
							otVerseLocation verseLoc = new otVerseLocation(spineItemId, book, chapter, 0L, verse);
							if (result != null) {
								wordLocation.setVerseLocation(verseLoc);
							} else {
								result = verseLoc;
							}
						}
					}
				}
				finally
				{
					cursor.Dispose();
				}
			}
			
			connection.isInTransaction();
		}
		
		return result;
	}

	@Override
	public final TextString GetTableName() {
		return ((TableModel) tableInfo.getValue()).GetTableName();
	}

	public BaseDatabase connection;
	
	/**
	 * Both lazy values are built on first getValue; tableInfo feeds TableName and GetTableName,
	 * and locationSql supplies GetLocation's query.
	 */
	public static final LazyValue tableInfo = new LazyValue(new SchemaProvider2(5));
	public static final LazyValue locationSql = new LazyValue(new SchemaProvider2(4));
}
