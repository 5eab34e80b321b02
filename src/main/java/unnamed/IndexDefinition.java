/*
 * Describes one SQL index and renders its CREATE statement, naming the index after the table and
 * its columns and adding an optional WHERE filter.
 */
package unnamed;

public final class IndexDefinition extends OTBaseObject {
    public final ObjectArray columns;
    public final String whereClause;
    public final String tableName;
    /** A unique key (TableModel.addUniqueKey): CREATE UNIQUE INDEX. */
    public boolean unique;

    public IndexDefinition(String tableName, String whereClause, String... columnNames) {
        // Columns keep the order given, which sets both the key order and the index name.
        this.columns = new ObjectArray(String.class, columnNames, columnNames.length, false);
        this.whereClause = whereClause;
        this.tableName = tableName;
    }

    public final String buildSql() {
        Object[] sqlArgs = new Object[3];
        Object[] indexNameArgs = new Object[2];
        ObjectArray objectArray = this.columns;
        indexNameArgs[1] = TextString.joinWith("_", objectArray);
        String table = this.tableName;
        indexNameArgs[0] = table;
        // Example: table notes with columns book and pos gives notes_on_book_pos_index and CREATE
        // INDEX IF NOT EXISTS notes_on_book_pos_index ON notes (book,pos);
        sqlArgs[0] = String.format("%1$s_on_%2$s_index", indexNameArgs);
        sqlArgs[1] = table;
        sqlArgs[2] = TextString.joinWith(",", objectArray);
        MutableOTString format = MutableOTString.format(this.unique ? "CREATE UNIQUE INDEX IF NOT EXISTS %1$s ON %2$s (%3$s)" : "CREATE INDEX IF NOT EXISTS %1$s ON %2$s (%3$s)", sqlArgs);
        String where = this.whereClause;
        // A null clause indexes every row; a non-null one makes SQLite build a partial index over
        // only matching rows.
        if (where != null) {
            format.appendFormatted(" WHERE %1$s", where);
        }
        format.appendString(";");
        return format.buffer.toString();
    }
}
