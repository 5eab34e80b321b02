/*
 * Owns a native sqlite3 value handle, frees it when the object is finalized, and then resets the
 * handle to 0.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class SqliteValueHandle extends OTBaseObject {
    public long handle;

    @Override
    public final void finalize() {
        Sqlite3.sqlite3_value_free(this.handle);
        this.handle = 0L;
    }
}
