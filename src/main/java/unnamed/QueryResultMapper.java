/*
 * Callback adapter over an EpubItemLookup. invoke_2 loads license data from the owner's
 * bookSource. invoke_4 either resolves one id through the owner's context (modes 0 and 1) or
 * drains a SQLite cursor into a collection (mode 3 and every other mode).
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.exception.otException;

public final class QueryResultMapper implements Invoker4, ObjectAction {
    public final int mode;
    public final EpubItemLookup owner;

    public QueryResultMapper(EpubItemLookup epubItemLookup, int mode) {
        this.mode = mode;
        this.owner = epubItemLookup;
    }

    @Override
    public Object invoke_2() {
        SettingsBase settings = this.owner.bookSource;
        if (settings == null) {
            return null;
        }
        try {
            // An otException is swallowed and becomes null, so callers cannot tell a failed load
            // from a missing bookSource.
            return LicenseLookup.load(settings);
        } catch (otException ignored) {
            return null;
        }
    }

    @Override
    public Object invoke_4(Object arg1, Object arg2) {
        // Mode 2 has no case of its own and, like any unlisted mode, takes the default branch.
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 read only arg1, which must be a Long, and ignore arg2.
                return this.owner.context.getFrame((Long) arg1);
            case 1:
                return this.owner.context.getRange((Long) arg1);
            case 3: {
                RowCursor cursor = (RowCursor) arg2;
                final KeyedStore items = new KeyedStore(ManifestItemRecord.class);
                // A null cursor yields an empty store instead of an exception.
                if (cursor != null)
                    while (((SqliteStatement) cursor).step()) {
                        long id = Sqlite3.sqlite3_column_int64(((SqliteStatement) cursor).handle, 0);
                        // Column 1 (text) becomes the key and column 0 (an integer id) is resolved
                        // to the frame stored under it.
                        items.putValue(Sqlite3.sqlite3_column_text16(((SqliteStatement) cursor).handle, 1), this.owner.context.getFrame(id));
                    }
                return items;
            }
            default: {
                RowCursor cursor = (RowCursor) arg2;
                final ItemList itemList = new ItemList(VersionedItem.class);
                if (cursor != null)
                    while (((SqliteStatement) cursor).step()) {
                        long id = Sqlite3.sqlite3_column_int64(((SqliteStatement) cursor).handle, 0);
                        itemList.add(this.owner.context.getRange(id));
                    }
                // Ranges are collected in cursor order and returned as a typed array; a null
                // cursor gives an empty one.
                return itemList.toTypedArray();
            }
        }
    }
}
