package core.otBook.search;

import core.otFoundation.object.otObject;
import core.otFoundation.types.otDword;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import unnamed.ManagedObject;
import unnamed.DataStore2;
import unnamed.AppDataRecord;
import unnamed.DataContext;
import unnamed.IntValue;
import unnamed.JsonArray;
import unnamed.SearchFilterRecord;
import unnamed.TextString;
import unnamed.ValueDictionary;

/**
 * A saved search filter (a SearchFilterRecord: a title and the books it covers) under the names the
 * search screens and the search engines use. The filter whose id and user priority are
 * SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID is the unnamed range being edited.
 */
public class otManagedSearchFilter extends otObject
{
	public static final long SEARCH_FILTER_DEFAULT_ANONYMOUS_RANGE_ID = -1879048192L;
	public static final char[] SEARCH_FILTER_USER_PRIORITY_COL_char = "user_priority\0".toCharArray();

	protected SearchFilterRecord mRecord;

	public static char[] ClassName() { return "otManagedSearchFilter\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otManagedSearchFilter(SearchFilterRecord record)
	{
		mRecord = record;
	}

	/** The filter of a row an otFetchController gave. */
	public otManagedSearchFilter(ManagedObject data, otSearchContextManager contextManager)
	{
		this(data == null ? null : DataStore2.getInstance().getObjectById(data.GetObjectId()));
	}

	public SearchFilterRecord GetRecord() { return mRecord; }

	public static otString TableName()
	{
		return new otString(SearchFilterRecord.TableName().value);
	}

	public long getObjectId()
	{
		return mRecord == null ? 0 : mRecord.GetObjectId();
	}

	public boolean hasDefaultUniqueId()
	{
		return mRecord != null && mRecord.hasDefaultUniqueId();
	}

	public otString GetTitle()
	{
		TextString title = mRecord == null ? null : mRecord.getStringAtColumnNamed("filter_title");
		return new otString(title == null ? "" : title.value);
	}

	public void SetTitle(otString title)
	{
		if (mRecord == null)
			return;
		mRecord.putStringAtColumnNamed("filter_title", new TextString(title == null ? "" : title.toString()));
		mRecord.Save();
	}

	public long GetPriority()
	{
		return mRecord == null ? 0 : mRecord.getInt64AtColumnNamed("user_priority");
	}

	/** The book numbers the filter covers, sorted. */
	public otArray<otDword> GetFilterAsArrayOfBooks()
	{
		otMutableArray<otDword> books = new otMutableArray<otDword>();
		if (mRecord == null)
			return books;
		JsonArray numbers = mRecord.getBookNumbers();
		for (int i = 0; i < numbers.items.size(); i++)
			books.Append(new otDword(((IntValue) numbers.items.get(i)).value));
		return books;
	}

	public boolean ContainsBook_ChangeToBCV(int book)
	{
		return mRecord != null && mRecord.containsBook(book);
	}

	/** Adds a range row of the one book, linked to this filter. */
	public void AddBook_ChangeToBCVRange(int book)
	{
		if (mRecord == null || ContainsBook_ChangeToBCV(book))
			return;
		mRecord.getFilterRecords();
		DataContext context = mRecord.dataContext.GetManagedDataContext();
		if (context == null || SearchFilterRecord.cachedTableName == null)
			return;
		ValueDictionary values = new ValueDictionary();
		values.putLong(book, "start_book");
		values.putLong(book, "end_book");
		values.putLong(mRecord.GetObjectId(), SearchFilterRecord.cachedTableName.value);
		context.insertNewRecord(AppDataRecord.getRangeFiltersTableName(), values);
	}

	/** Takes the book out of the filter's ranges; the other books stay. */
	public void RemoveBook_ChangeToBCV(int book)
	{
		if (!ContainsBook_ChangeToBCV(book))
			return;
		otArray<otDword> books = GetFilterAsArrayOfBooks();
		RemoveAllRanges();
		for (otDword b : books)
			if (b.GetValue() != book)
				AddBook_ChangeToBCVRange(b.GetValue());
	}

	public void RemoveAllRanges()
	{
		if (mRecord != null)
			mRecord.removeFilters();
	}

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otManagedSearchFilter && ((otManagedSearchFilter) other).getObjectId() == getObjectId();
	}

	@Override
	public long GetHash() { return getObjectId(); }
}
