/*
 * Maps one key/value row of the settings table: a setting identifier plus one value column. The
 * accessors read and write that column as a string, integer, double or boolean. Because every
 * value accessor shares the single column, writing it in one form replaces whatever was stored in
 * another. The table model is built lazily, and the constructor reads its name.
 */
package core.otRelatedContent.config;

import unnamed.ComposeHelpers;
import unnamed.LazyValue;
import unnamed.ManagedObject;
import unnamed.MultiCallback;
import unnamed.TableModel;
import unnamed.TextString;

public class  RCSetting extends ManagedObject {
    public static final String RC_SETTINGS_TABLE_NAME_WCHAR = "study_guide_settings";

    public static final String RC_SETTINGS_ID_TYPE_COL_WCHAR = "setting_identifier";
    public static final String RC_SETTINGS_VALUE_TYPE_COL_WCHAR = "setting_value";

    public static final String RESCAN_LIBRARY_ID_WCHAR = "rescan_library";

    public static final long RESCAN_LIBRARY_ID_UDID = 1L;

    public static TableModel createSettingTableDefinition()

    {
        return buildTableDefinition();
    }

    public static TableModel TableModel() {
        return (TableModel) sTableModel.getValue();
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    private static TableModel buildTableDefinition() {
        // Configures the table with the identifier column, then adds the one value column that
        // every value accessor uses.
        TableModel schema = ComposeHelpers.createConfiguredNode(
                RC_SETTINGS_TABLE_NAME_WCHAR,
                1,
                RC_SETTINGS_ID_TYPE_COL_WCHAR,
                true, 7);

        schema.addColumn(1, 0, RC_SETTINGS_VALUE_TYPE_COL_WCHAR);

        return schema;
    }

    public static LazyValue sTableModel = new LazyValue(new MultiCallback(14));

    public RCSetting(long record_id, RCUserQueryProvider user_query_provider)

    {
        // A null query provider passes a null data context to ManagedObject.
        super(record_id, TableName(), user_query_provider != null ? user_query_provider.GetManagedDataContext() : null);
    }

    /**
     * Wraps the key in a TextString and stores it through the TextString overload.
     */
    public void SetSettingIdentifier(String key) {
        SetSettingIdentifier(new TextString(key));
    }

    public void SetSettingValueAsString(String setting_value) {
        SetSettingValueAsString(new TextString(setting_value));
    }

    public TextString GetSettingIdentifier() {
        return getStringAtColumnNamed(RC_SETTINGS_ID_TYPE_COL_WCHAR);
    }

    public double GetSettingValueAsFloat() {
        return getDoubleAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
    }

    public long GetSettingValueAsInt() {
        return getInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
    }

    public TextString GetSettingValueAsString() {
        return getStringAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR);
    }

    @Override
    public TextString GetTableName() {
        return TableModel().GetTableName();
    }

    /**
     * Reads the value as an integer, so any nonzero stored number counts as true;
     * SetSettingValueAsBool writes 1 or 0.
     */
    public boolean IsSettingValueAsBool() {
        return (getInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR) != 0);
    }

    public void SetSettingIdentifier(TextString key) {
        putStringAtColumnNamed(RC_SETTINGS_ID_TYPE_COL_WCHAR, key);
    }

    public void SetSettingValueAsBool(boolean setting_value) {
        putInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, setting_value ? 1L : 0L);
    }

    public void SetSettingValueAsFloat(double setting_value) {
        putDoubleAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, setting_value);
    }

    public void SetSettingValueAsInt(long setting_value) {
        putInt64AtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, setting_value);
    }

    public void SetSettingValueAsString(TextString setting_value) {
        putStringAtColumnNamed(RC_SETTINGS_VALUE_TYPE_COL_WCHAR, setting_value);
    }
}
