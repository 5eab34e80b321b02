package unnamed;

import core.otData.sql.Sqlite3;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes one change of BookSetManager.applyComponentChanges into a book set's database. It runs
 * inside executeInTransaction's savepoint, with the component's own database attached as comp_db
 * when the change brings a component; a false result rolls the change back.
 *
 * A change that names a replaced product first removes that product's rows (removeProduct). A
 * rename (no component and no replaced id) sets the volume name of change.position. A change with
 * a component copies the component's content from comp_db: each per-component table gets the
 * component's rows, tagged with its product id and their rowid in comp_db (component_rowid), and
 * the columns that point at other rows (spine items, blocks, manifest items, lexemes, books,
 * chapters, spines, content rows) are pointed at the copied rows. The shared tables (spines,
 * vc_books, vc_chapters, rc_entity_refs) get only the entries they lack. The component is then
 * recorded in components and component_books. When related components are written again together
 * with a removal (isMain), the books are put back into canonical order afterwards.
 */
public final class BookSetProductUpdater implements Transform {
    private static final String COMPONENT_DB = "comp_db";

    /** Per-component tables, each after the tables its rows point at. */
    private static final String[] COMPONENT_TABLES = {"manifest_items", "spine_items", "blocks", "anchors", "anchor_refs",
            "dict_words", "dict_locations", "guide_items", "lexemes", "lexeme_verse_info", "parsings", "table_of_contents",
            "pages", "creator_data"};

    /** rc_content's detail tables keep the row id of their rc_content row. */
    private static final List<String> CONTENT_DETAIL_TABLES = Arrays.asList("rc_content_book_refs", "rc_content_media", "rc_xref_groups");

    public final BookSetManager manager;
    public final ValueHolder change;
    public final long bookSetId;
    public final long componentId;
    public final ComponentRecord component;
    public final boolean isMain;

    private SqliteDatabase db;
    private ArrayList<Object> args;

    public BookSetProductUpdater(BookSetManager manager, ValueHolder change, long bookSetId, long componentId,
            ComponentRecord component, boolean isMain) {
        this.manager = manager;
        this.change = change;
        this.bookSetId = bookSetId;
        this.componentId = componentId;
        this.component = component;
        this.isMain = isMain;
    }

    @Override
    public Object invoke(Object value) {
        DatabaseSession session = (DatabaseSession) value;
        this.db = session.database;
        if (this.component == null && this.change.id == 0L) {
            return this.db.executeParams(String.format("update %1$s set %2$s = ? where %3$s = ?", "components", "volume_name", "product_id"),
                    new TypedArrayArgs(Object.class, new Object[]{this.change.label, this.change.position}));
        }
        boolean success = true;
        if (this.change.id > 0L) {
            success = BookSetManager.removeProduct(session, this.change.id);
        }
        if (this.component == null || !success) {
            return success;
        }

        double startSeconds = new DateTimeValue().epochSeconds();
        success = copyRows("spines", "src.name not in (select name from main.spines)");
        for (String table : COMPONENT_TABLES) {
            success &= copyRows(table, null);
        }
        success &= relinkParents("table_of_contents", "parent_id");
        success &= copyRows("vc_books", "src.book not in (select book from main.vc_books)");
        success &= copyRows("vc_chapters", "not exists (select 1 from main.vc_chapters m where m.book = src.book and m.chapter = src.chapter)");
        success &= copyRows("vc_verses", null);
        success &= copyRows("rc_content", null);
        for (String table : CONTENT_DETAIL_TABLES) {
            success &= copyRows(table, null);
        }
        if (!columnNames(COMPONENT_DB, "rc_verse_ranges").isEmpty()) {
            success &= this.db.executeParams(String.format("insert into main.%1$s (%2$s, %3$s) select ?, rowid from %4$s.%5$s",
                    "rc_verse_range_mapping", "component_product_id", "component_rowid", COMPONENT_DB, "rc_verse_ranges"),
                    new TypedArrayArgs(Object.class, new Object[]{this.componentId}));
            success &= copyRows("rc_verse_ranges", null);
        }
        success &= copyRows("rc_entity_refs", "src.identifier not in (select identifier from main.rc_entity_refs)");
        success &= copyRows("rc_vlink_refs", null);
        success &= copyRelation("dict_words", "dict_locations");
        success &= copyRelation("rc_content", "rc_verse_ranges");
        success &= copyRelation("rc_xref_groups", "rc_verse_ranges");
        success &= copyRelation("rc_content", "rc_entity_refs");

        success &= this.db.executeParams(String.format("insert into %1$s (%2$s, %3$s, %4$s, %5$s, %6$s) values (?, ?, ?, ?, ?)",
                "components", "product_id", "component_order", "product_timestamp", "default_volume", "volume_name"),
                new TypedArrayArgs(Object.class, new Object[]{this.component.productId, this.component.order,
                        this.component.timestamp, this.component.isDefaultVolume ? 1 : 0, this.component.volumeName}));
        if (!columnNames(COMPONENT_DB, "vc_chapters").isEmpty()) {
            success &= this.db.executeParams(String.format("insert into %1$s (%2$s, %3$s, %4$s) select distinct ?, %3$s, %4$s from %5$s.%6$s",
                    "component_books", "component_product_id", "book", "chapter", COMPONENT_DB, "vc_chapters"),
                    new TypedArrayArgs(Object.class, new Object[]{this.componentId}));
        }
        if (this.isMain && success) {
            success = BookSetManager.forceCanonicalBooks(session);
        }
        otLogger.Instance().LogInfo(String.format("Adding product %d to book set %d took %.2f seconds", this.componentId, this.bookSetId,
                new DateTimeValue().epochSeconds() - startSeconds), "Book Sets");
        return success;
    }

    /**
     * Copies comp_db's rows of one table (those matching where, when given) into the book set. A
     * table missing on either side has nothing to copy.
     */
    private boolean copyRows(String table, String where) {
        List<String> target = columnNames("main", table);
        List<String> source = columnNames(COMPONENT_DB, table);
        if (target.isEmpty() || source.isEmpty()) {
            return true;
        }
        this.args = new ArrayList<>();
        ArrayList<String> columns = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        if (target.contains("component_product_id") && target.contains("component_rowid")) {
            columns.add("component_product_id");
            values.add("?");
            this.args.add(this.componentId);
            columns.add("component_rowid");
            values.add("src.rowid");
        }
        if (CONTENT_DETAIL_TABLES.contains(table)) {
            columns.add("rowid");
            values.add(byRow("rc_content", "src.rowid"));
        } else if (table.equals("rc_verse_ranges")) {
            // The range keeps the row id of its mapping row, which holds the component columns.
            columns.add(target.get(0));
            values.add(byRow("rc_verse_range_mapping", "src.rowid"));
        }
        for (String column : target) {
            if (column.equals("id") || column.equals("component_product_id") || column.equals("component_rowid") || columns.contains(column)) {
                continue;
            }
            String expression;
            if (source.contains(column)) {
                expression = link(table, column, "src." + column);
            } else if (column.equals("vc_chapter_id") && source.contains("book") && source.contains("chapter")) {
                expression = "(select id from main.vc_chapters where book = src.book and chapter = src.chapter)";
            } else if (column.equals("vc_book_id") && source.contains("book")) {
                expression = "(select id from main.vc_books where book = src.book)";
            } else {
                continue;
            }
            columns.add(column);
            values.add(expression);
        }
        String sql = String.format("insert into main.%1$s (%2$s) select %3$s from %4$s.%1$s src%5$s", table,
                String.join(", ", columns), String.join(", ", values),
                COMPONENT_DB, where == null ? "" : " where " + where);
        return this.db.executeParams(sql, new TypedArrayArgs(Object.class, this.args.toArray()));
    }

    /** The copy of a column value: values that point at rows of other tables point at the copied rows. */
    private String link(String table, String column, String expression) {
        if (table.equals("spine_items") && column.equals(SpineItem.getDefaultTitle())) {
            return byKey("spines", expression, "name");
        }
        if (column.endsWith("spine_item_id")) {
            return byRow("spine_items", expression);
        }
        if (column.equals("block_id")) {
            return byRow("blocks", expression);
        }
        if (column.equals("media_id") || column.equals("thumbnail_id")) {
            return byRow("manifest_items", expression);
        }
        if (table.equals("lexeme_verse_info") && column.equals("lexeme")) {
            return byRow("lexemes", expression);
        }
        if (column.equals("vc_book_id")) {
            return byKey("vc_books", expression, "book");
        }
        if (column.equals("vc_chapter_id")) {
            return byKey("vc_chapters", expression, "book", "chapter");
        }
        return expression;
    }

    /** The row of this component's copy of table whose comp_db rowid is the expression's value. */
    private String byRow(String table, String expression) {
        this.args.add(this.componentId);
        return String.format("(select id from main.%1$s where component_product_id = ? and component_rowid = %2$s)", table, expression);
    }

    /** The row of a shared table whose keys equal those of comp_db's row with the expression's id. */
    private static String byKey(String table, String expression, String... keys) {
        StringBuilder on = new StringBuilder();
        for (String key : keys) {
            on.append(on.length() == 0 ? "" : " and ").append(String.format("m.%1$s = c.%1$s", key));
        }
        return String.format("(select m.id from main.%1$s m join %2$s.%1$s c on %3$s where c.rowid = %4$s)", table, COMPONENT_DB, on, expression);
    }

    /** A column pointing at rows of its own table is pointed at the copied rows once all are in. */
    private boolean relinkParents(String table, String column) {
        if (!columnNames("main", table).contains(column)) {
            return true;
        }
        String sql = String.format("update main.%1$s set %2$s = (select p.id from main.%1$s p where p.component_product_id = ? and p.component_rowid = %1$s.%2$s)"
                + " where component_product_id = ? and %2$s > 0", table, column);
        return this.db.executeParams(sql, new TypedArrayArgs(Object.class, new Object[]{this.componentId, this.componentId}));
    }

    /**
     * Copies a mapping table between two tables (as removeProduct reads it: sortColumnName points at
     * sourceColumn's rows, alternateSortColumnName at alternateColumn's).
     */
    private boolean copyRelation(String nameA, String nameB) {
        SortableColumn relation = EpubDataStore.DataModel().findRelationByNames(nameA, nameB);
        if (relation == null || !relation.hasMappingTable || relation.columnName == null) {
            return true;
        }
        List<String> source = columnNames(COMPONENT_DB, relation.columnName);
        if (columnNames("main", relation.columnName).isEmpty() || !source.contains(relation.sortColumnName)
                || !source.contains(relation.alternateSortColumnName)) {
            return true;
        }
        this.args = new ArrayList<>();
        String first = linkTo(relation.sourceColumn, "src." + relation.sortColumnName);
        String second = linkTo(relation.alternateColumn, "src." + relation.alternateSortColumnName);
        String sql = String.format("insert into main.%1$s (%2$s, %3$s) select %4$s, %5$s from %6$s.%1$s src", relation.columnName,
                relation.sortColumnName, relation.alternateSortColumnName, first, second, COMPONENT_DB);
        return this.db.executeParams(sql, new TypedArrayArgs(Object.class, this.args.toArray()));
    }

    private String linkTo(String table, String expression) {
        if (table.equals("rc_verse_ranges")) {
            return byRow("rc_verse_range_mapping", expression);
        }
        if (table.equals("rc_entity_refs")) {
            return byKey("rc_entity_refs", expression, "identifier");
        }
        return byRow(table, expression);
    }

    /** The column names of a table in the given database; empty when there is no such table. */
    private List<String> columnNames(String schema, String table) {
        ArrayList<String> names = new ArrayList<>();
        RowCursor cursor = this.db.query(String.format("PRAGMA %1$s.table_info(%2$s)", schema, table));
        try {
            SqliteStatement statement = (SqliteStatement) cursor;
            while (statement != null && statement.step()) {
                names.add(Sqlite3.sqlite3_column_text16(statement.handle, 1));
            }
        } finally {
            if (cursor != null) {
                cursor.Dispose();
            }
        }
        return names;
    }
}
