/*
 * Maps one row of the verse_ranges table, an R-tree table with start and end columns in which each
 * location is packed into one integer. Setters pack book, chapter and verse. The getters query
 * this row by rowid through the owning context. Static decoders unpack values read from a
 * statement cursor back into verse locations or display text. The title comes from a LazyValue
 * created by each constructor.
 */
package core.otRelatedContent.entity;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otData.sql.Sqlite3;

import unnamed.CallbackAdapter;
import unnamed.BookLocation;
import unnamed.DataObject;
import unnamed.DatabaseAccess;
import unnamed.LazyValue;
import unnamed.MultiCallback;
import unnamed.RowCursor;
import unnamed.RTreeTable;
import unnamed.SqliteStatement;
import unnamed.TableModel;
import unnamed.TypedArrayArgs;

public class RCVerseRange extends DataObject implements ICrossReference
{
	private LazyValue mTitle;

	public static otVerseLocation readStart(DatabaseAccess o, RowCursor rowCursor)
	{
		return decodeStart(o, rowCursor);
	}

	public static otVerseLocation readEnd(DatabaseAccess o, RowCursor rowCursor)
	{
		return decodeEnd(o, rowCursor);
	}

	public static String readRangeText(DatabaseAccess o, RowCursor rowCursor)
	{
		return decodeRangeText(o, rowCursor);
	}

	public static String queryBounds(RCVerseRange range)
	{
		return range.loadTitle();
	}

	public static TableModel createTableModel()
	{
		return buildTableModel();
	}

	// Locations are stored packed as book << 16 | chapter << 8 | verse
	private static otVerseLocation decodeStart(DatabaseAccess o, RowCursor rowCursor)
	{
		// Unpacks only the first row's column 0: for 66051, (66051 >> 16) & 0xff is 1, (66051 >>
		// 8) & 0xff is 2 and 66051 & 0xff is 3, giving book 1, chapter 2, verse 3. A null cursor
		// or no row returns null.
		if (rowCursor != null)
		{
			SqliteStatement stmt = (SqliteStatement) rowCursor;
			if (stmt.step())
			{
				long value = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
				return new otVerseLocation(
					(int) ((value >> 16) & 0xff),
					(int) ((value >> 8) & 0xff),
					(int) (value & 0xff));
			}
		}

		return null;
	}

	private static otVerseLocation decodeEnd(DatabaseAccess o, RowCursor rowCursor)
	{
		// Same unpacking as decodeStart; each field is masked to 8 bits, so a book above 255 does
		// not survive the round trip.
		if (rowCursor != null)
		{
			SqliteStatement stmt = (SqliteStatement) rowCursor;
			if (stmt.step())
			{
				long value = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
				return new otVerseLocation(
					(int) ((value >> 16) & 0xff),
					(int) ((value >> 8) & 0xff),
					(int) (value & 0xff));
			}
		}

		return null;
	}

	private static String decodeRangeText(DatabaseAccess o, RowCursor rowCursor)
	{

		String rv = null;

		// Expects start in column 0 and end in column 1, the order loadTitle selects them; returns
		// null when there is no cursor or no row.
		if (rowCursor != null)
		{
			SqliteStatement stmt = (SqliteStatement) rowCursor;
			if (stmt.step())
			{
				long start = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
				long end = Sqlite3.sqlite3_column_int64(stmt.handle, 1);
				otLocationRange range = new otLocationRange(0);
				range.start = new otVerseLocation((int) ((start >> 16) & 0xff), (int) ((start >> 8) & 0xff), (int) (start & 0xff));
				range.end = new otVerseLocation((int) ((end >> 16) & 0xff), (int) ((end >> 8) & 0xff), (int) (end & 0xff));
				rv = range.toDisplayString(false).value;
			}
		}

		return rv;
	}

	public static final String END_COLUMN_NAME = "end";

	public static final String START_COLUMN_NAME = "start";

	/**
	 * Both constructors set mTitle, and GetTitle depends on it.
	 */
	public RCVerseRange(long id, DatabaseAccess context)
	{
		super(id, context);

		// Initialize
		mTitle = new LazyValue(new CallbackAdapter(this, 5));
	}

	public RCVerseRange(DatabaseAccess context)
	{
		super(context);

		// Initialize
		mTitle = new LazyValue(new CallbackAdapter(this, 5));
	}


	private static final String TABLE_NAME = "verse_ranges";

	@Override
	public BookLocation GetEnd()
	{
		return (BookLocation) mContext.Query(
			RCVerseRange.END_COLUMN_NAME,
			RCVerseRange.TableName(),
			"rowid=?",
			new TypedArrayArgs(Object.class, new Object[] { GetObjectId() }),
			new MultiCallback(21));
	}

	@Override
	public String GetItemIdentifier()
	{
		// For row id 42 this gives "RCVerseRange_42".
		return String.format(
			"RCVerseRange_%d",
			GetObjectId());
	}

	@Override
	public BookLocation GetStart()
	{
		return (BookLocation) mContext.Query(
			RCVerseRange.START_COLUMN_NAME,
			RCVerseRange.TableName(),
			"rowid=?",
			new TypedArrayArgs(Object.class, new Object[] { GetObjectId() }),
			new MultiCallback(19));
	}

	@Override
	public String GetSubtitle()
	{
		return null;
	}

	@Override
	public String GetTableName()
	{
		return RCVerseRange.TABLE_NAME;
	}

	@Override
	public String GetTitle()
	{
		return (String) mTitle.getValue();
	}

	public void SetEnd(int book, int chapter, int verse)
	{
		// Packs as book << 16 | chapter << 8 | verse, so chapter and verse must be below 256; book
		// 1, chapter 2, verse 10 is stored as 66058.
		PutInt64(RCVerseRange.END_COLUMN_NAME, ((book << 16) | ((chapter << 8))) | verse);
	}

	public void SetStart(int book, int chapter, int verse)
	{
		PutInt64(RCVerseRange.START_COLUMN_NAME, ((book << 16) | ((chapter << 8))) | verse);
	}


	public static LazyValue sTableModel = new LazyValue(new MultiCallback(20));

	public static TableModel TableModel()
	{
		return (TableModel) sTableModel.getValue();
	}

	private static TableModel buildTableModel()
	{
		// The R-tree model gets the start and end columns that the overlap filters in
		// RCEntityDatabase compare.
		var model = new RTreeTable(RCVerseRange.TABLE_NAME);
		model.addStartEndColumns();
		return model;
	}

	public static String TableName()
	{
		return RCVerseRange.TABLE_NAME;
	}

	private String loadTitle()
	{
		// Selects start then end for this row by rowid, and the callback's result is cast to
		// String.
		return (String) mContext.Query(
			String.format("%1$s, %2$s", RCVerseRange.START_COLUMN_NAME, RCVerseRange.END_COLUMN_NAME),
			RCVerseRange.TableName(),
			"rowid=?",
			new TypedArrayArgs(Object.class, new Object[] { GetObjectId() }),
			new MultiCallback(18));
	}


}
