/*
 * Callback given a database handle and a statement cursor, or two strings for kind 4, that appends
 * mapped results to a list owned by the caller. Most kinds step the cursor to the end, read column
 * 0 as a 64-bit integer or UTF-16 text, and either add the value or wrap it in an object bound to
 * the same database; kinds 6 and 7 read only the first row. A null cursor adds nothing. The list
 * is only appended to, never cleared, so calling the mapper more than once with the same list
 * accumulates rows.
 */
package unnamed;

import core.otData.sql.Sqlite3;
import core.otRelatedContent.entity.RCEntityDatabase;

// Maps the rows of a query result into the result list; kind selects the row mapping
public final class SqliteRowMapper implements PairCallback {
    public final int kind;
    /**
     * Caller-supplied list that receives the mapped rows in cursor order.
     */
    public final ItemList results;

    public SqliteRowMapper(int i, ItemList itemList) {
        this.kind = i;
        this.results = itemList;
    }

    @Override
    public final void invoke(Object obj, Object obj2) {
        // For example, kind 2 with a cursor returning rows 5 and 9 appends 5 and then 9; a cursor
        // with no rows leaves the list unchanged.
        switch (this.kind) {
            case 0:
                DatabaseAccess it = (DatabaseAccess) obj;
                RowCursor rows = (RowCursor) obj2;
                // Kind 0 hands the list, database and cursor to the entity database reader, which
                // does all of the row reading.
                RCEntityDatabase.readEntities(results, it, rows);
                return;
            case 1:
                DatabaseAccess databaseAccess = (DatabaseAccess) obj;
                RowCursor rowCursor = (RowCursor) obj2;
                // A null cursor skips the loop entirely, so nothing is added.
                if (rowCursor != null) {
                    while (((SqliteStatement) rowCursor).step()) {
                        // Each row supplies three integer columns: column 0 builds a track bound
                        // to this database, and columns 1 and 2 become the range's start and end
                        // positions.
                        long trackId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 0);
                        AudioTrack2 audioTrack2 = new AudioTrack2(trackId, databaseAccess);
                        long startPosition = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 1);
                        long endPosition = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor).handle, 2);
                        PositionRange positionRange = new PositionRange();
                        positionRange.cursor = audioTrack2;
                        positionRange.startPosition = startPosition;
                        positionRange.endPosition = endPosition;
                        results.add(positionRange);
                    }
                    return;
                }
                return;
            case 2:
                DatabaseAccess databaseAccess2 = (DatabaseAccess) obj;
                RowCursor rowCursor2 = (RowCursor) obj2;
                // The null test is repeated on every pass, but the cursor cannot change inside the
                // loop, so a null cursor simply ends the loop before the first step.
                while (rowCursor2 != null && ((SqliteStatement) rowCursor2).step()) {
                    results.add(Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor2).handle, 0));
                }
                return;
            case 3:
                DatabaseAccess databaseAccess3 = (DatabaseAccess) obj;
                RowCursor rowCursor3 = (RowCursor) obj2;
                while (rowCursor3 != null && ((SqliteStatement) rowCursor3).step()) {
                    results.add(Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor3).handle, 0));
                }
                return;
            case 4:
                String str = (String) obj;
                // Kind 4 has no cursor: the first string becomes the index name and the second the
                // single entry of its column array.
                results.add(new IndexDefinition(str, null, new String[]{(String) obj2}));
                return;
            case 5:
                DatabaseAccess databaseAccess4 = (DatabaseAccess) obj;
                RowCursor rowCursor4 = (RowCursor) obj2;
                while (rowCursor4 != null && ((SqliteStatement) rowCursor4).step()) {
                    // Each text value is wrapped in single quotes, so a row holding abc adds the
                    // string 'abc'.
                    results.add(String.format("'%1$s'", Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor4).handle, 0)));
                }
                return;
            case 6:
                DatabaseAccess databaseAccess5 = (DatabaseAccess) obj;
                RowCursor rowCursor5 = (RowCursor) obj2;
                // Uses if rather than while, so at most the first row is added even when the query
                // returns more.
                if (rowCursor5 != null && ((SqliteStatement) rowCursor5).step()) {
                    results.add(Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor5).handle, 0));
                }
                return;
            case 7:
                DatabaseAccess databaseAccess6 = (DatabaseAccess) obj;
                RowCursor rowCursor6 = (RowCursor) obj2;
                if (rowCursor6 != null && ((SqliteStatement) rowCursor6).step()) {
                    results.add(Sqlite3.sqlite3_column_text16(((SqliteStatement) rowCursor6).handle, 0));
                }
                return;
            case 8:
                DatabaseAccess databaseAccess7 = (DatabaseAccess) obj;
                RowCursor rowCursor7 = (RowCursor) obj2;
                while (rowCursor7 != null && ((SqliteStatement) rowCursor7).step()) {
                    // Each id is wrapped in a fresh holder, one object per row.
                    long id = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor7).handle, 0);
                    IdHolder idHolder = new IdHolder();
                    idHolder.id = id;
                    results.add(idHolder);
                }
                return;
            case 9:
                DatabaseAccess databaseAccess8 = (DatabaseAccess) obj;
                RowCursor rowCursor8 = (RowCursor) obj2;
                while (rowCursor8 != null && ((SqliteStatement) rowCursor8).step()) {
                    results.add(Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor8).handle, 0));
                }
                return;
            case 10:
                DatabaseAccess databaseAccess9 = (DatabaseAccess) obj;
                RowCursor rowCursor9 = (RowCursor) obj2;
                while (rowCursor9 != null && ((SqliteStatement) rowCursor9).step()) {
                    long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor9).handle, 0);
                    // Kinds 10 and 11 map rows the same way: each id becomes a track bound to this
                    // database, wrapped as related video content.
                    TrackItem trackItem = new TrackItem(rowId, databaseAccess9);
                    results.add(new RelatedVideoContent(trackItem));
                }
                return;
            case 11:
                DatabaseAccess databaseAccess10 = (DatabaseAccess) obj;
                RowCursor rowCursor10 = (RowCursor) obj2;
                while (rowCursor10 != null && ((SqliteStatement) rowCursor10).step()) {
                    long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor10).handle, 0);
                    TrackItem trackItem2 = new TrackItem(rowId, databaseAccess10);
                    results.add(new RelatedVideoContent(trackItem2));
                }
                return;
            case 12:
                DatabaseAccess databaseAccess11 = (DatabaseAccess) obj;
                RowCursor rowCursor11 = (RowCursor) obj2;
                while (rowCursor11 != null && ((SqliteStatement) rowCursor11).step()) {
                    long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor11).handle, 0);
                    // Kind 12 adds the track itself without the related-content wrapper used by
                    // kinds 10 and 11.
                    results.add(new TrackItem(rowId, databaseAccess11));
                }
                return;
            default:
                DatabaseAccess databaseAccess12 = (DatabaseAccess) obj;
                RowCursor rowCursor12 = (RowCursor) obj2;
                while (rowCursor12 != null && ((SqliteStatement) rowCursor12).step()) {
                    long rowId = Sqlite3.sqlite3_column_int64(((SqliteStatement) rowCursor12).handle, 0);
                    DataObject dataObject = new CollectionEntity(rowId, databaseAccess12);
                    // The context is set again after construction, so each entity added refers to
                    // the database this callback was given.
                    dataObject.mContext = databaseAccess12;
                    results.add(dataObject);
                }
                return;
        }
    }

    /**
     * The database argument is not stored; this constructor only fixes kind at 8, so rows become
     * id holders.
     */
    public SqliteRowMapper(TemplateDatabase templateDatabase, ItemList itemList) {
        this.kind = 8;
        this.results = itemList;
    }
}
