package unnamed;

import core.otData.sql.Sqlite3;

/**
 * Turns dict_words row ids into DictWordEntry records of the repository's book. Kind 0 maps one
 * id (GetEntities), kind 1 the first row of a query (null when none), kinds 2 and 3 every row of a
 * query, in row order.
 */
public final class DictionaryRowMapper implements Invoker4 {
    public final DictionaryWordRepository repository;
    public final int kind;

    public DictionaryRowMapper(DictionaryWordRepository repository, int kind) {
        this.repository = repository;
        this.kind = kind;
    }

    @Override
    public final Object invoke_4(Object context, Object arg) {
        TrackTimeline manager = this.repository.manager;
        switch (this.kind) {
            case 0:
                return new DictWordEntry((Long) arg, manager);
            case 1: {
                SqliteStatement rows = (SqliteStatement) arg;
                if (rows == null || !rows.step()) {
                    return null;
                }
                return new DictWordEntry(Sqlite3.sqlite3_column_int64(rows.handle, 0), manager);
            }
            default: {
                SqliteStatement rows = (SqliteStatement) arg;
                ItemList entries = new ItemList(DictWordEntry.class);
                while (rows != null && rows.step()) {
                    entries.add(new DictWordEntry(Sqlite3.sqlite3_column_int64(rows.handle, 0), manager));
                }
                return entries.toTypedArray();
            }
        }
    }
}
