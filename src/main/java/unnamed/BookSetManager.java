/*
 * Brings each book set's SQLite database toward the components its library collection lists.
 * collectComponents builds the desired component set from purchase and metadata info, and
 * loadBookSet reads the set the database holds now. computeChanges turns the two into an ordered
 * list of change holders, and applyComponentChanges runs each one through executeInTransaction,
 * posting a notification after each success. getOrCreateProductFile and openBookSetDatabase create
 * or open the per-set file under the shared lock, while removeProduct and forceCanonicalBooks are
 * static SQL passes over an open session; the library callbacks only queue tasks on taskQueue.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otEPubBuilder.builder.otPubBuilder;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;

import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class BookSetManager extends OTBaseObject implements ResultListener2, LibraryChangeListener {
    /**
     * Holds the shared manager; getInstance reads it and casts the value to BookSetManager.
     */
    public static final LazyValue instancePool = new LazyValue(new SqlTableFactory(4));
    /**
     * collectComponents and executeInTransaction cast this to ContentMigrator, so any other type
     * makes those calls throw ClassCastException.
     */
    public Executable bookStore;
    /**
     * Directory of per-set database files, looked up by the name <product id>.otpub.sqlite.
     */
    public FileDirectory databasePool;
    public TaskManager taskQueue;
    public otLibrary library;
    /**
     * Monitor that file creation and opening synchronize on; it must be set before those methods
     * run.
     */
    public Object lock;

    // Works out the remove, add, replace and rename steps that turn the current set into the desired one.
    public static ItemList computeChanges(BlockIndexSet current, BlockIndexSet desired) {
        // Holders are (record, id): (null, id) removes component id, (record, 0) adds record,
        // (record, id) replaces component id with record, and (null, 0) with label and position
        // set renames the volume of the component whose id is in position.
        ItemList changes = new ItemList(ValueHolder.class);
        // The working copy starts with every current entry and is updated after each emitted
        // change, so later lookups by id and by order slot see the effect of earlier steps.
        BlockIndexSet working = new BlockIndexSet(current.bookId);
        for (Object o : current.entries.items) {
            ComponentRecord entry = (ComponentRecord) o;
            working.addEntry(entry);
        }
        // First pass drops components absent from desired, freeing their order slots. Example:
        // current {A at 1, B at 2} and desired {A at 1 with a newer timestamp, C at 2} gives
        // remove B here, then replace A and add C below.
        for (Object o : current.entries.items) {
            ComponentRecord entry = (ComponentRecord) o;
            if (desired.findById(entry.productId) == null) {
                long componentId = entry.productId;
                changes.add(new ValueHolder(null, componentId));
                working.removeEntry(entry);
            }
        }
        for (Object o : desired.entries.items) {
            ComponentRecord desiredEntry = (ComponentRecord) o;
            long desiredId = desiredEntry.productId;
            String desiredOrderKey = desiredEntry.volumeName;
            int desiredOrder = desiredEntry.order;
            ComponentRecord currentById = working.findById(desiredId);
            // Whatever entry working holds at the desired order slot now, or null.
            ComponentRecord currentAtOrder = (ComponentRecord) working.byIntKey.objectAt(desiredOrder);
            // New id going into an empty slot: plain add.
            if (currentById == null && currentAtOrder == null) {
                changes.add(new ValueHolder(desiredEntry, 0L));
                working.addEntry(desiredEntry);
                continue;
            }
            if (currentById != null) {
                int currentOrder = currentById.order;
                // Same slot but a different build timestamp: replace the component in place.
                if (currentOrder == desiredOrder && currentById.timestamp != desiredEntry.timestamp) {
                    changes.add(new ValueHolder(desiredEntry, desiredId));
                    working.removeEntry(currentById);
                    working.addEntry(desiredEntry);
                    continue;
                }
                // Moving to another slot; if that slot is taken, its occupant is removed before
                // the replace.
                if (currentOrder != desiredOrder) {
                    if (currentAtOrder == null) {
                        changes.add(new ValueHolder(desiredEntry, desiredId));
                        working.removeEntry(currentById);
                        working.addEntry(desiredEntry);
                        continue;
                    }
                    long componentId = currentAtOrder.productId;
                    changes.add(new ValueHolder(null, componentId));
                    changes.add(new ValueHolder(desiredEntry, desiredId));
                    working.removeEntry(currentAtOrder);
                    working.removeEntry(currentById);
                    working.addEntry(desiredEntry);
                    continue;
                }
                // Same slot and timestamp but the default-volume flag changed: handled as a
                // replace.
                if (currentById.isDefaultVolume != desiredEntry.isDefaultVolume) {
                    changes.add(new ValueHolder(desiredEntry, desiredId));
                    working.removeEntry(currentById);
                    working.addEntry(desiredEntry);
                    continue;
                }
                String currentOrderKey = currentById.volumeName;
                // Only the volume name differs, so a rename is emitted instead of a replace;
                // StringUtils.equals treats two nulls as equal, and when nothing differs no change
                // is emitted.
                if (currentOrderKey != desiredOrderKey && !StringUtils.equals(currentOrderKey, desiredOrderKey)) {
                    ValueHolder change = new ValueHolder(null, 0L);
                    change.label = desiredOrderKey;
                    change.position = desiredId;
                    changes.add(change);
                    working.removeEntry(currentById);
                    working.addEntry(desiredEntry);
                }
            } else if (currentAtOrder != null) {
                long componentId = currentAtOrder.productId;
                changes.add(new ValueHolder(null, componentId));
                changes.add(new ValueHolder(desiredEntry, 0L));
                working.removeEntry(currentAtOrder);
                working.addEntry(desiredEntry);
            }
        }
        return changes;
    }

    public static BookSetManager Instance() {
        return getInstance();
    }

    public static BookSetManager getInstance() {
        return (BookSetManager) instancePool.getValue();
    }

    /**
     * Renumbers vc_books and vc_chapters so their ids follow the canonical sort, then rewrites the
     * references to them. Every Execute result is joined with the non-short-circuit &, so each
     * statement runs even after one fails, and the result is true only if all succeeded.
     */
    public static boolean forceCanonicalBooks(DatabaseSession session) {
        Object[] objArr = new Object[1];
        double startSeconds = new DateTimeValue().epochSeconds();
        // tmp_books must not already exist, or this create fails and the result is false.
        String s1 = String.format("create table %1$s (%2$s integer, %3$s integer, %4$s integer, %5$s integer, %6$s integer, %7$s integer)", "tmp_books", "book", "spine_item_id", "spine_item_offset", "block_id", "word_id", "orig_rowid");
        boolean exec1 = session.database.Execute(s1);
        LazyValue lazyBatchDiscovery = BookRecord.EMPTY_CACHE;
        // Copies books in canonical order and keeps each old id in orig_rowid; the copy's rowid
        // becomes the new book id.
        String s2 = String.format("insert into %1$s (%2$s, %3$s, %4$s, %5$s, %6$s, %7$s)                             select %2$s, %3$s, %4$s, %5$s, %6$s, id from %8$s order by %9$s", "tmp_books", "book", "spine_item_id", "spine_item_offset", "block_id", "word_id", "orig_rowid", "vc_books", otPubBuilder.ForceCanonicalBookSort());
        SqliteDatabase db = session.database;
        // vc_books is emptied and reloaded with id set to the tmp_books rowid, so book ids now run
        // in canonical order.
        boolean orig_rowid = exec1 & db.Execute(s2) & db.Execute(String.format("delete from %1$s", "vc_books")) & db.Execute(String.format("insert into %1$s (id, %2$s, %3$s, %4$s, %5$s, %6$s)                             select rowid, %2$s, %3$s, %4$s, %5$s, %6$s from %7$s", "vc_books", "book", "spine_item_id", "spine_item_offset", "block_id", "word_id", "tmp_books"));
        // The index on orig_rowid serves the per-verse lookup below that maps old chapter ids to
        // new ones.
        boolean boolean1 = orig_rowid & db.Execute(String.format("create table %1$s (%2$s integer, %3$s integer, %4$s integer,                             %5$s integer, %6$s integer, %7$s integer, %8$s integer, %9$s integer)", "tmp_chapters", "book", "chapter", "spine_item_id", "spine_item_offset", "block_id", "word_id", "vc_book_id", "orig_rowid")) & db.Execute(String.format("create index idx1 on %1$s (%2$s)", "tmp_chapters", "orig_rowid"));
        LazyValue chapterTitles = ChapterEntity.defaultTitles;
        LazyValue spineItemTable = SpineItem.bookTableLazy;
        LazyValue spineCache = SpineRecord.cache;
        // Chapters join tmp_books on their old book id, so vc_book_id takes the new id, and join
        // through spine_items to spines. Chapters in the spine named 'main' sort first, then come
        // new book id and the canonical chapter sort, and vc_chapters is reloaded with ids in that
        // order.
        boolean orig_rowid2 = boolean1 & db.Execute(String.format("insert into %1$s (%2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s, %9$s)                             select %11$s.%2$s, %11$s.%3$s, %11$s.%4$s, %11$s.%5$s, %11$s.%6$s, %11$s.%7$s, %10$s.rowid, %11$s.rowid FROM %11$s                             left join %10$s on %10$s.%9$s = %11$s.%8$s                             left join %12$s on %12$s.id = %11$s.%4$s                             left join %13$s on %13$s.id = %12$s.%14$s                             order by case when %13$s.%15$s = 'main' then 0 else 1 end,                             %10$s.rowid, %16$s", "tmp_chapters", "book", "chapter", "spine_item_id", "spine_item_offset", "block_id", "word_id", "vc_book_id", "orig_rowid", "tmp_books", "vc_chapters", "spine_items", "spines", SpineItem.getDefaultTitle(), "name", otPubBuilder.ForceCanonicalChapterSort())) & db.Execute(String.format("delete from %1$s", "vc_chapters")) & db.Execute(String.format("insert into %1$s (id, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s)                             select rowid, %2$s, %3$s, %4$s, %5$s, %6$s, %7$s, %8$s from %9$s", "vc_chapters", "chapter", "book", "spine_item_id", "spine_item_offset", "block_id", "word_id", "vc_book_id", "tmp_chapters"));
        LazyValue verseCache = VerseItem.lazyCache;
        // Each verse's vc_chapter_id becomes the new id of the chapter whose orig_rowid matched
        // it; this has to run before tmp_chapters is dropped.
        boolean orig_rowid3 = orig_rowid2 & db.Execute(String.format("update %1$s set %2$s =                             (select rowid from %3$s where %4$s = %1$s.%2$s)", "vc_verses", "vc_chapter_id", "tmp_chapters", "orig_rowid")) & db.Execute(String.format("drop table %1$s", "tmp_books"));
        boolean drop_rowid = db.Execute(String.format("drop table %1$s", "tmp_chapters")) & orig_rowid3;
        double endSeconds = new DateTimeValue().epochSeconds();
        otLogger logger = otLogger.Instance();
        objArr[0] = endSeconds - startSeconds;
        logger.LogInfo(String.format("Force-canonical took %.2f seconds total", objArr), "Book Sets");
        return drop_rowid;
    }

    public static BlockIndexSet loadBookSet(long bookSetId, SqliteDataContext dataContext) {
        BlockIndexSet set = new BlockIndexSet(bookSetId);
        LazyValue componentQueries = ComponentQueryStrings.lazyModel;
        String s = String.format("select %1$s, %2$s, %3$s, %4$s, %5$s from %6$s",
            new Object[]{"product_id", "component_order", "product_timestamp", "default_volume", "volume_name", "components"});
        OTBaseObject.asType(dataContext, DatabaseAccess.class).Query(s, (PairCallback)(new RecordLoader(set)));
        return set;
    }

    /**
     * Deletes everything the component product passed as bookSetId put into an open set database,
     * then prunes rows left without children and repairs spine references. As in
     * forceCanonicalBooks, & keeps every statement running and yields true only if all succeeded.
     */
    public static boolean removeProduct(DatabaseSession session, long bookSetId) {
        otLogger.Instance().LogInfo(String.format("Removing product %d", bookSetId), "Book Sets");
        double startSeconds = new DateTimeValue().epochSeconds();
        LazyValue manifestItemColumns = ManifestItemRecord.columns;
        LazyValue spineItemTable = SpineItem.bookTableLazy;
        DbSetupTask blockLocationMapper = EPubBlockLocation.rowMapper;
        LazyValue anchorFactory = AnchorRecord.factory;
        LazyValue anchorRefFactory = AnchorRefTable.anchorFactory;
        LazyValue dictionaryDefault = PubDictionaryContent.lazyDefault;
        LazyValue dictWordModel = DictWordEntry.dictTableModel;
        LazyValue recordFactory = AbstractRecord.FACTORY;
        LazyValue lexemeColumns = LexemeRecord.columns;
        LazyValue tableBaseFactory = BaseViewModel.tableSchema;
        LazyValue parsingFactory = ParsingRecord.FACTORY;
        LazyValue tocFactory = TableOfContentsEntry.FACTORY;
        LazyValue verseCache = VerseItem.lazyCache;
        LazyValue rcContentHolder = RcContentItem.instanceHolder;
        LazyValue htmlFragmentFactory = RelatedBookContent.htmlFragmentFactory;
        LazyValue helpScreenLoader = ContentMediaItem.defaultLoader;
        LazyValue sharedPool = SharedPoolDataObject.sharedPool;
        LazyValue xrefGroupCache = CrossReferenceGroup.groupLazy;
        LazyValue vlinkRefCache = VlinkRefTable.lazyCache;
        LazyValue epubRecordCache = BaseEPubRecord.cache;
        LazyValue singletonCache = SingletonHolder.cache;
        LazyValue tableBaseCache = TableBase.lazyTable;
        // rc_content and rc_verse_range_mapping are in this bulk-delete list, so the statements
        // that find ids through them must run before the loop below.
        ItemList tablesToIncludeOnly = new ItemList(String.class, new String[]{"manifest_items", "spine_items", "blocks", "anchors", "anchor_refs", "dict_locations", "dict_words", "guide_items", "lexemes", "lexeme_verse_info", "parsings", "table_of_contents", "vc_verses", "rc_content", "rc_content_book_refs", "rc_content_media", "rc_verse_range_mapping", "rc_xref_groups", "rc_vlink_refs", "pages", "creator_data", "component_books"}, 0);
        ItemList RELATIONS = new ItemList(SortableColumn.class);
        RELATIONS.add(EpubDataStore.DataModel().findRelationByNames("dict_words", "dict_locations"));
        LazyValue componentQueries = ComponentQueryStrings.lazyModel;
        // Removes the product's row from the set's component list.
        String sqlFilterTable = String.format("delete from %1$s where %2$s = %3$d", "components", "product_id", bookSetId);
        boolean limit_1 = session.database.Execute(sqlFilterTable);
        Object[] rsChild = new Object[7];
        NotificationTableRegistry dataModel = EpubDataStore.DataModel();
        LazyValue verseRangeFactory = VerseRangeRecord.FACTORY;
        SortableColumn contentRangeRelation = dataModel.findRelationByNames("rc_content", "rc_verse_ranges");
        rsChild[0] = contentRangeRelation.columnName;
        rsChild[1] = contentRangeRelation.sortColumnName;
        rsChild[2] = contentRangeRelation.sourceColumn;
        rsChild[3] = "component_product_id";
        rsChild[4] = bookSetId;
        rsChild[5] = contentRangeRelation.alternateSortColumnName;
        rsChild[6] = "rc_verse_range_mapping";
        // Deletes rows of the rc_content–rc_verse_ranges relation table when either end belongs to
        // this product, found through the relation's source table and rc_verse_range_mapping.
        sqlFilterTable = String.format("delete from %1$s where %2$s in (select id from %3$s where %4$s = %5$d)                             or %6$s in (select id from %7$s where %4$s = %5$d)", rsChild);
        boolean limit_1L = limit_1 & session.database.Execute(sqlFilterTable);
        rsChild = new Object[7];
        SortableColumn xrefRangeRelation = EpubDataStore.DataModel().findRelationByNames("rc_xref_groups", "rc_verse_ranges");
        rsChild[0] = xrefRangeRelation.columnName;
        rsChild[1] = xrefRangeRelation.alternateSortColumnName;
        rsChild[2] = xrefRangeRelation.alternateColumn;
        rsChild[3] = "component_product_id";
        rsChild[4] = bookSetId;
        rsChild[5] = xrefRangeRelation.sortColumnName;
        rsChild[6] = "rc_verse_range_mapping";
        // Same deletion for the rc_xref_groups–rc_verse_ranges relation, with its columns taken
        // from that relation's alternate fields.
        sqlFilterTable = String.format("delete from %1$s where %2$s in (select id from %3$s where %4$s = %5$d)                             or %6$s in (select id from %7$s where %4$s = %5$d)", rsChild);
        limit_1L &= session.database.Execute(sqlFilterTable);
        Object[] orphanArgs = new Object[3];
        orphanArgs[0] = "rc_entity_refs";
        Object[] entityArgs = new Object[5];
        NotificationTableRegistry registry = EpubDataStore.DataModel();
        LazyValue entityRefSchema = EntityRefRecord.SCHEMA;
        SortableColumn entityRefRelation = registry.findRelationByNames("rc_content", "rc_entity_refs");
        entityArgs[0] = entityRefRelation.columnName;
        entityArgs[1] = entityRefRelation.sortColumnName;
        entityArgs[2] = "rc_content";
        entityArgs[3] = "component_product_id";
        entityArgs[4] = bookSetId;
        // Drops the entity-ref links whose rc_content row belongs to this product; the next
        // statement then deletes rc_entity_refs rows that no remaining link points to, which
        // depends on this order.
        sqlFilterTable = String.format("delete from %1$s where %2$s in (select id from %3$s where %4$s = %5$d)", entityArgs);
        limit_1L &= session.database.Execute(sqlFilterTable);
        orphanArgs[1] = entityRefRelation.alternateSortColumnName;
        orphanArgs[2] = entityRefRelation.columnName;
        sqlFilterTable = String.format("delete from %1$s where id not in (select %2$s from %3$s)", orphanArgs);
        limit_1L &= session.database.Execute(sqlFilterTable);
        // Verse ranges are found by rowid through the mapping rows, so this must come before the
        // bulk delete of rc_verse_range_mapping.
        sqlFilterTable = String.format("delete from %1$s where rowid in (select rowid from %2$s where %3$s = %4$d)", new Object[]{"rc_verse_ranges", "rc_verse_range_mapping", "component_product_id", bookSetId});
        boolean limit_1LA = limit_1L & session.database.Execute(sqlFilterTable);
        // RELATIONS holds only the dict_words–dict_locations relation; its link rows go while both
        // tables still hold this product's rows.
        for (Object o : RELATIONS.items) {
            Object[] rsChar = new Object[7];
            SortableColumn relation = (SortableColumn) o;
            String sqlTableRecursive = relation.columnName;
            String sqlUpdateHandle = relation.sortColumnName;
            String sqlUpdateHandleRecursive = relation.sourceColumn;
            Long bookSetID1 = bookSetId;
            String sqlDeleteWhere = relation.alternateSortColumnName;
            String sqlDeleteWhereRecursive = relation.alternateColumn;
            rsChar[0] = sqlTableRecursive;
            rsChar[1] = sqlUpdateHandle;
            rsChar[2] = sqlUpdateHandleRecursive;
            rsChar[3] = "component_product_id";
            rsChar[4] = bookSetID1;
            rsChar[5] = sqlDeleteWhere;
            rsChar[6] = sqlDeleteWhereRecursive;
            limit_1LA &= session.database.Execute(String.format("delete from %1$s where %2$s in (select id from %3$s WHERE %4$s = %5$d)                                 or %6$s in (select id from %7$s WHERE %4$s = %5$d)", rsChar));
        }
        for (Object o : tablesToIncludeOnly.items) {
            String tableName = (String) o;
            limit_1LA &= session.database.Execute(String.format("delete from %1$s where %2$s = %3$d", new Object[]{tableName, "component_product_id", bookSetId}));
        }
        LazyValue chapterTitles = ChapterEntity.defaultTitles;
        LazyValue verseCache2 = VerseItem.lazyCache;
        // Chapters left with no verses go first, so the next statement also catches books whose
        // chapters were all just removed.
        limit_1LA &= session.database.Execute(String.format("delete from %1$s where id not in (select vc_chapter_id from %2$s)", new Object[]{"vc_chapters", "vc_verses"}));
        LazyValue bookCache = BookRecord.EMPTY_CACHE;
        limit_1LA &= session.database.Execute(String.format("delete from %1$s where id not in (select vc_book_id from %2$s)", new Object[]{"vc_books", "vc_chapters"}));
        LazyValue spineCache = SpineRecord.cache;
        // Spines with no spine items are dropped. A chapter whose spine_item_id points at a
        // deleted item then takes the smallest spine_item_id among its verses: item 7 deleted and
        // verses on 9 and 12 gives 9.
        boolean abstractRecord = (limit_1LA & session.database.Execute(String.format("delete from %1$s where id not in (select %2$s from %3$s)", new Object[]{"spines", SpineItem.getDefaultTitle(), "spine_items"}))) & session.database.Execute(String.format("update %1$s set %2$s = (select min(%3$s) from %4$s where %5$s = %1$s.id)                             where %2$s not in (select id from %6$s)", "vc_chapters", "spine_item_id", "spine_item_id", "vc_verses", "vc_chapter_id", "spine_items"));
        // Books are repaired the same way from their chapters, after the chapter repair so they
        // read the new values.
        limit_1LA = session.database.Execute(String.format("update %1$s set %2$s = (select min(%3$s) from %4$s where %5$s = %1$s.id)                             where %2$s not in (select id from %6$s)", new Object[]{"vc_books", "spine_item_id", "spine_item_id", "vc_chapters", "vc_book_id", "spine_items"})) & abstractRecord;
        Object[] objArr1 = new Object[2];
        double endSeconds = new DateTimeValue().epochSeconds();
        otLogger logger = otLogger.Instance();
        objArr1[0] = bookSetId;
        objArr1[1] = endSeconds - startSeconds;
        logger.LogInfo(String.format("Removing product ID %d took %.2f seconds", objArr1), "Book Sets");
        return limit_1LA;
    }

    /**
     * Returns an opened SqliteDataContext, or null when getOrCreateProductFile finds no file or
     * fails to build one; re-entering the same lock is allowed because Java monitors are
     * reentrant.
     */
    public final SqliteDataContext openBookSetDatabase(ProductComponentList entry, boolean create) {
        synchronized(lock) {
            FileEntry storedDb = getOrCreateProductFile(entry, create);
            if (storedDb != null) {
                SqliteDataContext dataContext = new SqliteDataContext(storedDb);
                dataContext.Open(2);
                return dataContext;
            }
        }
        return null;
    }

    /**
     * Holds lock through lookup and creation, so two callers cannot build the same set file at
     * once; returns null if the file is missing and create is false.
     */
    public final FileEntry getOrCreateProductFile(ProductComponentList entry, boolean create) {
        DatabaseFile dbFile = null;
        Object lock = this.lock;
        synchronized(lock) {
            String dbFileName = String.format("%1$d.otpub.sqlite", entry.productRef.GetObjectId());
            dbFile = databasePool.getFile(dbFileName);
            if (dbFile == null && create) {
                // The database is built under a tmp_ name and moved to the final name only once
                // setup and metadata inserts all succeed, so this path never leaves a half-built
                // file under the final name.
                String tmpFileName = String.format("tmp_%d.sqlite", entry.productRef.GetObjectId());
                FileEntry tmpFile = databasePool.openFile(2, tmpFileName);
                SqliteDatabase db = new SqliteDatabase();
                db.openFile(tmpFile, 2);
                try {
                    NotificationTableRegistry dataModel = EpubDataStore.DataModel();
                    DatabaseSession dbConn = new DatabaseSession(db);
                    boolean flag1 = false;
                    try {
                        flag1 = SqliteDataContext.InitDataModel(dbConn, dataModel);
                        // acquires and releases the database lock
                        db.connectionLock.lock();
                        db.connectionLock.unlock();
                    } finally {
                        dbConn.Dispose();
                    }

                    // Metadata is written only if the data model was set up; titles go through
                    // bound parameters, and null titles are skipped.
                    if (flag1) {
                        LazyValue metaKeyValue = MetadataTable.schema;
                        flag1 &= db.Execute(String.format("INSERT INTO %1$s (%2$s, %3$s) VALUES ('product_id', %4$d)", new Object[]{"metadata", "key", "value", entry.productRef.GetObjectId()}));
                        if (entry.productRef.GetTitle() != null) {
                            String titleSql = String.format("INSERT INTO %1$s (%2$s, %3$s) VALUES ('title', ?)", new Object[]{"metadata", "key", "value"});
                            Object[] titleArgs = new Object[]{entry.productRef.GetTitle()};
                            flag1 &= db.executeParams(titleSql, new TypedArrayArgs(Object.class, titleArgs));
                        }

                        if (entry.productRef.getAbbreviatedTitle() != null) {
                            String abbrTitleSql = String.format("INSERT INTO %1$s (%2$s, %3$s) VALUES ('abbr_title', ?)", new Object[]{"metadata", "key", "value"});
                            Object[] abbrTitleArgs = new Object[]{entry.productRef.getAbbreviatedTitle()};
                            flag1 &= db.executeParams(abbrTitleSql, new TypedArrayArgs(Object.class, abbrTitleArgs));
                        }
                    }

                    // Closed before the temp file is deleted or moved.
                    db.Close();
                    if (!flag1) {
                        tmpFile.delete();
                        dbFile = null;
                    } else {
                        tmpFile.Move(tmpFile.getParent(), dbFileName, true);
                        // Looked up again so the returned entry refers to the moved file.
                        dbFile = databasePool.getFile(dbFileName);
                    }
                } finally {
                    db.Dispose();
                }
            } else if (dbFile != null) {
                // An existing file is opened and a count over components runs before it is
                // returned.
                SqliteDatabase db = new SqliteDatabase();
                db.openFile(dbFile, 2);
                try {
                    LazyValue cm = ComponentQueryStrings.lazyModel;
                    db.Execute(String.format("select count(*) from %1$s", new Object[]{"components"}));
                } finally {
                    db.Dispose();
                }
            }
        }

        return (FileEntry)dbFile;
    }

    /**
     * Applies holders in list order, each in its own savepoint with a BookSetProductUpdater. The
     * component to attach is the record's product id, or 0 for removals and renames, which attach
     * nothing. The loop stops at the first failure, leaving later changes unapplied.
     */
    public final void applyComponentChanges(ObjectList changes, long bookSetId, SqliteDataContext dataContext, boolean isMain) {
        Iterator iterator = changes.iterator();
        boolean success = true;
        while(iterator.hasNext()) {
            ValueHolder nextChange = (ValueHolder)iterator.next();
            ComponentRecord componentValue = nextChange.componentRecord;
            long oldComponent = nextChange.id;
            long replacementComponent = componentValue == null ? 0L : componentValue.productId;
            success = success & this.executeInTransaction(replacementComponent, dataContext, new BookSetProductUpdater(this, nextChange, bookSetId, replacementComponent, componentValue, isMain));
            if (success) {
                // Payload: offset is the set id, length the new component id, position the
                // replaced or removed id; both ids are 0 for a rename.
                TimedRange notificationData = new TimedRange();
                notificationData.offset = bookSetId;
                notificationData.length = replacementComponent;
                notificationData.position = oldComponent;
                otNotificationCenter.Instance().PostNotification(this, "book_set_component_changed", notificationData);
                // After a pure removal the set is reloaded, and if no components remain the
                // library gets change code 11 for this set.
                if (oldComponent > 0L && replacementComponent == 0L) {
                    BlockIndexSet remainingSet = loadBookSet(bookSetId, dataContext);
                    if (remainingSet.entries.items.size() == 0) {
                        otLogger.Instance().LogDebug(String.format("Book set manager raising offload notification for now-empty book set %d", new Object[]{bookSetId}));
                        otLibrary.getInstance().notifyLibraryChange(11, true, new JsonSet(new Long[]{bookSetId}));
                    }
                }
            }

            if (!success) {
                break;
            }
        }

    }

    /**
     * Builds the components the collection asks for, in the shape computeChanges compares; a
     * component with no purchase info, source or product info is skipped.
     */
    public final BlockIndexSet collectComponents(ProductComponentList entry) {
        Executable bookStore = this.bookStore;
        BlockIndexSet bookSet = new BlockIndexSet(entry.productRef.GetObjectId());
        for (Object o : entry.componentList.items) {
            CollectionComponent component = (CollectionComponent) o;
            int order = (int) component.getInt64AtColumnNamed("component_order");
            long componentId = component.getInt64AtColumnNamed("component_product_id");
            ProductContext license = library.getPurchaseInfo(componentId);
            SettingsBase source = null;
            MetadataStore metaStore;
            if (license == null) {
                metaStore = null;
            } else {
                metaStore = license.getProductInfo();
            }
            if (license != null) {
                source = license.source;
            }
            if (source != null && metaStore != null) {
                ContentMigrator migrator = (ContentMigrator) bookStore;
                String productPath = migrator.openCachedDatabase(source).GetName();
                // A cached database whose name does not end in .sqlite is sent for migration and
                // left out of this set.
                if (!new TextString(productPath).endsWithOption(".sqlite", false)) {
                    otLogger.Instance().LogInfo(String.format("Requesting migration of %d", componentId), "Book Sets");
                    migrator.scheduleMigration(source);
                    continue;
                }
                // computeChanges compares this build timestamp to spot a newer build.
                long timestamp = metaStore.getBuildTimestamp();
                String volumeName = component.getStringAtColumnNamed("volume_name").value;
                boolean isDefaultVolume = component.getDefaultVolume();
                bookSet.addEntry(new ComponentRecord(componentId, order, timestamp, volumeName, isDefaultVolume));
            }
        }

        return bookSet;
    }

    // Runs the transform inside a savepoint, with the component's database attached as comp_db when there is one.
    public final boolean executeInTransaction(long componentId, SqliteDataContext dataContext, Transform transform) {
        String detachSql = String.format("DETACH DATABASE %1$s", "comp_db");
        DatabaseSession componentDb = dataContext.GetDatabaseHandle();
        try {
            boolean attached = false;
            // A componentId of 0 attaches nothing; a positive id with no source, or whose cached
            // file is not .sqlite, returns false before the transform runs, and the outer finally
            // still disposes componentDb.
            if (componentId > 0L) {
                ProductContext license = library.getPurchaseInfo(componentId);
                SettingsBase source;
                if (license == null) {
                    source = null;
                } else {
                    source = license.source;
                }
                if (source == null) {
                    return false;
                }
                NamedItem componentFile = ((ContentMigrator) bookStore).openCachedDatabase(source);
                String fileName = componentFile.GetName();
                if (!new TextString(fileName).endsWithOption(".sqlite", false)) {
                    return false;
                }
                String attachSql = String.format("ATTACH DATABASE '%1$s' AS '%2$s'", componentFile.getPath(), "comp_db");
                attached = componentDb.database.Execute(attachSql);
            }
            boolean flag;
            // If the transform returns true the savepoint is committed; otherwise it is rolled
            // back to 'save' and false is returned whatever the rollback gives.
            SavepointTransaction transaction = componentDb.database.BeginTransaction();
            try {
                flag = (Boolean) transform.invoke(componentDb);
                if (flag) {
                    transaction.commit();
                } else {
                    boolean rolledBack = transaction.connection.Execute("ROLLBACK TO save");
                    flag &= rolledBack;
                }
            } finally {
                transaction.Dispose();
            }
            // Detached only if the attach succeeded.
            if (attached) {
                componentDb.database.Execute(detachSql);
            }
            return flag;
        } finally {
            if (componentDb != null) {
                componentDb.Dispose();
            }
        }
    }

    /**
     * Reads product id and build timestamp from the publication metadata and queues a
     * MigrationCompleteTask for each orderIndex 1 collection listing the product, passing that
     * collection's order for it; with no metadata nothing is queued.
     */
    @Override
    public final void onResult(FileEntry newFile, SettingsBase sourceFile) {
        PublicationContainer publication = LicenseLookup.lookupPublication(sourceFile);
        MetadataStore store;
        if (publication == null) {
            store = null;
        } else {
            store = publication.store;
        }

        if (store != null) {
            long productId = store.GetProductId();
            long buildTimestamp = store.getBuildTimestamp();
            KeyedStore collections = library.getCollectionMap();
            Iterator iterator = collections.keySet().iterator();

            while(iterator.hasNext()) {
                Long productKey = (Long)iterator.next();
                long collectionId = productKey;
                ProductComponentList collection = (ProductComponentList)collections.getValue(productKey);
                if (collection.orderIndex != 1) {
                    continue;
                }
                CollectionComponent component = collection.getComponent(productId);
                if (component == null) {
                    continue;
                }
                int newOrder = (int)component.getInt64AtColumnNamed("component_order");
                AsyncTaskWrapper task = new AsyncTaskWrapper(new MigrationCompleteTask(this, productId, collection, collectionId, buildTimestamp, newOrder, component));
                this.taskQueue.enqueue(task);
            }
        }

    }

    /**
     * Only queues work. Code 32: in each orderIndex 1 collection, changed ids it contains become
     * (null, id) removals, and an UploadTask is queued if there is one or more. Codes 31 and 28:
     * items are read as collection ids, with an EventCallback queued for each orderIndex 1
     * collection found; other codes do nothing.
     */
    @Override
    public final void OnLibraryChange(StringListHolder changeSet) {
        TaskManager svc = this.taskQueue;
        otLibrary lib = this.library;
        int changeId = changeSet.position;
        JsonSet items = changeSet.items;
        if (changeId == 32) {
            KeyedStore collections = lib.getCollectionMap();
            Iterator iterator = collections.keySet().iterator();
            while (iterator.hasNext()) {
                Long collectionKey = (Long) iterator.next();
                long collectionId = collectionKey;
                ProductComponentList collection = (ProductComponentList) collections.getValue(collectionKey);
                if (collection.orderIndex != 1) {
                    continue;
                }
                ItemList removals = new ItemList(ValueHolder.class);
                // items.items must be a HashSet of Long, or this cast fails.
                for (Long removedId : (HashSet<Long>) items.items) {
                    long productId = removedId;
                    if (!collection.containsComponent(productId)) {
                        continue;
                    }
                    removals.add(new ValueHolder(null, productId));
                }
                if (removals.items.size() == 0) {
                    continue;
                }
                svc.enqueue(new AsyncTaskWrapper(new UploadTask(this, collection, collectionId, removals)));
            }
            return;
        }

        if (changeId == 31 || changeId == 28) {
            KeyedStore collections = lib.getCollectionMap();
            for (Long changedId : (HashSet<Long>) items.items) {
                long productId = changedId;
                ProductComponentList collection = (ProductComponentList) collections.getValue(changedId);
                if (collection != null && collection.orderIndex == 1) {
                    svc.enqueue(new AsyncTaskWrapper(new EventCallback(this, collection, productId)));
                }
            }
        }
    }
}
