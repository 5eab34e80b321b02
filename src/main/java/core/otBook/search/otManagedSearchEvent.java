package core.otBook.search;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import unnamed.DataStore2;
import unnamed.ManagedObject;
import unnamed.SearchEvent;
import unnamed.SearchFilterRecord;
import unnamed.TextString;

/**
 * A row of the search history (search_events, a SearchEvent) under the names the search screens
 * use: the text searched, the text shown for it, when it ran and the filter it ran with.
 */
public class otManagedSearchEvent extends otObject
{
	public static final char[] SEARCH_EVENT_TIMESTAMP_COL_char = "timestamp\0".toCharArray();

	protected SearchEvent mEvent;

	public static char[] ClassName() { return "otManagedSearchEvent\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** The event of a row an otFetchController gave. */
	public otManagedSearchEvent(ManagedObject data, otSearchContextManager contextManager)
	{
		mEvent = new SearchEvent(data.GetObjectId(), SearchEvent.TableName(), contextManager.GetManagedDataContext());
		mEvent.filters = DataStore2.getInstance();
	}

	public static otString TableName()
	{
		return new otString(SearchEvent.TableName().value);
	}

	public otString GetSearchString()
	{
		TextString text = mEvent.getStringAtColumnNamed("search_string");
		return new otString(text == null ? "" : text.value);
	}

	public otString GetDisplayString()
	{
		TextString text = mEvent.getStringAtColumnNamed("display_string");
		return new otString(text == null ? "" : text.value);
	}

	public void SetTimestamp(long timestamp)
	{
		mEvent.putInt64AtColumnNamed("timestamp", timestamp);
		mEvent.Save();
	}

	/** The filter the search ran with, or null when it had none. */
	public otManagedSearchFilter GetFilter()
	{
		SearchFilterRecord record = mEvent.getFilter();
		return record == null ? null : new otManagedSearchFilter(record);
	}
}
