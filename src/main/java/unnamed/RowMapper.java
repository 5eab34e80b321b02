/*
 * Turns a SQLite cursor into samples: column 0 of each row is an id passed to the factory's
 * database getSampleAt. Mode 0 returns the sample for the first row, or null when the cursor is
 * null or has no row; any other mode steps through every row and returns an ItemList of samples,
 * empty when there are none.
 */
package unnamed;

import core.otData.sql.Sqlite3;

public final class RowMapper implements Invoker4
{
    public final TableOfContents factory;
    public final int mode;

    public RowMapper(TableOfContents db, int mode)
    {
        this.mode = mode;
        this.factory = db;
    }

    @Override
    public final Object invoke_4(Object database, Object cursor)
    {
        DataContext context = (DataContext) database;

        RowCursor cr = (RowCursor) cursor;

        switch (this.mode)
        {
            case 0:
                return getOne(cr);

            default:
                return getMany(cr);
        }
    }

    private Object getOne(RowCursor cursor)
    {
        long id;

        if (cursor != null)
        {
            SqliteStatement csr = (SqliteStatement) cursor;

            if (!csr.step())
            {
                return null;
            }

            // Column 0 must hold the integer row id.
            id = Sqlite3.sqlite3_column_int64(csr.handle, 0);

            return factory.database.getSampleAt(id);
        }

        return null;
    }

    private Object getMany(RowCursor cursor)
    {
        ItemList result = new ItemList(ChapterEntity.class);

        // The loop ends when step reports no more rows; a null cursor yields an empty list.
        while (cursor != null)
        {
            long id;
            SqliteStatement csr = (SqliteStatement) cursor;

            if (!csr.step())
            {
                break;
            }

            id = Sqlite3.sqlite3_column_int64(csr.handle, 0);

            result.add(factory.database.getSampleAt(id));
        }

        return result;
    }
}
