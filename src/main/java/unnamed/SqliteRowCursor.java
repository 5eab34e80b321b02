/*
 * Wraps one SqliteStatement as a row cursor: stepping moves between rows, and each read pulls a
 * column of the current row through the Sqlite3 bindings. Column counts and names come from two
 * LazyValue sources that must be set before use. readLong and readString read directly when the
 * live column type already matches; otherwise they go through readColumn, which builds a
 * VariantValue. After Dispose the statement field is null, so readLong gives 0L and readString,
 * readColumn and readRow give null.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class SqliteRowCursor extends DisposableBase implements RowCursor {
    public SqliteStatement statement;
    public SqliteDatabase valueCache;
    /**
     * Set only in Dispose, whose first check returns at once when it is already true, so the
     * statement and callback are released at most once.
     */
    public boolean disposed;
    public VoidAction disposeCallback;
    /**
     * getColumnCount casts its value to int, so it must yield an Integer; isValidColumn,
     * getColumnType and getColumnIndex all take their bound from it.
     */
    public LazyValue columnCountSource;
    /**
     * Must yield an ObjectArray holding a name for every result column, in column order;
     * readColumn copies entry n into each VariantValue's defaultText, and a shorter array makes
     * that lookup fail.
     */
    public LazyValue columnNameSource;
    public ObjectArray columnNameTable;

    public final boolean isValidColumn(final int n) {
        return n >= 0 && n < this.getColumnCount();
    }

    /**
     * With b false, the statement is dropped without its own Dispose being called and the callback
     * does not run. Either way the cursor ends up marked disposed.
     */
    @Override
    public final void Dispose(final boolean b) {
        if (this.disposed) {
            return;
        }
        if (b) {
            if (this.statement != null) {
                this.statement.Dispose();
            }
            if (this.disposeCallback != null) {
                this.disposeCallback.invoke();
            }
        }
        this.statement = null;
        this.disposed = true;
    }

    public final long readLong(final int n) {
        // Integer columns are read straight from the statement. Any other type, SQL NULL included,
        // goes through readColumn and asLong, and a column that does not exist gives 0L.
        if (this.getColumnType(n) == Sqlite3.SQLITE_INTEGER) {
            return Sqlite3.sqlite3_column_int64(this.statement.handle, n);
        }
        final VariantValue column = this.readColumn(n);
        if (column == null) {
            return 0L;
        }
        return column.asLong();
    }

    public final TextString readString(final int n) {
        if (this.getColumnType(n) == Sqlite3.SQLITE_TEXT) {
            final String text = Sqlite3.sqlite3_column_text16(this.statement.handle, n);
            return new TextString(text);
        }
        final VariantValue column = this.readColumn(n);
        String str;
        if (column == null) {
            str = null;
        } else {
            str = column.asString();
        }
        // A null from readColumn or from asString gives a null result, not an empty TextString.
        if (str == null) {
            return null;
        }
        return new TextString(str);
    }

    public final VariantValue readColumn(final int n) {
        // A disposed cursor, a negative index, or an index at or past the statement's own column
        // count gives null; for example, n = 3 on a three-column result.
        if (this.statement == null || n < 0) {
            return null;
        }
        if (Sqlite3.sqlite3_column_count(this.statement.handle) <= n) {
            return null;
        }
        final VariantValue variantValue = new VariantValue();
        variantValue.defaultText = (String) ((ObjectArray) this.columnNameSource.getValue()).elements[(int) (long) n];
        final int columnType = Sqlite3.sqlite3_column_type(this.statement.handle, n);
        // Each SQLite storage type goes to its own VariantValue setter; any other type code leaves
        // the value as its constructor made it.
        if (columnType != Sqlite3.SQLITE_INTEGER) {
            if (columnType != Sqlite3.SQLITE_FLOAT) {
                if (columnType != Sqlite3.SQLITE_TEXT) {
                    if (columnType != Sqlite3.SQLITE_BLOB) {
                        if (columnType == Sqlite3.SQLITE_NULL) {
                            variantValue.setNull();
                        }
                    } else {
                        final SqliteStatement statement = this.statement;
                        final byte[] blobBytes = Sqlite3.sqlite3_column_blob(statement.handle, n);
                        ByteArrayBuffer byteArrayBuffer;
                        if (blobBytes == null) {
                            byteArrayBuffer = null;
                        } else {
                            byteArrayBuffer = new ByteArrayBuffer(blobBytes, Sqlite3.sqlite3_column_bytes(statement.handle, n), true);
                        }
                        if (byteArrayBuffer == null) {
                            variantValue.setNull();
                        } else {
                            final ByteBuffer2 byteBuffer2 = new ByteBuffer2(byteArrayBuffer.data, byteArrayBuffer.Length());
                            // The buffer is a new object, so it never equals the stored blobValue
                            // and this branch always runs, setting type 4 and resetting the cached
                            // number and text fields.
                            if (byteBuffer2 != variantValue.blobValue) {
                                variantValue.valueType = 4;
                                variantValue.blobValue = byteBuffer2;
                                variantValue.doubleValue = 0.0;
                                variantValue.doubleCached = false;
                                variantValue.longValue = 0L;
                                variantValue.longCached = false;
                                variantValue.text = null;
                                variantValue.textCached = false;
                            }
                        }
                    }
                } else {
                    variantValue.setString(Sqlite3.sqlite3_column_text16(this.statement.handle, n));
                }
            } else {
                variantValue.setDouble(Sqlite3.sqlite3_column_double(this.statement.handle, n));
            }
        } else {
            variantValue.setLong(Sqlite3.sqlite3_column_int64(this.statement.handle, n));
        }
        return variantValue;
    }

    public final ItemIndex readRow() {
        if (this.statement == null) {
            return null;
        }
        final int columnCount = Sqlite3.sqlite3_column_count(this.statement.handle);
        final ItemIndex itemIndex = new ItemIndex(0);
        itemIndex.keys = new ItemList(String.class, columnCount);
        itemIndex.cache = new KeyedStore(columnCount);
        for (int i = 0; i < columnCount; ++i) {
            final VariantValue column = this.readColumn(i);
            // The statement is non-null and i stays below its own column count, so readColumn
            // cannot return null here.
            final String defaultText = column.defaultText;
            itemIndex.keys.add(defaultText);
            itemIndex.cache.putValue(defaultText, column);
        }
        return itemIndex;
    }

    /**
     * A failed reset returns false without stepping; after a successful reset, the step alone
     * decides the result.
     */
    public final boolean isReadable() {
        return this.isStatementValid() && this.hasRow();
    }

    public final boolean isStatementValid() {
        return this.statement != null && this.statement.reset();
    }

    public final int getColumnType(final int n) {
        if (this.statement == null || n < 0 || n >= this.getColumnCount()) {
            // 0 matches none of the SQLite type codes 1 to 5, so for a bad index or a disposed
            // cursor, readLong and readString fall through to readColumn.
            return 0;
        }
        return Sqlite3.sqlite3_column_type(this.statement.handle, n);
    }

    public final int getColumnCount() {
        return (int)this.columnCountSource.getValue();
    }

    public final boolean hasRow() {
        // Each call advances one row, so testing for a row with it also consumes that row.
        return this.statement != null && this.statement.step();
    }

    /** The index of the result column of that name (case ignored); -1 when there is none. */
    public final int getColumnIndex(final String name) {
        for (int i = 0; i < getColumnCount(); i++) {
            if (name.equalsIgnoreCase(Sqlite3.sqlite3_column_name16(this.statement.handle, i))) {
                return i;
            }
        }
        return -1;
    }

    /** Steps to the next row (the first on a fresh cursor); false when there is none. */
    public final boolean moveToNext() { return hasRow(); }

    public final boolean MoveNext() { return hasRow(); }

    /** Goes back to the first row; false when there is none. */
    public final boolean moveToFirst() { return isReadable(); }

    /**
     * getLong and GetLong both use readLong, so non-integer columns are converted through
     * VariantValue.
     */
    public final long getLong(final int n) { return readLong(n); }

    /** True when column n of the current row holds a value (its type is not 5, SQLITE_NULL). */
    public final boolean hasValue(final int n) { return getColumnType(n) != Sqlite3.SQLITE_NULL; }

    public final long GetLong(final int n) { return readLong(n); }

    public final SqliteStatementBinder getConnection() {
        if (this.statement != null) {
            return this.statement.cursor;
        }
        return null;
    }
}
