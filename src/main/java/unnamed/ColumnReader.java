/*
 * Reads the first column of a SQLite result through a cursor. When the cursor yields nothing
 * usable, it falls back to a value that the extractor pulls from a lazily loaded container's
 * store. The mode picks the result shape: 0 gives a long, 1 a string, and any other value a list
 * of strings.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class ColumnReader implements Invoker4 {

    public final int mode;
    public final MetadataStore owner;
    public final Transform extractor;

    public ColumnReader(MetadataStore owner, Transform extractor, int i) {
        this.mode = i;
        this.owner = owner;
        this.extractor = extractor;
    }

    @Override
    public final Object invoke_4(Object dbAccessObj, Object rowCursorObj) {
        int mode = this.mode;
        DatabaseAccess dbAccess = (DatabaseAccess) dbAccessObj;
        RowCursor rowCursor = (RowCursor) rowCursorObj;

        switch (mode) {
            case 0: {
                // A null cursor, or a cursor with no first row, goes straight to the fallback
                // below.
                SqliteStatement stmt = rowCursor != null ? (SqliteStatement) rowCursor : null;
                if (stmt != null && stmt.step()) {
                    return Sqlite3.sqlite3_column_int64(stmt.handle, 0);
                }
                // The fallback forces owner.fallback and hands its store, if any, to the
                // extractor; with no container or no store the result is 0L.
                PublicationContainer container = (PublicationContainer) ((LazyValue) this.owner.fallback).getValue();
                MetadataStore store = container != null ? container.store : null;
                return store != null ? ((Long) this.extractor.invoke(store)).longValue() : 0L;
            }
            case 1: {
                SqliteStatement stmt = rowCursor != null ? (SqliteStatement) rowCursor : null;
                if (stmt != null && stmt.step()) {
                    String str = Sqlite3.sqlite3_column_text16(stmt.handle, 0);
                    // A NULL text value is not returned; it drops through to the fallback just
                    // like an empty result.
                    if (str != null) return str;
                }
                PublicationContainer container = (PublicationContainer) ((LazyValue) this.owner.fallback).getValue();
                MetadataStore store = container != null ? container.store : null;
                return store != null ? (String) this.extractor.invoke(store) : null;
            }
            default: {
                SqliteStatement stmt = rowCursor != null ? (SqliteStatement) rowCursor : null;
                if (stmt != null && stmt.step()) {
                    ItemList list = new ItemList(String.class);
                    // The step() above has already positioned on row one, so the do-while reads it
                    // before stepping again; three rows give a three-element list.
                    do {
                        list.add(Sqlite3.sqlite3_column_text16(stmt.handle, 0));
                    } while (stmt.step());
                    return OTBaseObject.asType(list, ObjectList.class);
                }
                PublicationContainer container = (PublicationContainer) ((LazyValue) this.owner.fallback).getValue();
                MetadataStore store = container != null ? container.store : null;
                return store != null ? (ObjectList) this.extractor.invoke(store) : null;
            }
        }
    }
}
