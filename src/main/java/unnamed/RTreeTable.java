/*
 * Table model that renders a SQLite rtree virtual table: rowid first, then each start/end pair
 * from rtreeColumns, then every regular column as an auxiliary column marked with a plus sign.
 */
package unnamed;

import java.util.ArrayList;

public final class RTreeTable extends TableModel {
    public final ItemList rtreeColumns = new ItemList(KeyValue.class);

    public RTreeTable(String name) {
        super(name, true);
    }

    public final void addStartEndColumns() {
        // Each call appends another pair with the same start and end names.
        KeyValue keyValue = new KeyValue();
        keyValue.key = "start";
        keyValue.value = "end";
        this.rtreeColumns.add(keyValue);
    }

    public final String buildCreateRTreeSql() {
        // Example: table spans with one pair and a column ref gives CREATE VIRTUAL TABLE IF NOT
        // EXISTS spans USING rtree(rowid, start, end, +ref), with no trailing semicolon.
        MutableOTString format = MutableOTString.format("CREATE VIRTUAL TABLE IF NOT EXISTS %1$s USING rtree(rowid", this.tableName);
        ArrayList items = this.rtreeColumns.items;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            KeyValue next = (KeyValue) items.get(i);
            format.appendFormatted(", %1$s, %2$s", next.key, next.value);
        }
        // Remaining columns are auxiliary rtree columns.
        for (int i = 0; i < this.columns.items.size(); i++) {
            format.appendFormatted(", +%1$s", ((SqlColumnDefinition) this.columns.get(i)).columnName);
        }
        format.appendString(")");
        return format.buffer.toString();
    }
}
