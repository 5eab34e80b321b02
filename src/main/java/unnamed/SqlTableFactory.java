/*
 * One kind value, fixed at construction, selects the behaviour of all three callback methods.
 * invoke_2 takes no argument and builds an object. For most kinds that object is a TableModel
 * started by ComposeHelpers.createConfiguredNode and extended column by column. Kind 18 gives an
 * RTreeTable, kind 4 a wired BookSetManager, and any kind the method does not list a
 * LibraryChangeHandler registered with EventHub. invoke hands a DatabaseSession to
 * BookSetManager.forceCanonicalBooks whatever the kind. invoke_4 steps the SqliteStatement given
 * as its second argument and turns the first row into one value. XrefGroupsSpecBase passes kind 21
 * to a LazyValue as its source.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otData.sql.Sqlite3;

/**
 * Builds table specs and managers, and reads single-row results, selected by kind.
 */
public final class SqlTableFactory implements CallbackB, Transform, Invoker4 {
    /**
     * The same value means different things per method. Kind 9 builds a LibraryChangeHandler in
     * invoke_2 but reads a DrmResourceHolder in invoke_4, and kind 21 builds the rc_xref_groups
     * spec in invoke_2 but copies a whole row in invoke_4.
     */
    public final int kind;

    public SqlTableFactory(int variant) {
        this.kind = variant;
    }

    public SqlTableFactory(BookSetManager state, int variant) {
        this.kind = variant;
    }

    /**
     * Nothing is cached here: each call runs its branch again. For kind 4 while the flag is set,
     * and for the default branch, that means one more listener is registered on every call.
     */
    @Override
    public Object invoke_2() {
        switch (this.kind) {
            case 0: {
                // Every TableModel except kinds 1, 10 and 14 begins with component_product_id
                // through createConfiguredNode and adds component_rowid as its next column. Those
                // three begin with identifier, key and name instead, and kinds 1 and 14 add no
                // further columns.
                final TableModel spec = ComposeHelpers.createConfiguredNode("dict_words", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(1, 2, "word");
                spec.addColumn(2, 2, "is_alternate");
                return spec;
            }
            case 1: {
                return ComposeHelpers.createConfiguredNode("rc_entity_refs", 1, "identifier", true, 6);
            }
            case 2: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("lexemes", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(1, 1, "lemma");
                spec.addColumn(1, 0, "gloss");
                spec.addColumn(1, 0, "location");
                return spec;
            }
            case 3: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("lexeme_verse_info", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(2, 1, "lexeme");
                spec.addColumn(1, 1, "verse");
                spec.addColumn(1, 0, "subsection");
                return spec;
            }
            case 4: {
                // Loaded for its side effect; the value itself is not used here.
                final NotificationTableRegistry context = (NotificationTableRegistry) BookComponent.dataModelLazy.getValue();
                EpubDataStore.DataModel();
                final Executable bookstore = ContentMigrator.getInstance();
                final otLibrary library = otLibrary.getInstance();
                // Every field is set before the registration below, so the manager is complete by
                // the time ContentMigrator or EventHub can hold it.
                final BookSetManager manager = new BookSetManager();
                manager.lock = new Object();
                manager.bookStore = bookstore;
                manager.library = library;
                // The cast requires the app's local folder to be a FileDirectory, and
                // createDirectory is called on it again for every manager built.
                manager.databasePool = ((FileDirectory) AppServices.getApplicationData().GetLocalFolder()).createDirectory(3, "combos");
                manager.taskQueue = new TaskManager(1, 0);
                // Registration happens only while book sets are supported (SharedFlags.flagTwo,
                // the flag otLibrary and the store requests read); otherwise the manager is
                // returned without being attached to either source.
                if (SharedFlags.flagTwo) {
                    ((ContentMigrator) ContentMigrator.getInstance()).registerListener(null, manager);
                    EventHub.getInstance().addListener(manager);
                }
                // Returned whether or not it was registered, so callers cannot tell from the
                // result which happened.
                return manager;
            }
            case 7: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("manifest_items", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(1, 0, "identifier");
                spec.addColumn(1, 0, "href");
                spec.addColumn(1, 0, "media_type");
                return spec;
            }
            case 8: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("rc_content_media", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(1, 0, "caption");
                spec.addColumn(2, 0, "media_id");
                spec.addColumn(2, 0, "thumbnail_id");
                spec.addColumn(2, 0, "spine_item_id");
                spec.addColumn(2, 0, "spine_item_offset");
                return spec;
            }
            case 10: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("metadata", 1, "key", true, 2);
                spec.addColumn(1, 0, "value");
                return spec;
            }
            case 11: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("pages", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(2, 2, "page_number");
                return spec;
            }
            case 12: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("parsings", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(1, 6, "code");
                spec.addColumn(1, 2, "description");
                return spec;
            }
            case 13: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("rc_content", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(2, 0, "content_class");
                return spec;
            }
            case 14: {
                return ComposeHelpers.createConfiguredNode("spines", 1, "name", true, 6);
            }
            case 15: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("spine_items", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                return spec;
            }
            case 16: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("table_of_contents", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(2, 0, "parent_id");
                spec.addColumn(1, 0, "title");
                spec.addColumn(2, 0, "spine_item_id");
                spec.addColumn(2, 0, "spine_item_offset");
                spec.addColumn(2, 0, "block_id");
                spec.addColumn(2, 0, "word_id");
                spec.addColumn(2, 0, "word_count");
                return spec;
            }
            case 17: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("vc_verses", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(2, 0, "book");
                spec.addColumn(2, 0, "chapter");
                spec.addColumn(2, 0, "verse");
                spec.addColumn(2, 0, "spine_item_id");
                spec.addColumn(2, 0, "spine_item_offset");
                spec.addColumn(2, 0, "block_id");
                spec.addColumn(2, 0, "word_id");
                // Kind 17 is the only spec that declares indexes: one on book, chapter and verse,
                // one on spine item id and offset, and one on block and word ids.
                spec.addIndex("book", "chapter", "verse");
                spec.addIndex("spine_item_id", "spine_item_offset");
                spec.addIndex("block_id", "word_id");
                return spec;
            }
            case 18: {
                // This is an RTree table rather than a TableModel, so it has no
                // component_product_id or component_rowid columns.
                final RTreeTable table = new RTreeTable("rc_verse_ranges");
                // Kind 18 is the only kind not built through createConfiguredNode and given no
                // addColumn calls.
                table.addStartEndColumns();
                return table;
            }
            case 19: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("rc_verse_range_mapping", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                return spec;
            }
            case 20: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("rc_vlink_refs", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(2, 0, "block_id");
                spec.addColumn(2, 0, "word_id");
                return spec;
            }
            case 21: {
                final TableModel spec = ComposeHelpers.createConfiguredNode("rc_xref_groups", 2, "component_product_id", true, 2);
                spec.addColumn(2, 2, "component_rowid");
                spec.addColumn(1, 0, "caption");
                return spec;
            }
            // Kinds 5, 6, 9, 22 and above, and negative kinds land here. Unlike kind 4, the
            // EventHub registration has no flag check, so each call adds one more listener.
            default: {
                final LibraryChangeHandler manager = new LibraryChangeHandler();
                EventHub.getInstance().addListener(manager);
                return manager;
            }
        }
    }

    /**
     * Kind 5 and every other kind take the same path; the argument must be a DatabaseSession or
     * the cast throws.
     */
    @Override
    public Object invoke(final Object o) {
        switch (this.kind) {
            case 5: {
                return BookSetManager.forceCanonicalBooks((DatabaseSession) o);
            }
            default: {
                return BookSetManager.forceCanonicalBooks((DatabaseSession) o);
            }
        }
    }

    /**
     * Only the second argument is read, as a SqliteStatement ready to step; the first is ignored.
     * A null statement or one with no row gives the kind's empty value: null for rows, text and
     * holders, 0 for kind 26, 0L for kinds 24 and 25, and false for kinds 23 and 28.
     */
    @Override
    public Object invoke_4(final Object o, final Object o2) {
        switch (this.kind) {
            // Kinds without their own case, including every table kind of invoke_2, copy the first
            // row into a KeyedStore keyed by column name. sqlite3_value_dup makes each value an
            // owned copy, because a value from sqlite3_column_value stays valid only until the
            // statement is stepped, reset or finalized.
            default: {
                final SqliteStatement statement = (SqliteStatement) o2;
                if (statement != null && statement.step()) {
                    final KeyedStore row = new KeyedStore(SqliteValueHandle.class);
                    for (int n = Sqlite3.sqlite3_column_count(statement.handle), i = 0; i < n; ++i) {
                        final String columnName = Sqlite3.sqlite3_column_name16(statement.handle, i);
                        final long columnValue = Sqlite3.sqlite3_column_value(statement.handle, i);
                        final SqliteValueHandle sqliteValueHandle = new SqliteValueHandle();
                        sqliteValueHandle.handle = Sqlite3.sqlite3_value_dup(columnValue);
                        row.putValue(columnName, sqliteValueHandle);
                    }
                    return row;
                }
                return null;
            }
            case 26: {
                final SqliteStatement statement = (SqliteStatement) o2;
                if (statement != null && statement.step()) {
                    // The 64-bit value is narrowed to int, so out-of-range values wrap: 4294967297
                    // becomes 1. The result is returned boxed as an Integer.
                    return (int) Sqlite3.sqlite3_column_int64(statement.handle, 0);
                }
                return 0;
            }
            case 23: {
                final SqliteStatement statement = (SqliteStatement) o2;
                // Reset comes before the step, so the statement runs from its first row even if it
                // was stepped earlier. A failed reset gives false without stepping.
                return statement != null && statement.reset() && statement.step();
            }
            // Kinds 24 and 25 behave alike: they return the first column as a full long, boxed as
            // Long, with 0L when no row comes back.
            case 24: {
                final SqliteStatement statement = (SqliteStatement) o2;
                if (statement != null && statement.step()) {
                    return Sqlite3.sqlite3_column_int64(statement.handle, 0);
                }
                return 0L;
            }
            case 25: {
                final SqliteStatement statement = (SqliteStatement) o2;
                if (statement != null && statement.step()) {
                    return Sqlite3.sqlite3_column_int64(statement.handle, 0);
                }
                return 0L;
            }
            case 27: {
                final SqliteStatement statement = (SqliteStatement) o2;
                if (statement != null && statement.step()) {
                    return Sqlite3.sqlite3_column_text16(statement.handle, 0);
                }
                return null;
            }
            case 28: {
                // Kind 28 only reports whether a row came back. No column is read, and the
                // statement stays on that row.
                return o2 != null && ((SqliteStatement) o2).step();
            }
            case 9: {
                final SqliteStatement statement = (SqliteStatement) o2;
                // Kind 9 needs column 1 as text and column 0 as an int64. A row whose text is null
                // yields null, the same as no row, so any holder returned has text.
                if (statement != null && statement.step()) {
                    final String text = Sqlite3.sqlite3_column_text16(statement.handle, 1);
                    if (text != null) {
                        return new DrmResourceHolder(Sqlite3.sqlite3_column_int64(statement.handle, 0), text);
                    }
                }
                return null;
            }
        }
    }
}
