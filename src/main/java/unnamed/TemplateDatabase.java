package unnamed;

/**
 * The file of one reading-plan template: its reading_templates row, the bibles it suits, its days,
 * their assignments, the assignment locations and its sessions. open attaches the file through a
 * data context; the context also stands under the names database and connection, as callers read it.
 */
public class TemplateDatabase {
    public SqliteDataContext context;
    public SqliteDataContext database;
    public SqliteDataContext connection;
    /** Set when the file opened; valid, loaded and isReady are read as the same. */
    public boolean isOpen;
    public boolean valid;
    public boolean loaded;
    public boolean isReady;
    /** What the file's schema holds (older template files lack some of it); read at open and after each table creation. */
    public boolean supportsTitles;
    public boolean hasYearColumn;
    public boolean hasAnchorColumn;
    public boolean hasBibleTable;
    /** True while assignment locations may read their anchors from this file. */
    public boolean anchorsEnabled;

    /** Opens file with the given data context mode; false when it can't be opened. */
    public boolean open(DatabaseFile file, int mode) {
        if (file == null) {
            return false;
        }
        SqliteDataContext opened = new SqliteDataContext(file);
        if (!opened.Open(mode)) {
            return false;
        }
        this.context = opened;
        this.database = opened;
        this.connection = opened;
        this.isOpen = true;
        this.valid = true;
        this.loaded = true;
        this.isReady = true;
        readSchema();
        return true;
    }

    private void readSchema() {
        this.supportsTitles = SqliteDataContext.ColumnExists(this.context, "template_assignments", "title");
        this.hasYearColumn = SqliteDataContext.ColumnExists(this.context, "template_days", "year");
        this.hasAnchorColumn = SqliteDataContext.ColumnExists(this.context, "assignment_locations", "anchor");
        this.anchorsEnabled = this.hasAnchorColumn;
        this.hasBibleTable = SqliteDataContext.TableExists(this.context, "template_bibles");
    }

    /** The path of the open template file (null before open). */
    public TextString getFilePath() {
        return this.context == null ? null : new TextString(this.context.GetFile().getPath());
    }

    /** Runs sql and hands the data context and the prepared statement to callback. */
    public void Query(String sql, final PairCallback callback) {
        if (this.context == null) {
            return;
        }
        this.context.Query(sql, new Invoker4() {
            @Override
            public Object invoke_4(Object db, Object statement) {
                callback.invoke(db, statement);
                return null;
            }
        });
    }

    /** Inserts vals into table; the new rowid, or 0 or less when nothing was written. */
    public long insert(ValueDictionary vals, String table) {
        return this.context == null ? -1L : this.context.Insert(table, vals);
    }

    /** True when table holds a row with that rowid. */
    public boolean rowExists(long rowId, String table) {
        if (this.context == null) {
            return false;
        }
        Object found = this.context.Query(String.format("SELECT 1 FROM %1$s WHERE rowid = ?", table),
                new ObjectArray(Object.class, Long.valueOf(rowId)), new Invoker4() {
            @Override
            public Object invoke_4(Object db, Object statement) {
                return Boolean.valueOf(statement != null && ((SqliteStatement) statement).step());
            }
        });
        return Boolean.TRUE.equals(found);
    }

    public boolean hasRow(long rowId, String table) {
        return rowExists(rowId, table);
    }

    public boolean containsRow(long rowId, String table) {
        return rowExists(rowId, table);
    }

    /** The text in column of the row; null when there is none. */
    public TextString GetStringForColumn(long rowId, String column, String table) {
        String value = this.context == null ? null : this.context.GetStringForColumn(rowId, table, column);
        return value == null ? null : new TextString(value);
    }

    public TextString getStringForColumn(long rowId, String column, String table) {
        return GetStringForColumn(rowId, column, table);
    }

    public TextString getTextForColumn(long rowId, String column, String table) {
        return GetStringForColumn(rowId, column, table);
    }

    public TextString loadAnchor(long rowId, String column, String table) {
        return GetStringForColumn(rowId, column, table);
    }

    /** The path of the template file (attached under this name, removed by it). */
    public TextString getFileName() {
        return this.context == null ? null : new TextString(this.context.GetFile().getPath());
    }

    public TextString getTemplateName() {
        return getFileName();
    }

    public void createTemplatesTable() {
        this.context.Execute("CREATE TABLE IF NOT EXISTS reading_templates (id INTEGER PRIMARY KEY, title TEXT, title_abbr TEXT, category_id INTEGER, author TEXT, source TEXT, source_contact TEXT, copyright TEXT, creation_date INTEGER, modified_date INTEGER, revision_number INTEGER, template_type TEXT, difficulty INTEGER, description TEXT, product_id INTEGER)");
        readSchema();
    }

    public void createBiblesTable() {
        this.context.Execute("CREATE TABLE IF NOT EXISTS template_bibles (id INTEGER PRIMARY KEY, template_id INTEGER, product_id INTEGER)");
        readSchema();
    }

    public void createDaysTable() {
        this.context.Execute("CREATE TABLE IF NOT EXISTS template_days (id INTEGER PRIMARY KEY, reading_template_id INTEGER, day_number INTEGER, description TEXT, day_of_month INTEGER, month INTEGER, year INTEGER)");
        readSchema();
    }

    public void createAssignmentsTable() {
        this.context.Execute("CREATE TABLE IF NOT EXISTS template_assignments (id INTEGER PRIMARY KEY, template_day_id INTEGER, start_location_id INTEGER, end_location_id INTEGER, assignment_order INTEGER, title TEXT)");
        readSchema();
    }

    public void createLocationsTable() {
        this.context.Execute("CREATE TABLE IF NOT EXISTS assignment_locations (id INTEGER PRIMARY KEY, book INTEGER, chapter INTEGER, verse INTEGER, product_id INTEGER, anchor TEXT)");
        readSchema();
    }

    public void createSessionsTable() {
        this.context.Execute("CREATE TABLE IF NOT EXISTS template_sessions (id INTEGER PRIMARY KEY, session_name TEXT)");
        readSchema();
    }
}
