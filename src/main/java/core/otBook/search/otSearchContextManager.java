package core.otBook.search;

import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

import unnamed.DataContext;
import unnamed.DataStore2;
import unnamed.SearchEvent;
import unnamed.SearchFilterRecord;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.ValueArray;
import unnamed.ValueDictionary;

/**
 * The saved search filters and search history (DataStore2) under the names the search screens use.
 */
public class otSearchContextManager
{
	private static otSearchContextManager mInstance;

	public static synchronized otSearchContextManager Instance()
	{
		if (mInstance == null)
			mInstance = new otSearchContextManager();
		return mInstance;
	}

	/** The store of the saved filters and the search history (DataStore2's). */
	public DataContext GetManagedDataContext()
	{
		return DataStore2.getInstance().GetManagedDataContext();
	}

	/** The saved filter with this id, or null when there is none. */
	public otManagedSearchFilter createExistingManagedSearchFilterHavingId(long id)
	{
		SearchFilterRecord record = DataStore2.getInstance().getObjectById(id);
		return record == null ? null : new otManagedSearchFilter(record);
	}

	/** The saved filter with this title, or null when there is none. */
	public otManagedSearchFilter GetFilterForName(otString title)
	{
		DataContext context = DataStore2.getInstance().GetManagedDataContext();
		if (context == null || context.database == null || title == null)
			return null;
		long id = 0;
		SqliteRowCursor cursor = context.database.queryCursor(
				"SELECT rowid FROM " + SearchFilterRecord.TableName().value + " WHERE filter_title = ? LIMIT 1",
				ValueArray.fromString(title.toString()));
		try
		{
			if (cursor != null && cursor.hasRow())
				id = cursor.readLong(0);
		}
		finally
		{
			if (cursor != null)
				cursor.Dispose();
		}
		return id > 0 ? createExistingManagedSearchFilterHavingId(id) : null;
	}

	/** A new saved filter with this title covering the books (otDword book numbers). */
	public otManagedSearchFilter createNewManagedSearchFilterWithTitleAndBookArray(otString title, otArray books)
	{
		DataContext context = DataStore2.getInstance().GetManagedDataContext();
		if (context == null)
			return null;
		ValueDictionary values = new ValueDictionary();
		values.putOTString("filter_title", new TextString(title == null ? "" : title.toString()));
		long id = context.insertNewRecord(SearchFilterRecord.TableName(), values);
		otManagedSearchFilter filter = id > 0 ? createExistingManagedSearchFilterHavingId(id) : null;
		if (filter != null && books != null)
			for (int i = 0; i < books.Length(); i++)
				filter.AddBook_ChangeToBCVRange(((otDword) books.GetAt(i)).GetValue());
		return filter;
	}

	/** Deletes the filter with its book ranges. */
	public void DeleteOrHideFilter(otManagedSearchFilter filter)
	{
		if (filter != null && filter.GetRecord() != null)
			DataStore2.getInstance().deleteFilter(filter.GetRecord());
	}

	/** Records a search in the history: what was typed, how it was shown, when, and in which document. */
	public void createNewManagedSearchEvent(otString searchString, otString displayString, double timestamp, int documentId)
	{
		DataContext context = DataStore2.getInstance().GetManagedDataContext();
		if (context == null)
			return;
		ValueDictionary values = new ValueDictionary();
		values.putOTString("search_string", new TextString(searchString == null ? "" : searchString.toString()));
		values.putOTString("display_string", new TextString(displayString == null ? "" : displayString.toString()));
		values.putLong(documentId, "product_id");
		long id = context.insertNewRecord(SearchEvent.TableName(), values);
		SearchEvent event = id > 0 ? DataStore2.getInstance().getSearchEventWithId(id) : null;
		if (event != null)
		{
			event.putDoubleAtColumnNamed("timestamp", timestamp);
			event.Save();
		}
	}
}
