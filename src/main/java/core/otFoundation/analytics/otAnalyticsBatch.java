package core.otFoundation.analytics;

import unnamed.DataObject;
import unnamed.DatabaseAccess;
import unnamed.LazyValue;
import unnamed.MultiBehaviorAdapter;
import unnamed.TableModel;

/**
 * <h1>Analytics Batch Object</h1>
 * <p>
 * One upload of analytics events: the JSON body (otAnalyticsBatchJson) waiting to be sent. The
 * reporter deletes the row once the service has taken it.
 * </p>
 */

public class otAnalyticsBatch extends DataObject
{
	private static final String TABLE_NAME = "analytics_batches";

	// Lazy-load instance of table model
	public static LazyValue sTableModel = new LazyValue(new MultiBehaviorAdapter(23));

	public static final String BatchIdColName = "batchId";
	public static final String BatchJsonColName = "batchJson";

	// Creates the table model
	public static TableModel createInstance()
	{
		TableModel result = new TableModel(TABLE_NAME, true);
		result.addColumn(1, 2, BatchIdColName);
		result.addColumn(1, 2, BatchJsonColName);
		return result;
	}

	public static TableModel TableModel()
	{
		return (TableModel) sTableModel.getValue();
	}

	public static String TableName()
	{
		return TABLE_NAME;
	}

	@Override
	public String GetTableName()
	{
		return TABLE_NAME;
	}

	/** A new row. */
	public otAnalyticsBatch(DatabaseAccess dbAccess)
	{
		super(dbAccess);
	}

	/** An existing row. */
	public otAnalyticsBatch(long existingRowId, DatabaseAccess dbAccess)
	{
		super(existingRowId, dbAccess);
	}

	public String BatchId() { return GetString(BatchIdColName); }

	public String BatchJson() { return GetString(BatchJsonColName); }

	public void SetBatchId(String id) { PutString(BatchIdColName, id); }

	public void SetBatchJson(String json) { PutString(BatchJsonColName, json); }
}
