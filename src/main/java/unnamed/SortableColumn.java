/*
 * Describes a column's sort settings and maps a table name to the sort column that applies to it,
 * with helpers that derive index names from the sort column names.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public class SortableColumn extends OTBaseObject {
    public String alternateColumn;
    public String alternateSortColumnName;
    public String columnName;
    public String sortColumnName;
    public String sourceColumn;
    public boolean sortEnabled;
    public boolean hasSortIndex;
    public boolean hasMappingTable;
    public boolean leftKeyIsId;
    public boolean rightKeyIsId;

    public SortableColumn() {
        this.columnName = null;
        this.sourceColumn = null;
        this.sortColumnName = null;
        this.alternateColumn = null;
        this.alternateSortColumnName = null;
        this.sortEnabled = false;
        this.hasSortIndex = false;
        this.hasMappingTable = false;
        this.leftKeyIsId = false;
        this.rightKeyIsId = false;
    }

    public final String getSortIndexName() {
        // For sortColumnName "title" this returns "title_sort_index"; without a sort index it
        // returns null.
        return this.hasSortIndex ? String.format("%1$s_sort_index", new Object[]{this.sortColumnName}) : null;
    }

    /**
     * Checks sourceColumn first, so a name that matches both columns gets sortColumnName. A null
     * TextString, a null value or no match returns null. Reference equality is tried before
     * StringUtils.equals.
     */
    public final String getSortColumnFor(TextString textString) {
        if (textString == null) {
            return null;
        }
        String str = textString.value;
        if (str != null) {
            String str2 = this.sourceColumn;
            if (str == str2 || StringUtils.equals(str, str2)) {
                return this.sortColumnName;
            }
            String str3 = this.alternateColumn;
            if (str == str3 || StringUtils.equals(str, str3)) {
                return this.alternateSortColumnName;
            }
        }
        return null;
    }

    /** getSortColumnFor under the other names its callers use. */
    public final String columnName(TextString tableName) {
        return getSortColumnFor(tableName);
    }

    public final String getColumnFor(TextString tableName) {
        return getSortColumnFor(tableName);
    }

    public final String columnFor(TextString tableName) {
        return getSortColumnFor(tableName);
    }

    public final String getAlternateSortIndexName() {
        // Built from alternateSortColumnName and returned only when sortEnabled is set.
        return this.sortEnabled ? String.format("%1$s_sort_index", new Object[]{this.alternateSortColumnName}) : null;
    }
}
