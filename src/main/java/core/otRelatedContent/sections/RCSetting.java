package core.otRelatedContent.sections;

import unnamed.it;
import unnamed.iz;
import unnamed.jb;
import unnamed.TextString;

/**
 * Row of the study_guide_settings table: one setting_identifier paired with one setting_value,
 * which the accessors below read as a string, integer, bool or double.
 */
public class RCSetting extends it
{
	public static iz mTableModel;
	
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
	
	/**
	 * All typed accessors share the setting_value column, so a setting holds a single value,
	 * whichever setter wrote it last.
	 */
	public long GetSettingValueAsInt()
	{
		return getInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
	}
	
	public void SetSettingValueAsInt(long value)
	{
		putInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, value);
	}
	
	public boolean IsSettingValueAsBool()
	{
		// Any nonzero stored integer reads as true, though SetSettingValueAsBool only ever writes
		// 1 or 0.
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
		// A null manager gives the base a null data context.
		super(objectId, TableName(), (dsm == null ? null : dsm.GetManagedDataContext()));
	}
	
	@Override
	public TextString GetTableName() {
		// Reads mTableModel directly; the constructor's TableName() call has already built it.
		return mTableModel.a_4();
	}
	
	public static TextString TableName() {
		return RCSetting.TableModel().a_4();
	}
	
	/**
	 * Built on the first call and then reused. The identifier column is added before the value
	 * column.
	 */
	public static iz TableModel() {
		if( mTableModel == null ) {
			mTableModel = new iz(RC_SETTINGS_TABLE_NAME_WCHAR);
			
			jb colId = new jb();
			colId.a_16 = RC_SETTINGS_ID_TYPE_COL_WCHAR;
			colId.a_5 = 1;
			colId.a_4 = false;
			colId.b = true;
			colId.c = true;
			
			jb colVal = new jb();
			colVal.a_16 = RC_SETTINGS_VALUE_TYPE_COL_WCHAR;
			colVal.a_5 = 1;
			colVal.a_4 = true;
			colVal.b = false;
			
			mTableModel.a(colId);
			mTableModel.a(colVal);
		}
		
		return mTableModel;
	}
}
