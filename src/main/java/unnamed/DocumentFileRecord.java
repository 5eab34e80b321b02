/*
 * Wraps one row of product_files from the library's managed data context and maps its url column
 * to a place on disk. The table schema is built lazily into a static TableModel the first time
 * TableModel() or TableName() runs. The constructor triggers that build, so GetTableName can read
 * the cached model. getPathFile and getFileHandle both resolve url against the settings root's
 * file; getFileHandle also checks the disk and logs when the url is missing.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.logging.otLogger;

import java.io.File;

public class DocumentFileRecord extends ManagedObject {
    public DocumentFileRecord(long objectId, otLibrary library) {
        // TableName() builds the static table model if needed, which GetTableName relies on.
        super(objectId, TableName(), library.GetManagedDataContext());
    }

    @Override
    public final TextString GetTableName() {
        // Reads the static field directly, which is non-null here because the constructor has
        // already called TableName().
        return tableModel.GetTableName();
    }

    /**
     * Null until the first TableModel() call, then reused by every record.
     */
    public static TableModel tableModel;

    /**
     * Builds seven not-null, non-autoincrement columns in order: url, file_type, product_id,
     * server_timestamp, file_hash, update_info, build_timestamp. url and update_info use dataType
     * 1 and the rest use 2. Each filled definition goes to ComposeHelpers.attachValue with the
     * model, and the definition it returns is filled for the next column. The last column goes in
     * through addColumn.
     */
    public static TableModel TableModel() {
        if (DocumentFileRecord.tableModel == null) {
            DocumentFileRecord.tableModel = new TableModel("product_files", false);
            SqlColumnDefinition sqlColumnDefinition = new SqlColumnDefinition();
            sqlColumnDefinition.columnName = "url";
            sqlColumnDefinition.dataType = 1;
            sqlColumnDefinition.notNull = true;
            sqlColumnDefinition.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition2 = ComposeHelpers.attachValue(DocumentFileRecord.tableModel, sqlColumnDefinition);
            sqlColumnDefinition2.columnName = "file_type";
            sqlColumnDefinition2.dataType = 2;
            sqlColumnDefinition2.notNull = true;
            sqlColumnDefinition2.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition3 = ComposeHelpers.attachValue(DocumentFileRecord.tableModel, sqlColumnDefinition2);
            sqlColumnDefinition3.columnName = "product_id";
            sqlColumnDefinition3.dataType = 2;
            sqlColumnDefinition3.notNull = true;
            sqlColumnDefinition3.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition4 = ComposeHelpers.attachValue(DocumentFileRecord.tableModel, sqlColumnDefinition3);
            sqlColumnDefinition4.columnName = "server_timestamp";
            sqlColumnDefinition4.dataType = 2;
            sqlColumnDefinition4.notNull = true;
            sqlColumnDefinition4.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition5 = ComposeHelpers.attachValue(DocumentFileRecord.tableModel, sqlColumnDefinition4);
            sqlColumnDefinition5.columnName = "file_hash";
            sqlColumnDefinition5.dataType = 2;
            sqlColumnDefinition5.notNull = true;
            sqlColumnDefinition5.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition6 = ComposeHelpers.attachValue(DocumentFileRecord.tableModel, sqlColumnDefinition5);
            sqlColumnDefinition6.columnName = "update_info";
            sqlColumnDefinition6.dataType = 1;
            sqlColumnDefinition6.notNull = true;
            sqlColumnDefinition6.autoIncrement = false;
            SqlColumnDefinition sqlColumnDefinition7 = ComposeHelpers.attachValue(DocumentFileRecord.tableModel, sqlColumnDefinition6);
            sqlColumnDefinition7.columnName = "build_timestamp";
            sqlColumnDefinition7.dataType = 2;
            sqlColumnDefinition7.notNull = true;
            sqlColumnDefinition7.autoIncrement = false;
            DocumentFileRecord.tableModel.addColumn(sqlColumnDefinition7);
        }
        return DocumentFileRecord.tableModel;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    /** The file's place on disk: its url under the settings root; null without a url. */
    public final File getPathFile() {
        TextString url = getStringAtColumnNamed("url");
        if (url == null || url.value == null) {
            return null;
        }
        // The url is relative to the settings root, e.g. url "books/a.epub" resolves to
        // <root>/books/a.epub.
        return new File(((FileDirectory) AppServices.getSettings()).file, url.value);
    }

    /** getPathFile under the library adapter's name. */
    public final File getPath() {
        return getPathFile();
    }

    /**
     * Returns null when the url is missing (and logs the row id) or when nothing exists at the
     * path. A directory comes back as a FileDirectory and anything else as a FileEntry.
     */
    public final NamedItem getFileHandle() {
        TextString url = getStringAtColumnNamed("url");
        String urlString = url == null ? null : url.value;

        if (urlString == null) {
            otLogger.Instance().LogError(String.format("Unable to get URL for library file %d", GetObjectId()));
            return null;
        }

        FileDirectory root = (FileDirectory) AppServices.getSettings();

        // Throws NullPointerException right here if no settings root is available.
        root.getClass();

        File workingDir = root.file;
        File file = new File(workingDir, urlString);

        if (!file.exists()) {
            return null;
        }
        if (file.isDirectory()) {
            return new FileDirectory(file);
        }
        return new FileEntry(file);
    }
}
