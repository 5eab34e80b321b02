/*
 * Moves an EPUB word location by a signed offset across sections, reading rows from a SQLite
 * statement whose column 0 is a section id and column 1 a word count. Kind 0 walks forward and
 * other kinds walk backward. Both return null when the cursor is null or yields no row.
 */
package unnamed;

import core.otBook.location.otEPubWordLocation;
import core.otData.sql.Sqlite3;

public final class WordLocationMapper implements Invoker4 {
    public final int kind;
    public final otEPubWordLocation location;
    public final long offset;

    public WordLocationMapper(otEPubWordLocation location, long offset, int kind) {
        this.kind = kind;
        this.location = location;
        this.offset = offset;
    }

    @Override
    public final Object invoke_4(Object o, Object o2) {
        otEPubWordLocation result;
        DatabaseAccess db = (DatabaseAccess) o;
        RowCursor cursor = (RowCursor) o2;

        int i = this.kind;
        switch (i) {
            case 0: {
                if (cursor == null) {
                    result = null;
                } else {
                    SqliteStatement stmt = (SqliteStatement) cursor;
                    if (!stmt.step()) {
                        result = null;
                    } else {
                        long sectionID = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
                        otEPubWordLocation location = this.location;
                        // Forward walk: while the offset exceeds the current section's count and
                        // another row exists, that count is subtracted and the next section is
                        // taken. With offset 10 + 25 = 35 and rows (A,20), (B,10), (C,30), 35
                        // becomes 15 in B, then 5 in C, giving (C,5).
                        long wordOffset = location.wordOffset + offset;

                        while (true) {
                            long count = Sqlite3.sqlite3_column_int64(stmt.handle, 1);
                            // step() is called only when the offset overflows, so the cursor stops
                            // on the section that holds the result.
                            if (wordOffset > count && stmt.step()) {
                                wordOffset -= count;
                                sectionID = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
                            } else {
                                // past the last section the offset is clamped to its word count
                                location = this.location;
                                result = otEPubWordLocation.create(location.productId, sectionID, wordOffset > count ? count : wordOffset);
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default: {
                if (cursor == null) {
                    result = null;
                } else {
                    SqliteStatement stmt = (SqliteStatement) cursor;
                    long sectionID = 0L;
                    if (!stmt.step()) {
                        result = null;
                    } else {
                        sectionID = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
                        long wordOffset = location.wordOffset + offset;

                        // Backward walk: each further row adds its count. For 3 + (-10) = -7, a
                        // row (W,4) gives -3 and a row (V,5) gives 2, so the result is (V,2).
                        while (wordOffset < 0L) {
                            if (!stmt.step()) {
                                // Running out of rows leaves offset 0 in the last section read.
                                wordOffset = 0L;
                                break;
                            }
                            sectionID = Sqlite3.sqlite3_column_int64(stmt.handle, 0);
                            long count = Sqlite3.sqlite3_column_int64(stmt.handle, 1);
                            if (count < 1L) {
                                // A count below 1 is taken as 1, so every step raises the offset
                                // and the loop ends.
                                count = 1L;
                            }
                            wordOffset += count;
                        }
                        result = otEPubWordLocation.create(location.productId, sectionID, wordOffset);
                    }
                }
                break;
            }
        }
        return result;
    }
}
