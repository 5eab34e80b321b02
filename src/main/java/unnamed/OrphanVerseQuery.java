/*
 * Provides two database callbacks for a VerseChooserDataSource. One builds and runs a query for
 * the total FileSize of Tracks rows that no Verses row references. The other turns a result cursor
 * into AudioTrack2 objects.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class OrphanVerseQuery implements Invoker4, ObjectAction {
    public final VerseChooserDataSource database;

    public OrphanVerseQuery(VerseChooserDataSource database) {
        this.database = database;
    }

    /**
     * Only the second argument is used. Each row's first column is read as a 64-bit id and becomes
     * an AudioTrack2 bound to the data source's context, and a null cursor yields an empty array.
     */
    @Override
    public Object invoke_4(Object p0, Object p1) {
        RowCursor stmt = (RowCursor)p1;
        ItemList itemList = new ItemList(AudioTrack2.class);
        if (stmt == null) {
            return itemList.toTypedArray();
        }
        SqliteStatement sqliteStatement = (SqliteStatement)stmt;
        while (sqliteStatement.step()) {
            long value = Sqlite3.sqlite3_column_int64(sqliteStatement.handle, 0);
            AudioTrack2 track = new AudioTrack2(value, this.database.context);
            itemList.add(track);
        }
        return itemList.toTypedArray();
    }

    @Override
    public Object invoke_2() {
        VerseChooserDataSource verseChooserDataSource = this.database;
        Object[] objectArray = new Object[4];
        NotificationTableRegistry obj2 = ProductModel.DataModel();
        // Referenced so both table definitions are initialized before the relation lookup.
        LazyValue lazyValue = AudioTrack2.tableInfo;
        LazyValue lazyValue2 = ColumnSet.tableInfo;
        // The join column comes from the Tracks–Verses relation; format slots are 1 Tracks, 2
        // Verses, 3 that column, 4 FileSize. If the column were named TrackId, the query would
        // read SELECT SUM(Tracks.FileSize) FROM Tracks LEFT JOIN Verses on Tracks.Id =
        // Verses.TrackId WHERE Verses.TrackId IS NULL.
        SortableColumn tableRegistry = obj2.findRelationByNames("Tracks", "Verses");
        objectArray[0] = "Tracks";
        objectArray[1] = "Verses";
        objectArray[2] = tableRegistry.getSortColumnFor(new TextString("Tracks"));
        objectArray[3] = "FileSize";
        String format = String.format("        SELECT SUM(%1$s.%4$s)         FROM %1$s LEFT JOIN %2$s on %1$s.Id = %2$s.%3$s         WHERE  %2$s.%3$s IS NULL     ", objectArray);
        return (Long)verseChooserDataSource.context.Query(format, SqliteDataContext.ScalarInt64);
    }
}
