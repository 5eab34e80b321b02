/*
 * Wraps one row of the settings table, which has an identifier column and a single value column.
 * All the typed getters and setters read and write that one value column, so a setting holds one
 * value whose type the caller chooses. TableModel() builds the table schema once and caches it in
 * mTableModel, and the constructor reaches that code through TableName().
 */
package core.otRelatedContent.sections;

import unnamed.ManagedObject;
import unnamed.TableModel;
import unnamed.SqlColumnDefinition;
import unnamed.TextString;

public class RCSetting extends ManagedObject
{
	/**
	 * Null until TableModel() first runs. GetTableName reads it directly, which works because each
	 * constructor call has already gone through TableName().
	 */
	public static TableModel mTableModel;
	
	public static String RC_SETTINGS_TABLE_NAME_WCHAR = "study_guide_settings";
	public static long RC_SETTINGS_ID_TYPE_COL_ID = 1;
	public static String RC_SETTINGS_ID_TYPE_COL_WCHAR = "setting_identifier";
	public static long RC_SETTINGS_VALUE_TYPE_COL_ID = 2;
	public static String RC_SETTINGS_VALUE_TYPE_COL_WCHAR = "setting_value";
	
	public TextString GetSettingIdentifier()
	{
		return getStringAtColumnNamed(RC_SETTINGS_ID_TYPE_COL_WCHAR);
	}
	
	public void SetSettingIdentifier(TextString value)
	{
		putStringAtColumnNamed(RC_SETTINGS_ID_TYPE_COL_WCHAR, value);
	}
	
	/**
	 * The String overloads convert with TextString.fromString and hand off to the matching
	 * TextString setter.
	 */
	public void SetSettingIdentifier(String value) {
		SetSettingIdentifier(TextString.fromString(value));
	}
	
	public TextString GetSettingValueAsString()
	{
		return getStringAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
	}
	
	public void SetSettingValueAsString(TextString value)
	{
		putStringAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, value);
	}
	
	public void SetSettingValueAsString(String value) {
		SetSettingValueAsString(TextString.fromString(value));
	}
	
	public long GetSettingValueAsInt()
	{
		return getInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
	}
	
	public void SetSettingValueAsInt(long value)
	{
		putInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, value);
	}
	
	/**
	 * Any nonzero stored value reads as true. SetSettingValueAsBool writes 1 or 0, so a stored
	 * true reads back as 1.
	 */
	public boolean IsSettingValueAsBool()
	{
		return (getInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR) != 0);
	}
	
	public void SetSettingValueAsBool(boolean value)
	{
		putInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, (value ? 1 : 0));
	}
	
	public double GetSettingValueAsFloat()
	{
		return getDoubleAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
	}
	
	public void SetSettingValueAsFloat(double value)
	{
		putDoubleAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, value);
	}
	
	static public String RESCAN_LIBRARY_ID_WCHAR = "rescan_library";
	static public long RESCAN_LIBRARY_ID_UDID = 1;
	
	public RCSetting(long objectId, RCUserSectionDataManager dsm) {
		// A null manager passes a null data context to the superclass instead of throwing on the
		// dereference.
		super(objectId, TableName(), (dsm == null ? null : dsm.GetManagedDataContext()));
	}
	
	@Override
	public TextString GetTableName() {
		return mTableModel.GetTableName();
	}
	
	public static TextString TableName() {
		return RCSetting.TableModel().GetTableName();
	}
	
	public static TableModel TableModel() {
		// The model is built on the first call only, and later calls return the same model with
		// its two columns already added.
		if( mTableModel == null ) {
			mTableModel = new TableModel(RC_SETTINGS_TABLE_NAME_WCHAR, true);
			
			SqlColumnDefinition colId = new SqlColumnDefinition();
			colId.columnName = RC_SETTINGS_ID_TYPE_COL_WCHAR;
			colId.dataType = 1;
			colId.notNull = false;
			colId.autoIncrement = true;
			colId.primaryKey = true;
			
			SqlColumnDefinition colVal = new SqlColumnDefinition();
			colVal.columnName = RC_SETTINGS_VALUE_TYPE_COL_WCHAR;
			colVal.dataType = 1;
			colVal.notNull = true;
			colVal.autoIncrement = false;
			
			mTableModel.addColumn(colId);
			mTableModel.addColumn(colVal);
		}
		
		return mTableModel;
	}
}
