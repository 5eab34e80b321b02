/*
 * Builds, migrates or reads database-related objects, with one instance per kind code, and its
 * meaning depends on which interface method is called. invoke_2 constructs table schemas, a
 * recommended-feed loader, a DDL matcher and a data store. invoke_3 applies a column migration to
 * an existing TableModel. invoke_4 reads a single row from a SQLite statement or compares two
 * search hits. The tables built in invoke_2 register fresh instances (kinds 12 and 15–18) as their
 * migrations, so those kinds are meant for invoke_3 and not for building.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubLocation;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otData.sql.Sqlite3;

public final class SchemaBuilder implements ObjectAction, Invoker4, ValueCallback2, Transform {
    /**
     * Every switch branches on this value, but the same number means different things in different
     * methods. For example, 12 is a migration in invoke_3 yet falls to the default in invoke_2.
     */
    public final int kind;

    public SchemaBuilder(int i) {
        this.kind = i;
    }

    @Override
    public void invoke_3(Object obj) {
        switch (this.kind) {
            // Migration that queued_downloads registers for version 2: it adds id_type with the
            // default "product_id".
            case 12:
                ((TableModel) obj).addColumnWithDefault(1, "id_type", "product_id");
                return;
            // Migration for reading_plans version 2, which adds template_product_id with a numeric
            // default of 0.
            case 15:
                ((TableModel) obj).addNumericColumnWithDefault(2, 2, 0L, "template_product_id");
                return;
            // Migration for reading_plans version 3, which adds the reading-goal type and value
            // columns.
            case 16:
                TableModel goalTable = (TableModel) obj;
                goalTable.addColumn(2, 0, "reading_goal_type");
                goalTable.addColumn(2, 0, "reading_goal");
                return;
            // Migration for reading_plans version 4. The start-progress column uses type code 4,
            // unlike the start date.
            case 17:
                TableModel goalStartTable = (TableModel) obj;
                goalStartTable.addColumn(2, 0, "goal_start_date");
                goalStartTable.addColumn(4, 0, "goal_start_progress");
                return;
            // Reached by kind 18, the reading_plans version 5 migration, and by any other kind not
            // listed above.
            default:
                ((TableModel) obj).addColumn(2, 0, "preferred_product_id");
                return;
        }
    }

    @Override
    public Object invoke_2() {
        switch (this.kind) {
            case 0:
                // Kind 0 builds the content media table, which holds media, thumbnail and spine
                // position columns.
                TableModel mediaTable = ComposeHelpers.createConfiguredNode("rc_content_media", 1, "caption", true, 0);
                mediaTable.addColumn(2, 0, "media_id");
                mediaTable.addColumn(2, 0, "thumbnail_id");
                mediaTable.addColumn(2, 0, "spine_item_id");
                mediaTable.addColumn(2, 0, "spine_item_offset");
                return mediaTable;
            case 2:
                TableModel metadataTable = ComposeHelpers.createConfiguredNode("metadata", 1, "key", true, 2);
                metadataTable.addColumn(1, 0, "value");
                return metadataTable;
            case 3:
                // Kinds 3 and 4 return just the configured base table, with no extra columns.
                return ComposeHelpers.createConfiguredNode("pages", 2, "page_number", true, 2);
            case 4:
                return ComposeHelpers.createConfiguredNode("rc_content", 2, "content_class", true, 0);
            case 5:
                // Kind 5 builds the table of contents. Each entry points into the spine by item
                // and offset and to a block/word position, and is indexed by block and by parent
                // so it can be looked up both ways.
                TableModel tocTable = ComposeHelpers.createConfiguredNode("table_of_contents", 2, "parent_id", true, 0);
                tocTable.addColumn(1, 0, "title");
                tocTable.addColumn(2, 0, "spine_item_id");
                tocTable.addColumn(2, 0, "spine_item_offset");
                tocTable.addColumn(2, 0, "block_id");
                tocTable.addColumn(2, 0, "word_id");
                tocTable.addColumn(2, 0, "word_count");
                tocTable.addIndexOn("block_id");
                tocTable.addIndexOn("parent_id");
                return tocTable;
            case 6:
                // Kind 6 maps book/chapter/verse to positions in the content. The three composite
                // indexes allow lookup by reference, by spine position, or by block and word.
                TableModel versesTable = ComposeHelpers.createConfiguredNode("vc_verses", 2, "book", true, 0);
                versesTable.addColumn(2, 0, "chapter");
                versesTable.addColumn(2, 0, "verse");
                versesTable.addColumn(2, 0, "spine_item_id");
                versesTable.addColumn(2, 0, "spine_item_offset");
                versesTable.addColumn(2, 0, "block_id");
                versesTable.addColumn(2, 0, "word_id");
                versesTable.addIndexOn("book", "chapter", "verse");
                versesTable.addIndexOn("spine_item_id", "spine_item_offset");
                versesTable.addIndexOn("block_id", "word_id");
                return versesTable;
            // The default label sits among the cases, but Java uses it only when no case label
            // matches. Kinds 1, 7, 12, 15–18, 22 and any unlisted value all end up here.
            default:
                return SpineItem.findSpineNameForTable((TableModel) ManifestItemRecord.columns.getValue());
            case 8:
                // Kind 8 builds an R-tree table with start and end columns for verse ranges.
                RTreeTable rTreeTable = new RTreeTable("rc_verse_ranges");
                rTreeTable.addStartEndColumns();
                return rTreeTable;
            case 9:
                TableModel vlinkTable = ComposeHelpers.createConfiguredNode("rc_vlink_refs", 2, "block_id", true, 0);
                vlinkTable.addColumn(2, 0, "word_id");
                return vlinkTable;
            case 10:
                return ComposeHelpers.createConfiguredNode("rc_xref_groups", 1, "caption", true, 0);
            case 11:
                // Kind 11 builds queued_downloads. New rows default to done, with update checks
                // off and a priority of 99999, and version 2 is migrated by kind 12 through
                // invoke_3.
                TableModel downloadsTable = new TableModel("queued_downloads", false);
                downloadsTable.addBooleanColumn(0, "should_check_for_updates", false);
                downloadsTable.addBooleanColumn(0, "is_product_id", false);
                downloadsTable.addBooleanColumn(0, "download_done", true);
                downloadsTable.addNumericColumnWithDefault(2, 0, 99999L, "priority");
                downloadsTable.addMigration(2, new SchemaBuilder(12));
                return downloadsTable;
            case 13:
                // Kind 13 builds the schema behind ReadRange.factory. The date defaults to
                // CURRENT_TIMESTAMP.
                TableModel readRangesTable = new TableModel("read_ranges", true);
                readRangesTable.addColumnWithDefault(5, "date", "CURRENT_TIMESTAMP");
                readRangesTable.addColumn(1, 2, "uid");
                readRangesTable.addBooleanColumn(0, "posted", false);
                readRangesTable.addBooleanColumn(0, "completed", false);
                readRangesTable.addColumn(2, 2, "customer");
                readRangesTable.addColumn(1, 2, "subscriptions");
                readRangesTable.addColumn(2, 2, "productId");
                readRangesTable.addColumn(5, 2, "productBuild");
                readRangesTable.addColumn(2, 2, "windowId");
                readRangesTable.addColumn(2, 2, "start");
                readRangesTable.addColumn(2, 2, "end");
                // This index covers only rows that are neither posted nor completed, since the
                // format yields "NOT posted AND NOT completed". Its columns are customer,
                // productId, windowId, start and end.
                readRangesTable.indexes.add(new IndexDefinition("read_ranges", String.format("NOT %1$s AND NOT %2$s", new Object[]{"posted", "completed"}), new String[]{"customer", "productId", "windowId", "start", "end"}));
                return readRangesTable;
            case 14:
                TableModel readingPlansTable = ComposeHelpers.createConfiguredNode("reading_plans", 1, "name", true, 2);
                readingPlansTable.addColumn(2, 0, "locked_to_calendar");
                readingPlansTable.addColumn(2, 0, "date_started");
                readingPlansTable.addColumn(2, 0, "date_last_read");
                readingPlansTable.addColumn(2, 0, "date_completed");
                readingPlansTable.addColumn(2, 2, "template_revision_number");
                readingPlansTable.addColumn(2, 2, "reading_template_id");
                // Versions 2 to 5 map to kinds 15, 16, 17 and 18, and each one adds its columns
                // through invoke_3 on the existing table.
                readingPlansTable.addMigration(2, new SchemaBuilder(15));
                readingPlansTable.addMigration(3, new SchemaBuilder(16));
                readingPlansTable.addMigration(4, new SchemaBuilder(17));
                readingPlansTable.addMigration(5, new SchemaBuilder(18));
                return readingPlansTable;
            case 19:
                // Kind 19 builds a recommended-feed loader. It is wired to the library and
                // consent-database singletons and starts with its own lock and with empty pending
                // and recommended collections.
                otLibrary library = otLibrary.getInstance();
                ConsentDatabase consentDatabase = ConsentDatabase.getInstance();
                RecommendedFeedLoader loader = new RecommendedFeedLoader();
                loader.lock = new Object();
                loader.library = library;
                loader.settings = consentDatabase;
                loader.pendingIds = new ItemList(ProductInfo.class);
                loader.recommendedIds = new JsonSet(new Long[0]);
                return loader;
            case 20:
                // Kind 20 builds a matcher for statements that start with CREATE or ALTER followed
                // by TABLE or VIEW. It ignores case and allows leading whitespace, so "  create
                // view v" matches.
                return new RegexMatcher("(?i)^\\s*(CREATE|ALTER)\\s+(TABLE|VIEW)");
            case 21:
                // Kind 21 returns a new data store whose context manager was set up with both
                // flags false.
                DataStore2 dataStore2 = new DataStore2();
                dataStore2.InitContextManager(false, false);
                return dataStore2;
            case 23:
                // Kind 23 builds the sidebar pane items table. Items default to expanded.
                TableModel sidebarTable = ComposeHelpers.createConfiguredNode("sidebar_pane_items", 2, "identifier", false, 4);
                sidebarTable.addColumn(2, 0, "sort_order");
                sidebarTable.addColumn(2, 0, "enabled");
                sidebarTable.addBooleanColumn(2, "expanded", true);
                return sidebarTable;
            case 24:
                // Kind 24 builds the spines table, keyed by name.
                return ComposeHelpers.createConfiguredNode("spines", 1, "name", true, 6);
            case 25: {
                // Each spine item refers to its spine and its manifest item: the id columns its
                // links name are the ones SpineItem.getDefaultTitle/getDefaultName give.
                TableModel spineItems = new TableModel("spine_items", true);
                spineItems.linkTo((TableModel) SpineRecord.cache.getValue(), 0, 0);
                spineItems.linkTo((TableModel) ManifestItemRecord.columns.getValue(), 0, 0);
                return spineItems;
            }
            case 26:
                // Kind 26 makes the same call as the default, but on the spines table instead of
                // the manifest table.
                return SpineItem.findSpineNameForTable((TableModel) SpineRecord.cache.getValue());
        }
    }

    @Override
    public Object invoke(Object obj) {
        // This method ignores kind and returns the store's force-vertical-scroll flag.
        return ((MetadataStore) obj).isForceVerticalScroll();
    }

    @Override
    public Object invoke_4(Object obj, Object obj2) {
        switch (this.kind) {
            case 1:
                // Kind 1 steps the statement once and maps the MIME text in column 0 by prefix:
                // image/ gives 1, video/ gives 2 and audio/ gives 3. Any other text, null text, a
                // null statement or no row gives 0, so "video/mp4" yields 2.
                int mediaType = 0;
                SqliteStatement mediaStatement = (SqliteStatement) obj2;
                if (mediaStatement != null && mediaStatement.step()) {
                    String mimeType = Sqlite3.sqlite3_column_text16(mediaStatement.handle, 0);
                    if (mimeType == null) {
                        return mediaType;
                    }
                    if (RegexMatcher.containsMatch(mimeType, "^image/")) {
                        mediaType = 1;
                    } else {
                        if (!RegexMatcher.containsMatch(mimeType, "^video/")) {
                            if (RegexMatcher.containsMatch(mimeType, "^audio/")) {
                                mediaType = 3;
                            }
                            return mediaType;
                        }
                        mediaType = 2;
                    }
                }
                return mediaType;
            case 7:
                SqliteStatement locationStatement = (SqliteStatement) obj2;
                if (locationStatement != null) {
                    if (locationStatement.step()) {
                        // Column 7 holds the document id, which the EPub, verse and word locations
                        // all share.
                        long documentId = Sqlite3.sqlite3_column_int64(locationStatement.handle, 7);
                        // Column 0 is stored one higher than the location expects, so a stored 5
                        // becomes 4.
                        otEPubLocation location = new otEPubLocation(documentId, Sqlite3.sqlite3_column_int64(locationStatement.handle, 0) - 1, Sqlite3.sqlite3_column_int64(locationStatement.handle, 1));
                        // The verse location comes from columns 2, 3 and 4, with 0 fixed in the
                        // fourth argument.
                        location.setVerseLocation(new otVerseLocation(documentId, (int) Sqlite3.sqlite3_column_int64(locationStatement.handle, 2), (int) Sqlite3.sqlite3_column_int64(locationStatement.handle, 3), 0, (int) Sqlite3.sqlite3_column_int64(locationStatement.handle, 4)));
                        // The word location is built from columns 5 and 6.
                        location.SetWordLocation(otEPubWordLocation.create(documentId, Sqlite3.sqlite3_column_int64(locationStatement.handle, 5), Sqlite3.sqlite3_column_int64(locationStatement.handle, 6)));
                        return location;
                    }
                }
                // A null statement, or one that has no row, gives null rather than a location.
                return null;
            case 22:
                SearchHit tabInfo = (SearchHit) obj2;
                SearchHit otherTabInfo = (SearchHit) obj;
                // The result is the second argument minus the first, so more hits come first.
                // Counts 3 and 5 give 2.
                return tabInfo.count - otherTabInfo.count;
            default:
                // The default takes the first column of the first row, narrowed to int, which
                // keeps only the low 32 bits. It gives 0 for a null statement or no row.
                int value = 0;
                SqliteStatement valueStatement = (SqliteStatement) obj2;
                if (valueStatement != null && valueStatement.step()) {
                    value = (int) Sqlite3.sqlite3_column_int64(valueStatement.handle, 0);
                }
                return value;
        }
    }
}
