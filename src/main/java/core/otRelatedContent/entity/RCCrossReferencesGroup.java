/*
 * Stores a cross-reference group as a row of the cross_reference_groups table, with title,
 * subtitle and sort index columns read and written through the DataObject accessors on the shared
 * database context. Its references are the verse-range rows associated with the group.
 * GetReferences queries those rows ordered by start and then end, and wraps the result as an array
 * of references. CountReferences counts the same rows without loading them. The static helpers
 * give the table name and describe its columns for the table model.
 */
package core.otRelatedContent.entity;

import core.otBook.location.otVerseLocation;

import unnamed.DataObject;
import unnamed.DatabaseAccess;
import unnamed.LazyValue;
import unnamed.MultiCallback;
import unnamed.ObjectArray;
import unnamed.ComposeHelpers;
import unnamed.QueryResult;
import unnamed.TableModel;

public class RCCrossReferencesGroup extends DataObject implements ICrossReferencesGroup
	{
	public static final String SORT_INDEX_COLUMN_NAME = "sort_index";
	public static final String SUBTITLE_COLUMN_NAME = "subtitle";
	public static final String TITLE_COLUMN_NAME = "title";
	private static final String TABLE_NAME = "cross_reference_groups";

	public static LazyValue sTableModel = new LazyValue(new MultiCallback(4));

	public RCCrossReferencesGroup(long objectId, DatabaseAccess context)
		{
		super(objectId, context);
		}

	public RCCrossReferencesGroup(DatabaseAccess context)
		{
		super(context);
		}

	public static ICrossReference createReference(DatabaseAccess access, Long value)
		{
		return newReference(access, value);
		}

	private static ICrossReference newReference(DatabaseAccess context, Long objectId)
		{
		return new RCVerseRange(objectId.longValue(), context);
		}

	/**
	 * Counts the verse-range rows associated with this group without building any reference
	 * objects; the count covers the same rows that GetReferences returns.
	 */
	@Override
	public long CountReferences() 
		{
		return mContext.CountAssociated(this, RCVerseRange.TableName());
		}

	@Override
	public String GetSubtitle()
		{
		return GetString(SUBTITLE_COLUMN_NAME);
		}

	@Override
	public String GetTitle()
		{
		return GetString(TITLE_COLUMN_NAME);
		}

	@Override
	public ObjectArray /* ICrossReference */ GetReferences()
		{
		// Builds the order clause "start, end", so references sort by start location and ties sort
		// by end location.
		Object[] attrs = new Object[2];
		attrs[0] = "start";
		attrs[1] = "end";
		String orderClause = String.format("%1$s, %2$s", attrs);
		QueryResult result = mContext.Query(this, RCVerseRange.TableName(), orderClause);
		return mContext.GetEntities(ICrossReference.class, result, new MultiCallback(5));
		}

	@Override
	public otVerseLocation GetSourceLocation()
		{
		// Сейчас не поддерживается
		return null;
		}

	public long GetSortIndex()
		{
		return GetInt64(SORT_INDEX_COLUMN_NAME);
		}

	public void SetSubtitle(String value)
		{
		PutString(SUBTITLE_COLUMN_NAME, value);
		}

	public void SetTitle(String value)
		{
		PutString(TITLE_COLUMN_NAME, value);
		}

	public void SetSortIndex(long value)
		{
		PutInt64(SORT_INDEX_COLUMN_NAME, value);
		}

	public static String TableName()
		{
		return TABLE_NAME;
		}

	public static TableModel TableModel()
		{
		return ((TableModel)sTableModel.getValue());
		}

	public static TableModel buildTableModel()
		{
		return createTableModel();
		}

	/**
	 * Declares the title, subtitle and sort_index columns; RCEntity.GetCrossReferences orders an
	 * entity's groups by sort_index.
	 */
	private static TableModel createTableModel()
		{
		TableModel model = ComposeHelpers.createConfiguredNode(TABLE_NAME, 1, TITLE_COLUMN_NAME, true, 0);
		model.addColumn(1, 0, SUBTITLE_COLUMN_NAME);
		model.addColumn(2, 0, SORT_INDEX_COLUMN_NAME);
		return model;
		}

	@Override
	public String GetTableName()
		{
		return TABLE_NAME;
		}

	/**
	 * Unique per row: for example, object id 42 gives RCCrossReferencesGroup_42.
	 */
	@Override
	public String GetItemIdentifier()
		{
		return String.format("RCCrossReferencesGroup_%d", GetObjectId());
		}
	}
