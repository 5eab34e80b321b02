/*
 * Reads the table list from sqlite_master, then queries each table in turn. For every row it
 * writes one INSERT that names each column and spells each value as a SQL literal chosen by its
 * storage type. Line breaks inside values are rewritten so each statement stays on one line, which
 * is what Importer splits on.
 */
package quabevio.melvovio.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the rows of a database's own tables as SQL INSERT statements, one a line, so Importer
 * can put them into a freshly made database of the same schema.
 */
public final class Exporter {

    /**
     * Only the static dump method is used; no instances are made.
     */
    private Exporter() {
    }

    public static void dump(SQLiteDatabase db, Writer writer) throws IOException {
        List<String> tables = new ArrayList<String>();
        // SQLite's internal tables and Android's locale table are left out, so only the app's own
        // tables are written.
        Cursor names = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
        try {
            while (names.moveToNext()) {
                tables.add(names.getString(0));
            }
        } finally {
            names.close();
        }
        // All table names are read, and their cursor closed, before any table is queried.
        for (String table : tables) {
            Cursor rows = db.rawQuery("SELECT * FROM \"" + table + "\"", null);
            try {
                String[] columns = rows.getColumnNames();
                while (rows.moveToNext()) {
                    StringBuilder sql = new StringBuilder("INSERT INTO \"").append(table).append("\" (");
                    StringBuilder values = new StringBuilder();
                    for (int i = 0; i < columns.length; i++) {
                        if (i > 0) {
                            sql.append(", ");
                            values.append(", ");
                        }
                        // Every statement names all its columns, so the import does not depend on
                        // the order of columns in the target table.
                        sql.append('"').append(columns[i]).append('"');
                        switch (rows.getType(i)) {
                            case Cursor.FIELD_TYPE_NULL:
                                values.append("NULL");
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                values.append(rows.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values.append(rows.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_BLOB:
                                values.append("X'");
                                for (byte b : rows.getBlob(i)) {
                                    // The mask turns a signed byte such as -1 into 255, so bytes
                                    // 10 and -1 give X'0AFF', with two hex digits for each byte.
                                    values.append(String.format("%02X", b & 0xff));
                                }
                                values.append('\'');
                                break;
                            default:
                                // Text is quoted with any inner single quote doubled, so it's
                                // becomes 'it''s'.
                                DatabaseUtils.appendEscapedSQLString(values, rows.getString(i));
                                break;
                        }
                    }
                    sql.append(") VALUES (").append(values).append(");");
                    // A text value with a newline between a and b is written as 'a' || char(10) ||
                    // 'b', which SQLite joins back into the same text when the line is run.
                    writer.write(sql.toString().replace("\n", "' || char(10) || '").replace("\r", "' || char(13) || '"));
                    writer.write('\n');
                }
            } finally {
                rows.close();
            }
        }
    }
}
