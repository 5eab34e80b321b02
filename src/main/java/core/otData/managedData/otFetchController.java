package core.otData.managedData;

import core.otData.sql.otSQLArgs;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otInt64;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import unnamed.DataContext;
import unnamed.ManagedObject;
import unnamed.SqliteRowCursor;
import unnamed.TextString;
import unnamed.ValueArray;

/**
 * The rows of one table that match a predicate, in the order of the sort descriptors (column
 * names, each optionally followed by " DESC"), as one section of row ids for a list screen. The
 * query runs on reloadData, or on the first read after the predicate or sort order changed.
 */
public class otFetchController extends otObject
{
	protected DataContext mContext;
	protected otString mTableName;
	protected otFetchPredicate mPredicate;
	protected otArray<otString> mSortDescriptors;
	protected otMutableArray<otInt64> mResultIds;

	public static char[] ClassName() { return "otFetchController\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otFetchController(DataContext context, otString tableName)
	{
		mContext = context;
		mTableName = tableName == null ? null : new otString(tableName);
	}

	public void setPredicate(otFetchPredicate predicate)
	{
		mPredicate = predicate;
		mResultIds = null;
	}

	public void setSortDescriptors(otArray sortDescriptors)
	{
		mSortDescriptors = sortDescriptors;
		mResultIds = null;
	}

	public otString GetTableName() { return mTableName; }

	/** The SELECT that gives the matching row ids in order. */
	protected String QueryString()
	{
		StringBuilder sql = new StringBuilder("SELECT rowid FROM ").append(mTableName);
		if (mPredicate != null && mPredicate.GetPredicate() != null && mPredicate.GetPredicate().Length() > 0)
			sql.append(" WHERE ").append(mPredicate.GetPredicate());
		if (mSortDescriptors != null && mSortDescriptors.Length() > 0)
		{
			sql.append(" ORDER BY ");
			for (int i = 0; i < mSortDescriptors.Length(); i++)
			{
				if (i > 0)
					sql.append(", ");
				sql.append(mSortDescriptors.GetAt(i));
			}
		}
		return sql.toString();
	}

	public void reloadData()
	{
		otMutableArray<otInt64> ids = new otMutableArray<otInt64>();
		if (mContext != null && mContext.database != null && mTableName != null)
		{
			ValueArray args = new ValueArray();
			otSQLArgs predicateArgs = mPredicate == null ? null : mPredicate.GetArgs();
			if (predicateArgs != null)
				for (int i = 0; i < predicateArgs.Length(); i++)
					args.addString(predicateArgs.GetAt(i).toString());
			SqliteRowCursor cursor = mContext.database.queryCursor(QueryString(), args);
			try
			{
				while (cursor != null && cursor.hasRow())
					ids.Append(new otInt64(cursor.readLong(0)));
			}
			finally
			{
				if (cursor != null)
					cursor.Dispose();
			}
		}
		mResultIds = ids;
	}

	protected otMutableArray<otInt64> ResultIds()
	{
		if (mResultIds == null)
			reloadData();
		return mResultIds;
	}

	/** All matching rows form the one section 0. */
	public int getTotalSections()
	{
		return 1;
	}

	public int getTotalRowsInSection(int section)
	{
		return section == 0 ? ResultIds().Length() : 0;
	}

	/** The row ids (otInt64) of the section. */
	public otArray<otInt64> GetResultIdsForSection(int section)
	{
		return section == 0 ? ResultIds() : new otMutableArray<otInt64>();
	}

	public long GetObjectIdAt(int section, int row)
	{
		otInt64 id = section == 0 ? ResultIds().GetAt(row) : null;
		return id == null ? 0 : id.GetValue();
	}

	/** The row at the place, or null when there is none. */
	public ManagedObject GetManagedDataAt(int section, int row)
	{
		long id = GetObjectIdAt(section, row);
		if (id == 0 || mContext == null)
			return null;
		return mContext.findObject(id, new TextString(mTableName.toString()), false, null);
	}
}
