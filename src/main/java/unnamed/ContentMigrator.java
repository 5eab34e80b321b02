/*
 * Builds per-book SQLite query surfaces and decides when a book's cached database must be rebuilt.
 * Static helpers create TEMP views that rename columns from attached content databases into one
 * shared schema, or empty TEMP tables with the same columns when the source data is absent.
 * createViews expands an option bitmask and calls those helpers in a fixed dependency order, and
 * each helper gets and disposes its own database handle. Library change notifications feed
 * scheduleMigration, which de-duplicates by path under the shared lock and queues a task on a
 * lazily created task manager. openCachedDatabase reuses a cached file only while its schema
 * version and build time stamp still match the book.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otData.sql.Sqlite3;
import core.otFoundation.logging.otLogger;

import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Combines static view builders with instance state for listener registration and migration
 * scheduling; it handles library notifications through HandleNotification.
 */
public final class ContentMigrator extends OTBaseObject implements Executable
{
    /**
     * Holds the shared instance returned by getInstance, created on first request through the lazy
     * holder.
     */
    public static final LazyValue instanceHolder = new LazyValue(new SchemaProvider(16));
    /**
     * Stays null until the first scheduleMigration call creates it inside the lock, so every
     * queued migration goes through the same manager.
     */
    public TaskManager taskQueue;
    /**
     * Monitor that guards sessions, inProgress and the lazy creation of taskQueue;
     * registerListener and scheduleMigration both synchronize on it.
     */
    public Object lock;
    /**
     * Maps a book source name, or the key "allFiles" for registrations without a book, to the list
     * of listeners registered for it.
     */
    public KeyedStore sessions;
    /**
     * Looked up by "<source name>.sqlite" in openCachedDatabase to find an existing cached
     * database for a book.
     */
    public FileDirectory fileCache;
    /**
     * Resolves product ids from library change events to purchase contexts whose source is the
     * book to migrate.
     */
    public otLibrary library;
    /**
     * Paths of books that already have a queued migration; scheduleMigration checks and adds to it
     * under the lock.
     */
    public JsonSet inProgress;

    /**
     * Compares the build time stamp of the book's content with the one stored in the cached database.
     */
    public static boolean isBuildStampCurrent(final SettingsBase book, final SqliteDataContext db) {
        // The same one-element argument array binds "build_time_stamp" both for the book's own
        // metadata query and for the key lookup in the cached database at the end.
        final TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[] { "build_time_stamp" });
        // Zero means "not found yet"; it stays zero when the book has no content.opf.sqlite
        // resource or the query returns no row.
        long timestamp = 0L;
        final DatabaseFile file = book.getResource("OEBPS/content.opf.sqlite");
        if (file != null) {
            final SqliteDatabase sdb = new SqliteDatabase();
            // The inner statement and the database are each disposed in their own finally block,
            // so both are released even when step or the column read throws.
            sdb.openFile(file, 1);
            try {
                final Disposable stmt = sdb.prepare("SELECT meta_value FROM metadata WHERE meta_key = ?", args);
                try {
                    // Only the first matching row is read; with no row, timestamp keeps its zero
                    // value and the container fallback below is used.
                    if (((SqliteStatement)stmt).step()) {
                        timestamp = Sqlite3.sqlite3_column_int64(((SqliteStatement)stmt).handle, 0);
                    }
                }
                finally {
                    stmt.Dispose();
                }
            }
            finally {
                sdb.Dispose();
            }
        }
        // Falls back to the publication container's metadata store. With no container or no store,
        // the method returns false, so openCachedDatabase treats the cache as stale.
        if (timestamp == 0L) {
            final PublicationContainer container = LicenseLookup.findContainer(book);
            final MetadataStore metadataStore = (container == null) ? null : container.store;
            if (metadataStore == null) {
                return false;
            }
            timestamp = metadataStore.getBuildTimestamp();
        }
        // Builds the where clause "key = ?", which is filled from args. The cached database stores
        // the stamp under the same meta key, in a key/value layout like the metadata view that
        // createOpfViews defines.
        final String where = String.format("%1$s = ?", "key");
        final LazyValue metadataSchema = MetadataTable.schema;
        // True only when both stamps are equal. For example, a book stamp of 1700 against a cached
        // value of 1699 returns false and forces a fresh in-memory database.
        return timestamp == ((Long)db.Query("value", "metadata", where, args, SqliteDataContext.ScalarInt64)).longValue();
    }

    public static Executable getInstance() {
        // Casts the lazily built shared value to Executable; later calls return the object created
        // by the first call.
        return (Executable)instanceHolder.getValue();
    }

    /**
     * Exposes the attached "anchor" database's anchor_index as the anchors view, and anchor usage
     * as anchor_refs. A missing anchor_usage table gives an empty table with the same columns, so
     * queries on anchor_refs keep working.
     */
    public static void createAnchorViews(final TrackTimeline timeline) {
        String blockColumn;
        String wordColumn;
        // Only block_id is checked; when it is absent, both block and word columns are filled with
        // SQL NULL so the view keeps the same column list.
        if (!SqliteDataContext.ColumnExists(timeline, "anchor_index", "block_id", "anchor")) {
            blockColumn = "NULL";
            wordColumn = "NULL";
        }
        else {
            blockColumn = "block_id";
            wordColumn = "word_id";
        }
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final LazyValue anchorSchema = AnchorRecord.factory;
            // file_index is zero-based in the source, and adding 1 makes spine_item_id one-based;
            // a file_index of 0 appears as spine_item_id 1.
            final String x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s,%4$s, %5$s,%6$s)             AS SELECT rowid, anchor_id, file_index+1,file_offset, %8$s,%9$s             FROM %7$s.anchor_index", "anchors", "anchor", "spine_item_id", "spine_item_offset", "block_id", "word_id", "anchor", blockColumn, wordColumn);
            final SqliteDatabase sdb = db.database;
            sdb.Execute(x);
            final NotificationTableRegistry dataModel = EpubDataStore.DataModel();
            final LazyValue anchorRefSchema = AnchorRefTable.anchorFactory;
            // The mapping supplies the name of the anchor_refs column that holds the anchors
            // rowid, so the view and the fallback table use the same link column name as the data
            // model.
            final SortableColumn mapping = dataModel.getMapping("anchor_refs", "anchors");
            if (SqliteDataContext.TableExists(timeline, "anchor_usage", "anchor")) {
                // Each anchor usage row is joined to the anchor_index row with the same target
                // anchor id and file index, and that anchor's rowid is exposed as the mapping
                // column.
                final String x2 = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s, %4$s)                 AS SELECT anchor_usage.rowid,origin_block_id,origin_word_id,anchor_index.rowid                 FROM %5$s.anchor_usage,%5$s.anchor_index ON target_anchor_id = anchor_id AND target_file_index = file_index", "anchor_refs", "block_id", "word_id", mapping.sortColumnName, "anchor");
                sdb.Execute(x2);
            }
            else {
                // Empty fallback with an explicit INTEGER PRIMARY KEY, so the column layout
                // matches the view branch.
                sdb.Execute(String.format("CREATE TEMP TABLE IF NOT EXISTS %1$s(id INTEGER PRIMARY KEY, %2$s INTEGER,%3$s INTEGER, %4$s INTEGER)", "anchor_refs", "block_id", "word_id", mapping.sortColumnName));
            }
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Decodes the packed file_io_location of each block into a one-based spine item id and an
     * offset. For example, 0x0000000300000010 gives spine_item_id (3)+1 = 4 and spine_item_offset
     * 0x10 = 16.
     */
    public static void createBlockViews(final TrackTimeline timeline) {
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final LazyValue blockSchema = EPubBlockLocation.blockQueryLazy;
            db.database.Execute(String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s, %4$s,%5$s, %6$s,%7$s)             AS SELECT id, key, dom, (0x7FFFFFFF & ((0x7FFFFFFF00000000 & file_io_location) >> 32))+1,(0x0FFFFFFF & file_io_location), num_words_in_block, num_search_words_in_block             FROM block_index", "blocks", "hash", "dom_path", "spine_item_id", "spine_item_offset", "word_count", "search_word_count"));
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Creates the dict_words and dict_locations views over the dictionary tables, then a link view
     * over entries whose name and columns come from the data-model mapping between the two.
     */
    public static void createDictionaryViews(final TrackTimeline timeline) {
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final LazyValue wordSchema = DictWordEntry.dictTableModel;
            final String x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s)             AS SELECT id, word, is_alternate             FROM words", "dict_words", "word", "is_alternate");
            final SqliteDatabase sdb = db.database;
            sdb.Execute(x);
            String query;
            // Location block and word ids are exposed only when the dictionary's locations table
            // has a block_id column; otherwise they are null, but the five-column layout stays the
            // same.
            if (SqliteDataContext.ColumnExists(timeline, "locations", "block_id", "dictionary")) {
                final LazyValue locationSchema = PubDictionaryContent.lazyDefault;
                query = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s,%4$s,%5$s)                 AS SELECT id, fileIndex+1, fileOffset, %4$s, %5$s                 FROM locations", "dict_locations", "spine_item_id", "spine_item_offset", "block_id", "word_id");
            }
            else {
                final LazyValue locationSchema = PubDictionaryContent.lazyDefault;
                query = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s, %4$s, %5$s)                 AS SELECT id, fileIndex+1, fileOffset, null, null                 FROM locations", "dict_locations", "spine_item_id", "spine_item_offset", "block_id", "word_id");
            }
            sdb.Execute(query);
            // The mapping's columnName becomes the link view's name (%1$s), sortColumnName
            // receives locId and alternateSortColumnName receives wordid, in that order.
            final Object[] array = new Object[3];
            final SortableColumn mapping = EpubDataStore.DataModel().getMapping("dict_words", "dict_locations");
            array[0] = mapping.columnName;
            array[1] = mapping.sortColumnName;
            array[2] = mapping.alternateSortColumnName;
            sdb.Execute(String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s)             AS SELECT id, locId, wordid             FROM entries", array));
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Depends on whether a database named "lexemes" is attached; without it, untyped empty TEMP
     * tables stand in so the lexeme and verse-info names still resolve.
     */
    public static void createLexemeViews(final TrackTimeline timeline) {
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            String cmdText;
            if (!db.isAttached("lexemes")) {
                final LazyValue lexemeSchema = LexemeRecord.columns;
                final LazyValue verseInfoSchema = BaseViewModel.tableSchema;
                // Both CREATE statements go into one command string and are passed to a single
                // Execute call.
                cmdText = String.format("             CREATE TEMP TABLE IF NOT EXISTS %1$s (rowid, %2$s, %3$s, %4$s);             CREATE TEMP TABLE IF NOT EXISTS %5$s (rowid, %6$s, %7$s, %8$s);", "lexemes", "lemma", "gloss", "location", "lexeme_verse_info", "lexeme", "verse", "subsection");
            }
            else {
                final LazyValue lexemeSchema = LexemeRecord.columns;
                final LazyValue verseInfoSchema = BaseViewModel.tableSchema;
                // %9$s is the attached database name "lexemes", so the first view reads
                // lexemes.lexemes and the second reads lexemes.lexeme_verse_info.
                cmdText = String.format("            CREATE TEMP VIEW IF NOT EXISTS %1$s (rowid, %2$s, %3$s, %4$s) AS                 SELECT rowid, lemma, gloss, location FROM %9$s.lexemes;                             CREATE TEMP VIEW IF NOT EXISTS %5$s (rowid, %6$s, %7$s, %8$s) AS                 SELECT rowid, lexeme, verse, subsection FROM %9$s.lexeme_verse_info", "lexemes", "lemma", "gloss", "location", "lexeme_verse_info", "lexeme", "verse", "subsection", "lexemes");
            }
            db.database.Execute(cmdText);
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Builds the package-document layer from the attached "opf" database. The spines table,
     * manifest_items, spine_items, metadata, guide_items and creator_data are created in this
     * order because spine_items and guide_items read from the objects created before them.
     */
    public static void createOpfViews(final TrackTimeline timeline) {
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final LazyValue spineSchema = SpineItem.bookTableLazy;
            // A real TEMP table rather than a view gives each distinct spine id its own stable
            // integer id; the UNIQUE name lets the following insert be repeated without
            // duplicates.
            String x = String.format("CREATE TEMP TABLE IF NOT EXISTS %1$s(id INTEGER PRIMARY KEY, %2$s VARCHAR UNIQUE NOT NULL)", "spines", "name");
            final SqliteDatabase sdb = db.database;
            sdb.Execute(x);
            // INSERT OR IGNORE skips spine ids already present, so calling this method again for
            // the same session adds only new names.
            x = String.format("INSERT OR IGNORE INTO temp.%1$s(%2$s)  /*TODO product_id*/             SELECT spine_id FROM %3$s.spine_items", "spines", "name", "opf");
            sdb.Execute(x);
            final LazyValue manifestSchema = ManifestItemRecord.columns;
            x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s, %4$s)  /*TODO product_id*/             AS SELECT rowid,identifier,href,media_type             FROM %5$s.manifest_items", "manifest_items", "identifier", "href", "media_type", "opf");
            sdb.Execute(x);
            // Each spine item row is resolved to two rowids: the manifest item whose identifier
            // equals its id_ref, and the spines row whose name equals its spine_id. The column
            // names come from SpineItem's defaults.
            x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s)             AS SELECT si.rowid, %4$s.rowid, %6$s.rowid             FROM %8$s.spine_items AS si               JOIN %4$s ON id_ref=%5$s               JOIN %6$s ON spine_id=%7$s", "spine_items", SpineItem.getDefaultName(), SpineItem.getDefaultTitle(), "manifest_items", "identifier", "spines", "name", "opf");
            sdb.Execute(x);
            final LazyValue metadataSchema = MetadataTable.schema;
            x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s)             AS SELECT rowid,meta_key,meta_value             FROM %4$s.metadata", "metadata", "key", "value", "opf");
            sdb.Execute(x);
            // With a guide_items table, each guide entry links to the manifest item whose href
            // matches its own; without one, an empty table with the same columns is created.
            if (SqliteDataContext.TableExists(timeline, "guide_items", "opf")) {
                final LazyValue guideSchema = AbstractRecord.FACTORY;
                x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s, %4$s)                 AS SELECT gi.rowid, title, type, %5$s.rowid                 FROM %7$s.guide_items AS gi                   JOIN %5$s ON gi.href=%5$s.%6$s", "guide_items", "title", "type", SpineItem.getDefaultName(), "manifest_items", "href", "opf");
                sdb.Execute(x);
            }
            else {
                final LazyValue guideSchema = AbstractRecord.FACTORY;
                x = String.format("CREATE TEMP TABLE IF NOT EXISTS %1$s(id INTEGER PRIMARY KEY, %2$s VARCHAR, %3$s VARCHAR, %4$s INTEGER)", "guide_items", "title", "type", SpineItem.getDefaultName());
                sdb.Execute(x);
            }
            // Both branches only build the command; the shared Execute after the if/else runs
            // whichever one was chosen.
            if (SqliteDataContext.TableExists(timeline, "creator_data", "opf")) {
                final LazyValue creatorSchema = SingletonHolder.cache;
                x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s, %4$s) AS                                                                   SELECT id, creator_metadata_id, property, value FROM %5$s.creator_data", "creator_data", "creator_metadata_id", "property", "value", "opf");
            }
            else {
                final LazyValue creatorSchema = SingletonHolder.cache;
                x = String.format("CREATE TEMP TABLE IF NOT EXISTS %1$s(id INTEGER PRIMARY KEY, %2$s INTEGER, %3$s VARCHAR, %4$s VARCHAR)", "creator_data", "creator_metadata_id", "property", "value");
            }
            sdb.Execute(x);
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Same pattern as the lexeme views: an empty untyped TEMP table when no "parsings" database is
     * attached, otherwise a view over parsings.parsings.
     */
    public static void createParsingViews(final TrackTimeline timeline) {
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            String cmdText;
            if (!db.isAttached("parsings")) {
                final LazyValue parsingSchema = ParsingRecord.FACTORY;
                cmdText = String.format("             CREATE TEMP TABLE IF NOT EXISTS %1$s (rowid, %2$s, %3$s)", "parsings", "code", "description");
            }
            else {
                final LazyValue parsingSchema = ParsingRecord.FACTORY;
                cmdText = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s (rowid, %2$s, %3$s) AS              SELECT rowid, code, description FROM parsings.parsings", "parsings", "code", "description");
            }
            db.database.Execute(cmdText);
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Builds the rc_* views over the attached "related_content" database. specific_location_table
     * selects the kind of each content location: 1 joins book_locations, 2 joins media_locations,
     * and 3 joins cross_reference_groups.
     */
    public static void createRelatedContentViews(final TrackTimeline timeline) {
        // Checked once before the handle is taken, because two later statements depend on it: the
        // rc_vlink_refs view and the extra UNION branch in rc_verse_ranges.
        final boolean hasVerseLinks = SqliteDataContext.TableExists(timeline, "verse_link_references", "related_content");
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final LazyValue contentSchema = RcContentItem.instanceHolder;
            final String x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s)             AS SELECT id,content_class_int_identifier             FROM content_locations", "rc_content", "content_class");
            final SqliteDatabase sdb = db.database;
            sdb.Execute(x);
            String s;
            String s2;
            // As in the anchor views, only the presence of block_id decides whether both block and
            // word columns come from the table or are NULL.
            if (SqliteDataContext.ColumnExists(timeline, "book_locations", "block_id", "related_content")) {
                s = "block_id";
                s2 = "word_id";
            }
            else {
                s = "NULL";
                s2 = "NULL";
            }
            String s3;
            if (SqliteDataContext.ColumnExists(timeline, "book_locations", "subtitle", "related_content")) {
                s3 = "subtitle";
            }
            else {
                s3 = "NULL";
            }
            final LazyValue lazyValue = RelatedBookContent.htmlFragmentFactory;
            // Start indices become one-based like other spine ids. An end_index or end_offset of
            // -1 becomes NULL, so an open-ended location has no end, while an end_index of 4
            // becomes end_spine_item_id 5.
            final String x2 = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s, %4$s,%5$s, %6$s,%7$s, %8$s,%9$s)             AS SELECT cl.rowid, caption, %12$s, start_index+1,start_offset,                 CASE end_index WHEN -1 THEN NULL ELSE end_index+1 END,                 CASE end_offset WHEN -1 THEN NULL ELSE end_offset END,                 %10$s,%11$s             FROM book_locations as bl                 JOIN content_locations AS cl ON specific_location_id=bl.rowid AND specific_location_table=1", "rc_content_book_refs", "caption", "subtitle", "start_spine_item_id", "start_spine_item_offset", "end_spine_item_id", "end_spine_item_offset", "block_id", "word_id", s, s2, s3);
            sdb.Execute(x2);
            final LazyValue defaultLoader = ContentMediaItem.defaultLoader;
            // A media URL matches a manifest item when it equals the href or contains it (instr
            // returns a non-zero position). The same rule matches the thumbnail URL against a
            // second copy of the manifest.
            final String x3 = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s,%4$s, %5$s,%6$s)             AS SELECT cl.id,caption, mu.rowid,tu.rowid, book_index+1,book_offset             FROM media_locations                 JOIN content_locations AS cl ON specific_location_id=media_locations.id AND specific_location_table=2                 JOIN opf.manifest_items as mu ON media_url=mu.href OR instr(media_url,mu.href)                 JOIN opf.manifest_items as tu ON thumbnail_url=tu.href OR instr(thumbnail_url,tu.href)", "rc_content_media", "caption", "media_id", "thumbnail_id", "spine_item_id", "spine_item_offset");
            sdb.Execute(x3);
            final Object[] verseRangeArgs = new Object[4];
            final NotificationTableRegistry dataModel = EpubDataStore.DataModel();
            final LazyValue verseRangeSchema = VerseRangeRecord.FACTORY;
            final SortableColumn verseRangeMapping = dataModel.getMapping("rc_content", "rc_verse_ranges");
            verseRangeArgs[0] = verseRangeMapping.columnName;
            verseRangeArgs[1] = verseRangeMapping.sortColumnName;
            verseRangeArgs[2] = verseRangeMapping.alternateSortColumnName;
            verseRangeArgs[3] = "related_content";
            // Packs a verse range into one integer, eight bits per field. Book 1, chapter 2, verse
            // 3 through book 1, chapter 2, verse 5 gives 0x010203010205, the same value
            // rc_verse_ranges uses as its rowid, so the two line up. Fields stay separate only
            // while each value fits in eight bits.
            sdb.Execute(String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s)             AS SELECT c_vr.id,content_locations_id,(start_book<<40)|(start_chapter<<32)|(start_verse<<24)|(end_book<<16)|(end_chapter<<8)|end_verse             FROM content_for_verse_ranges AS c_vr,%4$s.verse_ranges AS vr ON verse_ranges_id=vr.id", verseRangeArgs));
            final LazyValue lazyValue2 = EntityRefRecord.SCHEMA;
            // Grouping by identifier with min(id) gives exactly one row per distinct entity
            // identifier, using its smallest id as a stable rowid.
            final String x5 = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s)             AS SELECT min(id), entity_identifier             FROM entity_content_locations             GROUP BY entity_identifier", "rc_entity_refs", "identifier");
            sdb.Execute(x5);
            final String s4 = "CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s)             AS SELECT id, content_locations_id,%4$s.rowid             FROM entity_content_locations,%4$s ON %5$s=entity_identifier";
            final Object[] array = new Object[5];
            final SortableColumn mapping = EpubDataStore.DataModel().getMapping("rc_content", "rc_entity_refs");
            array[0] = mapping.columnName;
            array[1] = mapping.sortColumnName;
            array[2] = mapping.alternateSortColumnName;
            array[3] = "rc_entity_refs";
            array[4] = "identifier";
            // The link view joins each entity_content_locations row to the rc_entity_refs row with
            // the same identifier and exposes that row's rowid, so rc_entity_refs must exist
            // before this statement runs.
            sdb.Execute(String.format(s4, array));
            final NotificationTableRegistry dataModel2 = EpubDataStore.DataModel();
            final LazyValue verseLinkSchema = ResourceCacheBase.cache;
            final SortableColumn mapping2 = dataModel2.getMapping("rc_vlink_refs", "rc_verse_ranges");
            if (hasVerseLinks) {
                // rc_vlink_refs uses the same eight-bit packing as the other verse range columns.
                // Without a verse_link_references table it falls back to an empty table with
                // matching columns.
                sdb.Execute(String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s, %4$s)                 AS SELECT rowid, block_id,word_id, (start_book<<40)|(start_chapter<<32)|(start_verse<<24)|(end_book<<16)|(end_chapter<<8)|end_verse                 FROM verse_link_references", "rc_vlink_refs", "block_id", "word_id", mapping2.sortColumnName));
            }
            else {
                sdb.Execute(String.format("CREATE TEMP TABLE IF NOT EXISTS %1$s(id INTEGER PRIMARY KEY, %2$s INTEGER,%3$s INTEGER, %4$s INTEGER)", "rc_vlink_refs", "block_id", "word_id", mapping2.sortColumnName));
            }
            final LazyValue lazyValue3 = CrossReferenceGroup.groupLazy;
            final String x7 = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s)             AS SELECT cl.id,caption             FROM cross_reference_groups as crg               JOIN content_locations AS cl ON specific_location_id=crg.id AND specific_location_table=3", "rc_xref_groups", "caption");
            sdb.Execute(x7);
            // The unary plus on specific_location_table stops SQLite from using an index on that
            // column for this join term; the filter still keeps only cross-reference group
            // locations.
            final String s5 = "CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s,%3$s)             AS SELECT xref_bl.id, (start_book<<40)|(start_chapter<<32)|(start_verse<<24)|(end_book<<16)|(end_chapter<<8)|end_verse, cl.id             FROM cross_reference_bible_locations AS xref_bl                 JOIN content_locations as cl ON specific_location_id=cross_reference_groups_id AND +specific_location_table=3                 JOIN bible_locations AS bl ON bl.id=bible_locations_id";
            final Object[] array2 = new Object[3];
            final SortableColumn mapping3 = EpubDataStore.DataModel().getMapping("rc_xref_groups", "rc_verse_ranges");
            array2[0] = mapping3.columnName;
            array2[1] = mapping3.sortColumnName;
            array2[2] = mapping3.alternateSortColumnName;
            sdb.Execute(String.format(s5, array2));
            String x8;
            if (hasVerseLinks) {
                // Adds verse link ranges to the union only when that table exists; otherwise the
                // placeholder %11$s is replaced by an empty string.
                x8 = String.format("UNION SELECT start_book,start_chapter,start_verse, end_book,end_chapter,end_verse FROM %1$s.verse_link_references", "related_content");
            }
            else {
                x8 = "";
            }
            // UNION removes duplicate ranges drawn from bible_locations, verse links and
            // verse_ranges. start and end are each (book<<16)|(chapter<<8)|verse, and rowid is
            // (start<<24)|end, so 1:2:3 to 1:2:5 gets rowid 0x010203010205.
            sdb.Execute(String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s)             AS SELECT (%2$s<<24)|%3$s,%2$s,%3$s             FROM (SELECT (%4$s<<16)|(%5$s<<8)|%6$s as %2$s, (%7$s<<16)|(%8$s<<8)|%9$s as %3$s                   FROM (SELECT %4$s, %5$s, %6$s, %7$s, %8$s, %9$s FROM %10$s.bible_locations                         %11$s                         UNION SELECT %4$s, %5$s, %6$s, %7$s, %8$s, %9$s FROM %10$s.verse_ranges))", "rc_verse_ranges", "start", "end", "start_book", "start_chapter", "start_verse", "end_book", "end_chapter", "end_verse", "related_content", x8));
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * The qualified toc_index column references default to the real columns and are swapped for
     * NULL when the toc database lacks block_id (which also removes word_id) or word_count.
     */
    public static void createTocViews(final TrackTimeline timeline) {
        String format = String.format("%1$s.block_id", "toc_index");
        String formatted = String.format("%1$s.word_id", "toc_index");
        String formatted2 = String.format("%1$s.word_count", "toc_index");
        if (!SqliteDataContext.ColumnExists(timeline, "toc_index", "block_id", "toc")) {
            format = "NULL";
            formatted = "NULL";
        }
        if (!SqliteDataContext.ColumnExists(timeline, "toc_index", "word_count", "toc")) {
            formatted2 = "NULL";
        }
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final NotificationTableRegistry dataModel = EpubDataStore.DataModel();
            final LazyValue anchorSchema = AnchorRecord.factory;
            final LazyValue tocSchema = TableOfContentsEntry.FACTORY;
            // parent_id values of zero or below become NULL, so top-level entries have no parent.
            // The LEFT OUTER JOIN keeps entries without a matching anchor, with a NULL anchors
            // link.
            final String x = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s, %4$s,%5$s, %6$s,%7$s, %13$s, %8$s) /* Argument 8 has to be at the end because it's a mapping column */             AS SELECT %9$s.rowid, CASE WHEN parent_id <= 0 THEN NULL ELSE parent_id END, title,                     %9$s.file_index+1,%9$s.file_offset,                     %10$s,%11$s,%12$s,                     anchor_index.rowid             FROM %9$s LEFT OUTER JOIN anchor_index ON anchor_id=anchor AND %9$s.file_index=anchor_index.file_index", new Object[] { "table_of_contents", "parent_id", "title", "spine_item_id", "spine_item_offset", "block_id", "word_id", dataModel.getMapping("anchors", "table_of_contents").sortColumnName, "toc_index", format, formatted, formatted2, "word_count" });
            final SqliteDatabase sdb = db.database;
            sdb.Execute(x);
            final NotificationTableRegistry dataModel2 = EpubDataStore.DataModel();
            final LazyValue pageSchema = BaseEPubRecord.cache;
            final SortableColumn mapping = dataModel2.getMapping("anchors", "pages");
            String x2;
            // Page numbers are linked to anchors through rows in page_numbers and anchor_index
            // that share file_index and anchor_id; without a page_numbers table, an empty pages
            // table is created instead.
            if (SqliteDataContext.TableExists(timeline, "page_numbers", "toc")) {
                x2 = String.format("CREATE TEMP VIEW IF NOT EXISTS %1$s(rowid, %2$s, %3$s) AS               SELECT page_numbers.rowid, page_num, anchor_index.rowid               FROM page_numbers,                 anchor_index USING (file_index, anchor_id)", "pages", "page_number", mapping.sortColumnName);
            }
            else {
                x2 = String.format("CREATE TEMP TABLE IF NOT EXISTS %1$s(id INTEGER PRIMARY KEY, %2$s INTEGER, %3$s INTEGER)", "pages", "page_number", mapping.sortColumnName);
            }
            sdb.Execute(x2);
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    public static void createVerseViews(final TrackTimeline timeline) {
        // The column list "spine_item_id, spine_item_offset, block_id, word_id" is shared by all
        // three verse views, and the same decoding expression fills those columns in each.
        final String x = TextString.Join(", ", "spine_item_id", "spine_item_offset", "block_id", "word_id");
        final DatabaseSession db = ((SqliteDataContext)timeline).GetDatabaseHandle();
        try {
            final LazyValue bookSchema = BookRecord.EMPTY_CACHE;
            // In this unparenthesized expression, SQLite's precedence applies the + before the &,
            // so the result is 0x7FFFFFFF & (shifted value + 1).
            final String x2 = String.format("        CREATE TEMP VIEW IF NOT EXISTS %1$s (rowid, %2$s, %3$s) AS           SELECT id, book, %4$s           FROM book_index;     ", "vc_books", "book", x, "0x7FFFFFFF & ((0x7FFFFFFF00000000 & file_io_location) >> 32)+1, 0x0FFFFFFF & file_io_location, block_id, word_in_block");
            final SqliteDatabase sdb = db.database;
            sdb.Execute(x2);
            final LazyValue chapterSchema = ChapterEntity.defaultTitles;
            // vc_book_id carries chapter_index.book_id, linking each chapter to its row in
            // vc_books; vc_verses links to vc_chapters the same way through vc_chapter_id.
            sdb.Execute(String.format("        CREATE TEMP VIEW IF NOT EXISTS %1$s (rowid, vc_book_id, %2$s, %3$s, %4$s) AS           SELECT id, book_id, book, chapter, %5$s           FROM chapter_index;     ", "vc_chapters", "book", "chapter", x, "0x7FFFFFFF & ((0x7FFFFFFF00000000 & file_io_location) >> 32)+1, 0x0FFFFFFF & file_io_location, block_id, word_in_block"));
            final LazyValue verseSchema = VerseItem.lazyCache;
            sdb.Execute(String.format("        CREATE TEMP VIEW IF NOT EXISTS %1$s (rowid, vc_chapter_id, %2$s, %3$s, %4$s, %5$s) AS           SELECT id, chapter_id, book, chapter, verse, %6$s           FROM verse_index;     ", "vc_verses", "book", "chapter", "verse", x, "0x7FFFFFFF & ((0x7FFFFFFF00000000 & file_io_location) >> 32)+1, 0x0FFFFFFF & file_io_location, block_id, word_in_block"));
        }
        finally {
            if (db != null) {
                db.Dispose();
            }
        }
    }

    /**
     * Under the lock, the listener is added to the list for the book's source name, or for
     * "allFiles" when settingsBase is null. The list is created and stored on first use of that
     * key.
     */
    public final void registerListener(final SettingsBase settingsBase, final ResultListener2 listener) {
        synchronized (this.lock) {
            final String p1 = (settingsBase == null) ? "allFiles" : ((NamedItem)settingsBase.source).GetName();
            WeakListenerList value;
            if ((value = (WeakListenerList)this.sessions.getValue(p1)) == null) {
                value = new WeakListenerList(ResultListener2.class);
                this.sessions.putValue(p1, value);
            }
            value.addWeakReference(listener);
        }
    }

    /**
     * Looks up "<source name>.sqlite" in the file cache; a source named "Bible" is looked up as
     * "Bible.sqlite".
     */
    public final DatabaseFile openCachedDatabase(final SettingsBase settingsBase) {
        final String format = String.format("%1$s.sqlite", ((NamedItem)settingsBase.source).GetName());
        final FileEntry fileEntry = (FileEntry)this.fileCache.getFile(format);
        if (fileEntry != null) {
            final SqliteDataContext sqliteDataContext = new SqliteDataContext(fileEntry);
            try {
                // The cached file is reused only if it opens with flag 1, reports schema version 4
                // and passes isBuildStampCurrent; the context is disposed in both outcomes before
                // returning.
                if (sqliteDataContext.Open(1) && sqliteDataContext.GetCurrentVersion() == 4 && isBuildStampCurrent(settingsBase, sqliteDataContext)) {
                    return fileEntry;
                }
            }
            finally {
                sqliteDataContext.Dispose();
            }
        }
        // Any missing, unopenable, older-version or stale cache yields a new in-memory database
        // file instead.
        return new SqliteMemoryFile();
    }

    /**
     * A null book is ignored. Otherwise the book's path is the de-duplication key: the first call
     * adds it to inProgress and queues a task, and a later call for a path still in the set only
     * logs a debug message.
     */
    public final void scheduleMigration(final SettingsBase settingsBase) {
        if (settingsBase == null) {
            return;
        }
        synchronized (this.lock) {
            final String description = ((NamedItem)settingsBase.source).getPath();
            if (!this.inProgress.items.contains(description)) {
                this.inProgress.add(description);
                TaskManager taskQueue = this.taskQueue;
                if (taskQueue == null) {
                    // Created under the lock, so concurrent callers cannot create two managers.
                    taskQueue = new TaskManager(1, 0);
                    this.taskQueue = taskQueue;
                }
                // The task gets this object and the book, then goes into the shared queue while
                // the lock is still held.
                final ContextMigrationTask contextMigrationTask = new ContextMigrationTask();
                contextMigrationTask.context = this;
                contextMigrationTask.book = settingsBase;
                taskQueue.enqueue(contextMigrationTask);
                return;
            }
            otLogger.Instance().LogDebug(String.format("Skipping migration of file '%1$s' because it's already in-progress", ((NamedItem)settingsBase.source).GetName()));
        }
    }

    @Override
    public final void HandleNotification(final OTBaseObject eventOrigin, final String eventName, final OTBaseObject eventArguments) {
        // The reference comparison catches the identical string instance, and StringUtils.equals
        // matches any equal string, with null treated safely.
        if (eventName == "LibraryChangedEvent" || StringUtils.equals(eventName, "LibraryChangedEvent")) {
            final StringListHolder lhs = OTBaseObject.asType(eventArguments, StringListHolder.class);
            if (lhs != null) {
                final int position = lhs.position;
                // Only library change events with position 23 or 27 trigger migrations; any other
                // position is ignored.
                if (position == 23 || position == 27) {
                    for (final Long item : (HashSet<Long>)lhs.items.items) {
                        final long longValue = item;
                        // Each id in the event is resolved to a purchase context; ids with no
                        // context, or whose context has no source, are skipped without stopping
                        // the loop.
                        final ProductContext productContext = this.library.getPurchaseInfo(longValue);
                        if (productContext == null) {
                            continue;
                        }
                        final SettingsBase settings = productContext.source;
                        if (settings == null) {
                            continue;
                        }
                        this.scheduleMigration(settings);
                    }
                }
            }
        }
    }

    /**
     * Each bit selects one group of views, and the fixed call order below runs OPF views before
     * anchor views and those before the rest. For example, an option of 0x20 becomes 0x22, so
     * anchors exist before the TOC view that joins them; an option of 0x10 becomes 0x11.
     */
    public final void createViews(final TrackTimeline trackTimeline, int option) {
        // Table of contents views need the anchor views, related content views need the OPF views
        if ((option & 0x20) == 0x20) {
            option |= 0x2;
        }
        if ((option & 0x10) == 0x10) {
            option |= 0x1;
        }
        // With no handle, no option is applied and no views are created; each helper called below
        // still takes its own handle from the context.
        final DatabaseSession databaseHandle = ((SqliteDataContext)trackTimeline).GetDatabaseHandle();
        if (databaseHandle != null) {
            try {
                // The option is applied to the context with the held handle before any view is
                // created.
                trackTimeline.applyOption(option, databaseHandle);
                if ((option & 0x1) == 0x1) {
                    createOpfViews(trackTimeline);
                }
                if ((option & 0x2) == 0x2) {
                    createAnchorViews(trackTimeline);
                }
                if ((option & 0x4) == 0x4) {
                    createBlockViews(trackTimeline);
                }
                if ((option & 0x8) == 0x8) {
                    createDictionaryViews(trackTimeline);
                }
                if ((option & 0x10) == 0x10) {
                    createRelatedContentViews(trackTimeline);
                }
                if ((option & 0x20) == 0x20) {
                    createTocViews(trackTimeline);
                }
                if ((option & 0x40) == 0x40) {
                    createVerseViews(trackTimeline);
                }
                if ((option & 0x100) == 0x100) {
                    createParsingViews(trackTimeline);
                }
                if ((option & 0x80) == 0x80) {
                    createLexemeViews(trackTimeline);
                }
            }
            catch (Throwable e) {
                databaseHandle.Dispose();
                throw e;
            }
        }
        if (databaseHandle != null) {
            databaseHandle.Dispose();
        }
    }
}
