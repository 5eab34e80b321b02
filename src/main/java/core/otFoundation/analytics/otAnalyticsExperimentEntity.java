package core.otFoundation.analytics;

import unnamed.MultiBehaviorAdapter;
import unnamed.DateTimeValue;
import unnamed.DataObject;
import unnamed.TableModel;
import unnamed.DatabaseAccess;
import unnamed.LazyValue;

/**
 * <h1>Analytics Experiment Entity</h1>
 * <p>
 * Persists the variant that a customer was assigned to for
 * the experiment with the given ID.
 * </p>
 */

public class otAnalyticsExperimentEntity extends DataObject 
{

	// Private vars
	private static final String TABLE_NAME = "analytics_experiments";

	// Lazy-load instance of table model
	public static LazyValue sTableModel = new LazyValue(new MultiBehaviorAdapter(28));

	//region Static
	/** The table model (the factory sTableModel builds it with). */
	public static TableModel createInstance()
	{
		return buildTableModel();
	}

	// Creates the table model
	public static TableModel createTableModel()
	{
		return buildTableModel();
	}

	private static TableModel buildTableModel()
	{
		TableModel result = new TableModel(TABLE_NAME, true);

		// The id, customer and variant columns default to 0 when a row lacks a value.
		result.addColumnWithDefault(2, 2, 0L, ExperimentIdColName);
		result.addColumnWithDefault(2, 2, 0L, CustomerIdColName);
		result.addColumnWithDefault(2, 2, 0L, ExperimentVariantColName);
		result.addColumn(5, 2, LastUpdatedColName);
		// local_forced holds a timestamp rather than a flag. Databases at schema version 1 get it
		// through ExperimentLocalForcedMigration.
		result.addColumn(5, 0, LocalForcedColName);
		return result;
	}

	// Public static API
	public static TableModel TableModel()
	{
		return (TableModel) sTableModel.getValue();
	}

	public static String TableName()
	{
		return TABLE_NAME;
	}
	//endregion
	//region Const
	public static final String ExperimentIdColName = "experimentId";
	public static final String CustomerIdColName = "customerId";
	public static final String LastUpdatedColName = "lastUpdated";
	public static final String ExperimentVariantColName = "experimentVariant";
	public static final String LocalForcedColName = "local_forced";
	//endregion
	//region Ctor

	public otAnalyticsExperimentEntity(int experimentId, long customerId, DatabaseAccess dbAccess)
	{
		super(dbAccess);

		SetExperimentId(experimentId);
		SetCustomerId(customerId);
		SetLastUpdated(DateTimeValue.now());
		// A new entity starts on variant 0 and unforced, because local_forced is left null.
		SetExperimentVariant(0);
	}

	public otAnalyticsExperimentEntity(long existingRowId, DatabaseAccess dbAccess)
	{
		super(existingRowId, dbAccess);
	}

	@Override
	public String GetTableName()
	{
		return TABLE_NAME;
	}

	//endregion
	//region Public API props
	public int ExperimentId() {
		// The value is stored as 64-bit and narrowed back to int, matching the int setter.
		return (int) GetInt64(ExperimentIdColName);
	}

	public long CustomerId() {
		return GetInt64(CustomerIdColName);
	}

	public DateTimeValue LastUpdated() {
		return GetDate(LastUpdatedColName);
	}

	public int ExperimentVariant() {
		return (int) GetInt64(ExperimentVariantColName);
	}

	public boolean GetLocalForced() {
		// Any stored date counts as forced; only null means not forced.
		return GetDate(LocalForcedColName) != null;
	}

	//endregion
	//region Public API methods
	public void SetExperimentId(int experimentId) {
		PutInt64(ExperimentIdColName, experimentId);
	}

	public void SetCustomerId(long customerId) {
		PutInt64(CustomerIdColName, customerId);
	}

	public void SetLastUpdated(DateTimeValue lastUpdated) {
		PutDate(LastUpdatedColName, lastUpdated);
	}

	public void SetExperimentVariant(int variantId) {
		PutInt64(ExperimentVariantColName, variantId);
	}

	public void SetLocalForced(boolean localForced) {
		if (localForced) {
			// Forcing records when it was set. Clearing writes null, so GetLocalForced returns
			// false afterwards.
			PutDate(LocalForcedColName, DateTimeValue.now());
		}
		else {
			PutNull(LocalForcedColName);
		}
	}

	//endregion
}
