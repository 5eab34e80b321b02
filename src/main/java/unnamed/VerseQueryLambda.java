package unnamed;

import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;

/**
 * The small query pieces of VerseLocationStore, picked by kind: 9 gives the subquery for a verse's
 * row in vc_verses, 10 reads one verse row (product id, book, chapter, verse), 11 reads a count as
 * "any", 12 builds the books SELECT (one ? for the main document's id, no WHERE of its own), 14 reads
 * its rows as a BookList.
 */
public final class VerseQueryLambda implements Invoker4, ObjectAction {
    public final int kind;

    public VerseQueryLambda(int kind) {
        this.kind = kind;
    }

    /** Kind 9: "SELECT rowid FROM vc_verses WHERE book=.. AND chapter=.. AND verse=.." for the location, with its numbers as literals. */
    public Object invoke(Object location) {
        otVerseLocation verse = (otVerseLocation) location;
        return String.format("SELECT %1$s FROM %2$s WHERE %3$s=%6$d AND %4$s=%7$d AND %5$s=%8$d",
                "rowid", "vc_verses", "book", "chapter", "verse", verse.book, verse.chapter, verse.verse);
    }

    @Override
    public Object invoke_4(Object context, Object cursor) {
        SqliteStatement statement = (SqliteStatement) cursor;
        switch (this.kind) {
            case 10:
                if (statement == null || !statement.step()) {
                    return null;
                }
                return new otVerseLocation(Sqlite3.sqlite3_column_int64(statement.handle, 0), (int) Sqlite3.sqlite3_column_int64(statement.handle, 1),
                        (int) Sqlite3.sqlite3_column_int64(statement.handle, 2), 0L, (int) Sqlite3.sqlite3_column_int64(statement.handle, 3));
            case 11:
                return statement != null && statement.step() && Sqlite3.sqlite3_column_int64(statement.handle, 0) > 0;
            case 14: {
                // The books SELECT's rows: rowid, then the book number.
                BookList books = new BookList();
                while (statement != null && statement.step()) {
                    books.add((int) Sqlite3.sqlite3_column_int64(statement.handle, 1));
                }
                return books;
            }
            default:
                throw new IllegalStateException("VerseQueryLambda kind " + this.kind + " reads no rows");
        }
    }

    @Override
    public Object invoke_2() {
        if (this.kind != 12) {
            throw new IllegalStateException("VerseQueryLambda kind " + this.kind + " builds no value");
        }
        return String.format("        SELECT %1$s.rowid, %2$s         FROM %1$s, %3$s ON %4$s=%3$s.rowid AND %5$s = ?     ",
                "vc_books", "book", "spine_items", "spine_item_id", SpineItem.getDefaultTitle());
    }
}
