/*
 * Assembles a SELECT statement from a table name or a caller's base text, a WHERE clause with
 * bound values, ORDER BY columns and a LIMIT. Setters change the parts, buildSql joins them into
 * text and ToOTString returns that text. The copy constructor duplicates the where clause, order
 * list and parameters so a copy can change without touching its source.
 */
package unnamed;

public class QueryBuilder extends OTBaseObject {
    /**
     * Guards orderByColumns, which setOrderBy refills and buildSql reads.
     */
    public final Object lock = new Object();
    public String tableName;
    public WhereClauseBuilder whereClause;
    public ItemList orderByColumns;
    /**
     * -1 means no LIMIT clause.
     */
    public int limit;
    /**
     * When set, used as the base text in place of SELECT rowid FROM tableName.
     */
    public TextString filter;
    public int offset;
    public int flags;
    public ValueArray parameters;

    public QueryBuilder() {
        this((String) null);
    }

    public QueryBuilder(String tableName) {
        this.tableName = tableName;
        this.whereClause = null;
        this.orderByColumns = new ItemList(String.class);
        this.limit = -1;
        this.filter = null;
        this.offset = 0;
        this.flags = 0;
        this.parameters = null;
    }

    public QueryBuilder(QueryBuilder other) {
        this.limit = other.limit;
        this.offset = other.offset;
        this.flags = other.flags;
        this.tableName = other.tableName;
        this.filter = other.filter;
        WhereClauseBuilder otherWhere = other.whereClause;
        if (otherWhere != null) {
            WhereClauseBuilder clause = new WhereClauseBuilder();
            // Builds a separate WhereClauseBuilder from the source's query text and a copy of its
            // params, so editing one clause leaves the other alone.
            clause.query.setFromBuffer(otherWhere.query);
            clause.params = null;
            clause.params = otherWhere.params.copy();
            clause.paramCount = otherWhere.paramCount;
            this.whereClause = clause;
        }
        ItemList orderBy = other.orderByColumns;
        if (orderBy != null) {
            ObjectArray array;
            // Holds the source's lock while snapshotting, since setOrderBy on the source clears
            // and refills the list under that lock.
            synchronized (other.lock) {
                array = orderBy.toTypedArray();
            }
            this.orderByColumns = new ItemList(String.class, (String[]) array.elements, 0);
        }
        ValueArray params = other.parameters;
        if (params != null) {
            this.parameters = params.copy();
        }
    }

    public QueryBuilder(TextString tableName) {
        this(tableName.value);
    }

    /**
     * Builds the SQL text from the filter or table name, the where clause,
     * the order-by columns and the limit.
     */
    public final TextString buildSql() {
        // Example: table notes, where text a = ?, order columns x, null, y and limit 10 give
        // SELECT rowid FROM notes WHERE a = ? ORDER BY x, y LIMIT 10.
        MutableOTString sqlString = null;

        if (this.filter != null) {
            sqlString = new MutableOTString(this.filter);
        } else if (this.tableName != null) {
            sqlString = new MutableOTString(2048);
            sqlString.appendString("SELECT rowid FROM ");
            sqlString.appendString(this.tableName);
        }

        if (sqlString != null) {
            if (this.whereClause != null) {
                sqlString.appendString(" WHERE ");
                MutableOTString whereString = this.whereClause.query;
                sqlString.appendOTString(new TextString(whereString));
            }

            synchronized (this.lock) {
                if (this.orderByColumns.items.size() > 0) {
                    sqlString.appendString(" ORDER BY ");
                    // Counts written columns so a skipped null never leaves a stray comma.
                    int actualIndex = 0;
                    for (Object o : this.orderByColumns.items) {
                        String orderByCol = (String) o;
                        if (orderByCol == null) {
                            continue;
                        }
                        if (actualIndex > 0) {
                            sqlString.appendString(", ");
                        }
                        sqlString.appendString(orderByCol);
                        actualIndex++;
                    }
                }
            }

            if (this.limit != -1) {
                sqlString.appendString(" LIMIT ");
                sqlString.appendInt(this.limit);
            }
        }

        if (sqlString != null) {
            return new TextString(sqlString);
        }
        // With neither filter nor table name there is no statement.
        return null;
    }

    public final void setWhereClause(String queryString, ValueArray params) {
        TextString text = new TextString(queryString);
        this.whereClause = null;
        this.whereClause = new WhereClauseBuilder(text, params);
    }

    public final void setFilterString(String filter, ValueArray params) {
        setFilter(new TextString(filter), params);
    }

    /**
     * Replaces both the base text and its parameters; passing null for either clears it.
     */
    public final void setFilter(TextString filter, ValueArray params) {
        if (this.filter != filter) {
            this.filter = filter;
        }
        if (this.parameters != params) {
            this.parameters = params;
        }
    }

    public final void setOrderBy(String... columns) {
        synchronized (this.lock) {
            // Replaces the whole list; calling with no columns removes the ORDER BY clause.
            this.orderByColumns.Clear();
            for (String column : columns) {
                this.orderByColumns.add(column);
            }
        }
    }

    public final void setTableName(TextString tableName) {
        this.tableName = tableName == null ? null : tableName.value;
    }

    @Override
    public final TextString ToOTString() {
        return buildSql();
    }
}
