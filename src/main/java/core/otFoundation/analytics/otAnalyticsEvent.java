package core.otFoundation.analytics;

import unnamed.MultiBehaviorAdapter;
import unnamed.DateTimeValue;
import unnamed.UniqueIdValue;
import unnamed.DataObject;
import unnamed.TableModel;
import unnamed.ObjectArray;
import unnamed.DatabaseAccess;
import unnamed.JsonObjectWrapper;
import unnamed.ComposeHelpers;
import unnamed.ObjectList;
import unnamed.LazyValue;

/**
 * <h1>Analytics Event Object</h1>
 * <p>
 * An event, with parameters
 * </p>
 */

public class otAnalyticsEvent extends DataObject
{
	//region Static
	private static final String TABLE_NAME = "analytics_events";

	// Lazy-load instance of table model
	public static LazyValue sTableModel = new LazyValue(new MultiBehaviorAdapter(27));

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
		// The column names used here are compile-time constant strings declared below, so they are
		// already set even though they appear later in the file.
		TableModel result = ComposeHelpers.createConfiguredNode(TABLE_NAME, 1, EventIdColName, true, 2);

		result.addColumn(1, 2, EventNameColName);
		result.addColumn(1, 2, EventParamsColName);
		result.addColumn(5, 2, EventTimestampColName);
		result.addColumn(2, 2, EventHandledColName);
		result.addColumn(1, 2, EventContextColName);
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
	public static final String EventIdColName = "eventId";
	public static final String EventNameColName = "eventName";
	public static final String EventParamsColName = "eventParams";
	public static final String EventTimestampColName = "eventTimestamp";
	public static final String EventContextColName = "eventContext";
	public static final String EventHandledColName = "eventHandled";
	//endregion
	//region ctor

	@Override
	public String GetTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * A new row gets a fresh UUID, "{}" params, the current time and handled=false, so no column
	 * starts out null.
	 */
	public otAnalyticsEvent(DatabaseAccess dbAccess)
	{
		super(dbAccess);

		// Auto Event ID
		SetEventId(new UniqueIdValue().uuid.toString());

		// Default event params, so we don't get null value failures later
		SetEmptyEventParams();

		// Default timestamp to right now
		SetEventTimestamp(DateTimeValue.now());

		// Default event handled to no
		SetEventHandled(false);
	}

	/**
	 * This loads an existing row; none of the new-row defaults are applied.
	 */
	public otAnalyticsEvent(long existingRowId, DatabaseAccess dbAccess)
	{
		super(existingRowId, dbAccess);
	}

	//endregion
	//region Public API properties

	public String EventId() {
		return GetString(EventIdColName);
	}

	public String EventName() {
		return GetString(EventNameColName);
	}

	public String EventParams() {
		return GetString(EventParamsColName);
	}

	public DateTimeValue EventTimestamp() {
		return GetDate(EventTimestampColName);
	}

	public String EventContext() {
		return GetString(EventContextColName);
	}

	public boolean EventHandled() {
		return GetBool(EventHandledColName);
	}

	//endregion
	//region Public API methods

	/**
	 * Sets this event's ID
	 * @param id The new event ID
	 */

	public void SetEventId(String id)
	{
		PutString(EventIdColName, id);
	}

	/**
	 * Sets this event's name
	 * @param name The new event name
	 */

	public void SetEventName(String name)
	{
		PutString(EventNameColName, name);
	}

	/**
	 * Sets the parameters string provided to this object to {@code "{}"}
	 */

	public void SetEmptyEventParams()
	{
		// "{}" keeps the params column parseable as a JSON object even when no parameters were
		// given.
		PutString(EventParamsColName, "{}");
	}

	/**
	 * Invokes {@link #SetEventParams(ObjectList)}
	 * @param parameters Parameters
	 */

	public void SetEventParams(AnalyticsParam... parameters)
	{
		// This wraps the varargs into a list; see the list overload for the null handling.
		SetEventParams(new ObjectArray(AnalyticsParam.class, parameters));
	}

	/**
	 * Sets the event's parameters to an array of analytics parameters. This object
	 * accumulates all the individual parameters into a single JSON object.
	 * @param parameters The parameter list
	 */

	public void SetEventParams(ObjectList parameters)
	{
		// Seems a bit product assumption-y, but if we don't get anything for parameters, create an empty object
		if(parameters != null) {
			// This replaces any previously stored parameters rather than merging with them.
			JsonObjectWrapper json = new JsonObjectWrapper();
			// Iterate through and add them all
			for (Object param : parameters) {
				// Every element must be an AnalyticsParam; any other type throws
				// ClassCastException.
				AnalyticsParam analyticsParam = (AnalyticsParam)param;
				analyticsParam.SetToJsonObject(json);
			}
			// And we're done building
			PutString(EventParamsColName, json.json.toString());
		} else {
			// A null list stores the same "{}" that the constructor sets by default.
			SetEmptyEventParams();
		}
	}

	/**
	 * Sets this event's timestamp
	 * @param timestamp The new time stamp
	 */

	public void SetEventTimestamp(DateTimeValue timestamp)
	{
		PutDate(EventTimestampColName, timestamp);
	}

	/**
	 * Sets this event's context reference
	 * @param contextId The event context
	 */

	public void SetEventContext(String contextId)
	{
		PutString(EventContextColName, contextId);
	}

	/**
	 * Sets whether this event has been handled.
	 * @param flag {@code true} means that this object has been handled, {@code false} otherwise
	 */

	public void SetEventHandled(boolean flag)
	{
		PutBool(EventHandledColName, flag);
	}

	//endregion
}
