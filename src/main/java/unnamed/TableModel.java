package unnamed;

/**
 * The schema of one managed table: its columns (SqlColumnDefinition), indexes (IndexDefinition),
 * the join links to other tables (JoinTableLink) and the per-version setup and migration steps.
 * SqliteDataContext.InitTableModel turns it into CREATE TABLE / CREATE INDEX statements.
 *
 * Column flags: 1 makes the column UNIQUE, 2 makes it a key column (indexed), 4 makes it NOT NULL.
 */
public class TableModel extends OTBaseObject {
    public final TextString tableName;
    public final boolean syncable;
    public final JsonArray columns = new JsonArray();
    public final ItemList indexes = new ItemList(IndexDefinition.class);
    public final JsonArray joins = new JsonArray();
    public final ItemList dependents = new ItemList(TableModel.class);
    /** Setup steps by schema version (registerCallback and its other names). */
    public final KeyedStore versionHandlers = new KeyedStore(Object.class);
    /** Migration steps by schema version. */
    public final KeyedStore migrations = new KeyedStore(Object.class);
    public int columnOption;
    public int indexFlag;

    public TableModel(String tableName, boolean syncable) {
        this.tableName = new TextString(tableName);
        this.syncable = syncable;
    }

    public TextString GetTableName() {
        return tableName;
    }

    // region Columns

    public final SqlColumnDefinition addColumn(SqlColumnDefinition column) {
        columns.addItem(column);
        return column;
    }

    public final SqlColumnDefinition AddColumn(SqlColumnDefinition column) {
        return addColumn(column);
    }

    public final SqlColumnDefinition addColumnDefinition(SqlColumnDefinition column) {
        return addColumn(column);
    }

    /** Adds the column and hands back a new definition for the next one. */
    public final SqlColumnDefinition appendColumn(SqlColumnDefinition column) {
        addColumn(column);
        return new SqlColumnDefinition();
    }

    public final SqlColumnDefinition addColumn(int dataType, int flags, String name) {
        SqlColumnDefinition column = new SqlColumnDefinition();
        column.columnName = name;
        column.dataType = dataType;
        // Flag 1 marks an indexed column, not a unique one: history events' productId and timestamp
        // and a lexeme's verse are shared by many rows.
        column.primaryKey = (flags & 3) != 0;
        // SqliteDataContext writes NOT NULL when notNull is false.
        column.notNull = (flags & 4) != 4;
        return addColumn(column);
    }

    public final SqlColumnDefinition addStringColumn(int dataType, int flags, String name) {
        return addColumn(dataType, flags, name);
    }

    public final SqlColumnDefinition addTypedColumn(int dataType, int flags, String name) {
        return addColumn(dataType, flags, name);
    }

    public final SqlColumnDefinition addEntry(int dataType, int flags, String name) {
        return addColumn(dataType, flags, name);
    }

    public final SqlColumnDefinition addWithDefault(int dataType, int flags, long defaultValue, String name) {
        SqlColumnDefinition column = addColumn(dataType, flags, name);
        column.SetLongValue(defaultValue);
        return column;
    }

    public final SqlColumnDefinition addLongColumn(int dataType, int flags, long defaultValue, String name) {
        return addWithDefault(dataType, flags, defaultValue, name);
    }

    public final SqlColumnDefinition addNumericColumnWithDefault(int dataType, int flags, long defaultValue, String name) {
        return addWithDefault(dataType, flags, defaultValue, name);
    }

    public final SqlColumnDefinition addColumnWithDefault(int dataType, int flags, long defaultValue, String name) {
        return addWithDefault(dataType, flags, defaultValue, name);
    }

    public final SqlColumnDefinition addColumnWithDefault(int dataType, int flags, Long defaultValue, String name) {
        SqlColumnDefinition column = addColumn(dataType, flags, name);
        if (defaultValue != null) {
            column.SetLongValue(defaultValue);
        }
        return column;
    }

    /** A text column with a default text: (type, name, default). */
    public final SqlColumnDefinition addColumnWithDefault(int dataType, String name, String defaultValue) {
        SqlColumnDefinition column = addColumn(dataType, 0, name);
        column.value = defaultValue == null ? null : new TextString(defaultValue);
        return column;
    }

    public final SqlColumnDefinition addTextColumn(int dataType, String name, String defaultValue) {
        return addColumnWithDefault(dataType, name, defaultValue);
    }

    /** A column whose default is an SQL expression, such as CURRENT_TIMESTAMP. */
    public final SqlColumnDefinition addColumnWithExpression(int dataType, String name, String expression) {
        SqlColumnDefinition column = addColumn(dataType, 0, name);
        column.defaultExpression = expression;
        return column;
    }

    /** An integer column holding 0 or 1. */
    public final SqlColumnDefinition addBooleanColumn(int flags, String name, boolean defaultValue) {
        return addWithDefault(2, flags, defaultValue ? 1L : 0L, name);
    }

    public final SqlColumnDefinition addBoolColumn(int flags, String name, boolean defaultValue) {
        return addBooleanColumn(flags, name, defaultValue);
    }

    public final SqlColumnDefinition addColumnWithFlag(int flags, String name, boolean defaultValue) {
        return addBooleanColumn(flags, name, defaultValue);
    }

    public final SqlColumnDefinition addDefaultColumn(int flags, String name, boolean defaultValue) {
        return addBooleanColumn(flags, name, defaultValue);
    }

    public final void setColumnOption(int option) {
        columnOption = option;
    }

    public final void setIndexFlag(int flag) {
        indexFlag = flag;
    }

    // endregion

    // region Indexes

    public final void addIndex(String... columnNames) {
        indexes.add(new IndexDefinition(tableName.value, null, columnNames));
    }

    /** A unique index over the columns, e.g. one row per (collection, component) pair. */
    public final void addUniqueKey(String... columnNames) {
        IndexDefinition index = new IndexDefinition(tableName.value, null, columnNames);
        index.unique = true;
        indexes.add(index);
    }

    public final void addIndexOn(String... columnNames) {
        addIndex(columnNames);
    }

    // endregion

    // region Links

    public final void addRelation(JoinTableLink link) {
        joins.addItem(link);
    }

    public final void addLink(JoinTableLink link) {
        addRelation(link);
    }

    public final void addJoin(JoinTableLink link) {
        addRelation(link);
    }

    public final void addRelationship(JoinTableLink link) {
        addRelation(link);
    }

    /**
     * A to-many link on both sides, kept in a join table, built as the pairs its callers wire by
     * hand: one link on each table, partners of each other. sorted gives each id column of the
     * join table a sort index. The two ints are kept in the links' counters (this side's, then
     * the other's), as the hand-built pairs do.
     */
    public final void linkWithFlags(TableModel other, int thisRule, boolean sorted, int otherRule) {
        JoinTableLink link = new JoinTableLink(this);
        JoinTableLink partner = new JoinTableLink(other);
        link.ready = true;
        partner.ready = true;
        link.table = other;
        partner.table = this;
        link.counter = thisRule;
        partner.counter = otherRule;
        link.dirty = sorted;
        partner.dirty = sorted;
        link.partner = partner;
        partner.partner = link;
        addRelation(link);
        other.addRelation(partner);
    }

    public final void addRelation(TableModel other, int thisRule, boolean sorted, int otherRule) {
        linkWithFlags(other, thisRule, sorted, otherRule);
    }

    public final void addJoin(TableModel other, int thisRule, boolean sorted, int otherRule) {
        linkWithFlags(other, thisRule, sorted, otherRule);
    }

    public final void addRelationship(TableModel other, int thisRule, boolean sorted, int otherRule) {
        linkWithFlags(other, thisRule, sorted, otherRule);
    }

    public final void addForeignKey(TableModel other, int thisRule, boolean sorted, int otherRule) {
        linkWithFlags(other, thisRule, sorted, otherRule);
    }

    /**
     * A to-one link from this table to target, whose rows each have many of this table's: this
     * table gets target's id column. The ints are kept in the links' counters (this side's, then
     * target's).
     */
    public final void linkTo(TableModel target, int thisRule, int targetRule) {
        JoinTableLink link = new JoinTableLink(this);
        JoinTableLink partner = new JoinTableLink(target);
        link.ready = false;
        partner.ready = true;
        link.table = target;
        partner.table = this;
        link.counter = thisRule;
        partner.counter = targetRule;
        link.partner = partner;
        partner.partner = link;
        addRelation(link);
        target.addRelation(partner);
    }

    public final void addLink(TableModel target, int thisRule, int targetRule) {
        linkTo(target, thisRule, targetRule);
    }

    /** A table this one refers to, created before it. */
    public final void addReference(TableModel table) {
        addDependent(table);
    }

    public final JsonArray getRelations() {
        return joins;
    }

    public final JsonArray getJoinLinks() {
        return joins;
    }

    public final JsonArray getLinks() {
        return joins;
    }

    /** A table that must be created before this one. */
    public final void addDependent(TableModel table) {
        dependents.add(table);
    }

    public final void addLinkedTable(TableModel table) {
        addDependent(table);
    }

    public final void addRelatedTable(TableModel table) {
        addDependent(table);
    }

    // endregion

    // region Versions

    public final void registerCallback(int version, Object handler) {
        versionHandlers.putValue(Integer.toString(version), handler);
        // The model describes the table as this build makes it, so the version's added columns
        // are in it (nothing else runs the handlers).
        if (handler instanceof ValueCallback2) {
            ((ValueCallback2) handler).invoke_3(this);
        }
    }

    public final void SetVersionHandler(int version, Object handler) {
        registerCallback(version, handler);
    }

    public final void setInitializer(int version, Object handler) {
        registerCallback(version, handler);
    }

    public final void registerSchema(int version, Object handler) {
        registerCallback(version, handler);
    }

    public final void setRowTransform(int version, Object handler) {
        registerCallback(version, handler);
    }

    public final void addMigration(int version, Object migration) {
        migrations.putValue(Integer.toString(version), migration);
        registerCallback(version, migration);
    }

    // endregion
}
