/*
 * Persists one annotation as a row of the "annotations" table and connects it to its location
 * records, to its tags through a join table, and to its category and highlighter through relation
 * columns looked up lazily in the data model. addLocationRange splits a selected range into one
 * piece per spine item and hands each piece to appendLocation. appendLocation derives a hashed
 * location id, creates or reuses the location record and links it, then refreshes the summary
 * columns directly or through a PhraseBoundsUpdater task. queryLocations is the shared read path
 * behind findPrimaryLocationObject, overlaps, updateSummaryFields and ToJsonValue. The table model
 * and the relation column names are static and shared by every instance.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.attributedStrings.otAttributedString;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.tasks.otTask;

/**
 * Of the column setters here, only setHighlighter and updateSummaryFields call Save themselves.
 * setTitle, setContent and setAttributedContent leave saving to the caller.
 */
public final class AnnotationRecord extends ManagedObject implements JsonConvertible {
    /**
     * The five highlighter colour names are looked up once, during class initialisation, through
     * LocalizerHolder.localizer. Because they are static final, later changes to the localizer do
     * not refresh them.
     */
    public static final String yellowHighlighterColor = LocalizerHolder.localizer.getStringResource("highlighter_color_yellow");
    public static final String pinkHighlighterColor = LocalizerHolder.localizer.getStringResource("highlighter_color_pink");
    public static final String purpleHighlighterColor = LocalizerHolder.localizer.getStringResource("highlighter_color_purple");
    public static final String greenHighlighterColor = LocalizerHolder.localizer.getStringResource("highlighter_color_green");
    public static final String blueHighlighterColor = LocalizerHolder.localizer.getStringResource("highlighter_color_blue");
    /**
     * These are the join table and column names for the annotation–tag relation. They stay null
     * until loadRelationColumns finds that relation, and once set they are shared by all
     * instances.
     */
    public static TextString relationTableName = null;
    public static TextString documentColumnName = null;
    public static TextString annotationColumnName = null;
    /**
     * These relation column caches are filled by categoryColumnNameValue and
     * highlighterColumnNameValue on their first successful lookup. Those two methods read and
     * write them without taking lock.
     */
    public static TextString categoryColumnName = null;
    public static TextString highlighterColumnName = null;
    /**
     * Built once by TableModel() while holding lock, then returned to every caller.
     */
    public static TableModel annotationTableModel = null;
    /**
     * Guards the lazy creation of annotationTableModel and of the tag relation names in
     * loadRelationColumns.
     */
    public static final Object lock = new Object();

    /**
     * May be null, in which case the constructor also leaves database null. linkDocument,
     * findCategory and getHighlighter return early or return null in that case.
     */
    public final AnnotationManager dataSource;
    /**
     * When set through SetProductId, GetProductId returns this value without any query.
     * queryLocations also copies it into every location record it builds, as volumeRef.
     */
    public TimestampId productKey;
    public final BaseDatabase database;

    /**
     * Delegates to the static TableName, which builds the shared table model on first use.
     */
    @Override
    public final TextString GetTableName() {
        return TableName();
    }

    /**
     * Resolves the product in three steps: the cached productKey, then the product id of the
     * primary location, then the docid column passed through IdResolver. Example: with no
     * productKey, a primary location reporting 0 and docid 42, the result is
     * IdResolver.resolveProductId(42). With no location and docid 0, the result stays -1.
     */
    public final long GetProductId() {
        TimestampId volumeId;

        volumeId = productKey;
        if (volumeId != null) {
            return volumeId.value;
        }

        long productId = -1;
        AnnotationLocationRecord annotationLocation = findPrimaryLocationObject();
        if (annotationLocation != null) {
            productId = annotationLocation.GetProductId();
        }
        // Both the -1 default and a zero from the location fall through to the docid column, so a
        // location without a product still yields an id when docid is positive.
        if (productId <= 0) {
            if (getInt64AtColumnNamed("docid") > 0) {
                productId = IdResolver.resolveProductId(getInt64AtColumnNamed("docid"));
            }
        }
        return productId;
    }

    /**
     * Replaces the cached product id, so later GetProductId calls and queryLocations use it
     * instead of the stored location data.
     */
    public final void SetProductId(long volumeId) {
        productKey = null;
        productKey = new TimestampId(volumeId);
    }

    /**
     * Passes the row id and table name to ManagedObject. With a null manager, both the data
     * context and database are null. productKey starts unset, so GetProductId falls back to the
     * stored data.
     */
    public AnnotationRecord(long id, AnnotationManager dataSource) {
        super(id, TableName(), (dataSource == null) ? null : dataSource.GetManagedDataContext());
        this.dataSource = dataSource;
        productKey = null;
        this.database = (dataSource == null) ? null : dataSource.GetManagedDataContext().database;
    }

    /** The notification posted when an annotation's highlighter (colour) or range changes. */
    public static TextString GetColorNotificationName() { return new TextString("annotation_changed"); }

    /**
     * The name always comes from the lazily built model, so the first call from any thread creates
     * the model under lock.
     */
    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    /**
     * Columns are registered once, in this fixed order, the first time any caller needs the table
     * name or model. The null test runs inside the synchronized block, so concurrent first calls
     * still get the same instance.
     */
    public static TableModel TableModel() {
        synchronized (lock) {
            if (annotationTableModel == null) {
                annotationTableModel = new TableModel("annotations", true);
                annotationTableModel.addColumn(1, 0, "title");
                annotationTableModel.addBoolColumn(0, "active", true);
                annotationTableModel.addTextColumn(1, "content", "");
                annotationTableModel.addColumn(1, 0, "icon");
                annotationTableModel.addColumn(2, 0, "docid");
                annotationTableModel.addColumn(2, 0, "docid_version");
                annotationTableModel.addColumn(2, 0, "document_type");
                annotationTableModel.addColumn(2, 0, "book_begin");
                annotationTableModel.addColumn(2, 0, "chapter_begin");
                annotationTableModel.addColumn(2, 0, "verse_begin");
                annotationTableModel.addColumn(2, 0, "record_begin");
                annotationTableModel.addColumn(2, 0, "offset_begin");
                annotationTableModel.addColumn(2, 0, "book_end");
                annotationTableModel.addColumn(2, 0, "chapter_end");
                annotationTableModel.addColumn(2, 0, "verse_end");
                annotationTableModel.addColumn(2, 0, "record_end");
                annotationTableModel.addColumn(2, 0, "offset_end");
                annotationTableModel.addColumn(1, 0, "start_phrase");
                annotationTableModel.addColumn(1, 0, "end_phrase");
                annotationTableModel.addColumn(2, 0, "invalid_recovery");
                annotationTableModel.addColumn(2, 0, "total_word_span");
                annotationTableModel.addColumn(2, 0, "versification");
                annotationTableModel.addColumn(2, 2, "created_date");
                annotationTableModel.addColumn(2, 2, "modified_date");
                annotationTableModel.addLongColumn(2, 0, 0L, "deleted_date");
                annotationTableModel.addLongColumn(2, 0, 99999L, "user_sort_index");
                annotationTableModel.addLongColumn(2, 0, 1L, "annotation_type_id");
                annotationTableModel.addColumn(1, 0, "imported_information");
                annotationTableModel.setInitializer(2, new DatabaseInitializer(4));
            }
        }
        return annotationTableModel;
    }

    /**
     * Searches the relations of the annotations table for the one that points to the tag table.
     * The partner side gives the join table and the tag id column, and the relation itself gives
     * the annotation id column. If the data model is unavailable or no relation matches, the names
     * stay null and the next call searches again.
     */
    public static void loadRelationColumns() {
        synchronized (AnnotationRecord.lock) {
            if (relationTableName == null) {
                NotificationTableRegistry registry = AnnotationManager.DataModel();
                if (registry == null) {
                    return;
                }
                QueryResult2 links = registry.getTable(TableName().value).getRelations();
                // Only the first relation whose table is the tag table is used; relations with a
                // null table are skipped.
                for (int i = 0, count = links.items.size(); i < count; i += 1) {
                    final JoinTableLink relation = (JoinTableLink) links.get(i);
                    if (relation.table != null) {
                        if (UserTagsTable.TableName().equalsValue(relation.table.GetTableName())) {
                            final JoinTableLink partner = relation.partner;
                            relationTableName = partner.GetJoinTable();
                            documentColumnName = partner.GetIdColumn();
                            annotationColumnName = relation.GetIdColumn();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Caches the id column of the relation from annotations to AnnotationCategory, taken from the
     * partner side of the first matching relation that has a partner. Returns null while the data
     * model is missing or no such relation exists, and then searches again on every call.
     */
    public static TextString categoryColumnNameValue() {
        if (categoryColumnName == null) {
            NotificationTableRegistry registry = AnnotationManager.DataModel();
            if (registry != null) {
                QueryResult2 links = registry.getTable(TableName().value).getRelations();
                for (int i = 0, count = links.items.size(); i < count; i += 1) {
                    final JoinTableLink relation = (JoinTableLink) links.get(i);
                    if (relation.table != null) {
                        if (relation.table.GetTableName().equalsValue(AnnotationCategory.TableName())) {
                            final JoinTableLink partner = relation.partner;
                            if (partner != null) {
                                categoryColumnName = partner.GetIdColumn();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return categoryColumnName;
    }

    /**
     * Same lookup as categoryColumnNameValue, for the relation to HighlightEntity.
     */
    public static TextString highlighterColumnNameValue() {
        if (highlighterColumnName == null) {
            NotificationTableRegistry registry = AnnotationManager.DataModel();
            if (registry != null) {
                QueryResult2 links = registry.getTable(TableName().value).getRelations();
                for (int i = 0, count = links.items.size(); i < count; i += 1) {
                    final JoinTableLink relation = (JoinTableLink) links.get(i);
                    if (relation.table != null) {
                        // The partner side of the matching relation names the column on this
                        // annotation row that holds the highlighter id. getHighlighter,
                        // setHighlighter and ToJsonValue read it from here.
                        if (relation.table.GetTableName().equalsValue(HighlightEntity.TableName())) {
                            final JoinTableLink partner = relation.partner;
                            if (partner != null) {
                                highlighterColumnName = partner.GetIdColumn();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return highlighterColumnName;
    }

    /**
     * Links this annotation to a tag only when the mapping table has no row for the pair. It first
     * tries to revive an existing join row by clearing its deleted flag through the syncable item
     * id, and inserts a new join row only when that fails. A successful link posts
     * "annotation_changed". Returns silently for a null tag or manager.
     */
    public final void linkDocument(UserTagsTable document) {
        boolean success = false;
        // Called before the null checks, so the shared relation names are loaded even when nothing
        // gets linked.
        loadRelationColumns();
        if (document == null) {
            return;
        }
        final AnnotationManager dataSource = this.dataSource;
        if (dataSource == null) {
            return;
        }

        // The three returned names serve as the table, the tag column and the annotation column of
        // the SQL below. Example: for tag 5 and annotation 9, the filter reads "WHERE <tag column>
        // = 5 AND <annotation column> = 9".
        SortableColumn joinColumns = dataSource.GetMappingTableStringsForTables(TableName(), UserTagsTable.TableName());
        String sortColumnName = joinColumns.columnName;
        QueryBuilder meta = new QueryBuilder(sortColumnName);
        String nullableColumnName = joinColumns.alternateSortColumnName;
        String idColumnName = joinColumns.sortColumnName;
        TextString sql = TextString.format("SELECT * FROM %1$s WHERE %2$s = %3$d AND %4$s = %5$d", sortColumnName,
                nullableColumnName, document.GetObjectId(), idColumnName, GetObjectId());
        meta.setFilter(sql, null);
        DataContext pContext = dataSource.GetManagedDataContext();
        // Only link when no mapping row exists yet
        if (pContext.query(meta, false).items.size() <= 0) {
            DataContext context = dataSource.GetManagedDataContext();
            if (context != null) {
                QueryBuilder recordsMeta = new QueryBuilder();
                MutableOTString clause = new MutableOTString(256);
                clause.appendOTString(documentColumnName);
                clause.appendString(" == ? AND ");
                clause.appendOTString(annotationColumnName);
                clause.appendString(" == ? ");
                // Values are bound in the same order as the two placeholders: tag id first, then
                // annotation id.
                ValueArray bindings = new ValueArray();
                bindings.addLong(document.GetObjectId());
                bindings.addLong(GetObjectId());
                WhereClauseBuilder builder = new WhereClauseBuilder(clause, bindings);
                recordsMeta.setTableName(relationTableName);
                recordsMeta.whereClause = builder;

                DataContext existingContext = dataSource.GetManagedDataContext();
                if (existingContext != null) {
                    // When the join table already has rows for the pair, only the first one is
                    // considered. If its syncable item exists (an id other than -1), that item's
                    // deleted flag is set back to 0, and the result of that update decides
                    // success.
                    final QueryResult2 recs = existingContext.query(recordsMeta, true);
                    if (recs.items.size() > 0) {
                        TimestampId idKey = OTBaseObject.asType(recs.get(0L), TimestampId.class);
                        if (idKey != null) {
                            ManagedObject joinRow = existingContext.loadObject(idKey.value, relationTableName, true, this.dataSource);
                            if (joinRow != null) {
                                BaseDatabase db = existingContext.database;
                                if (db != null) {
                                    String joinTable = joinRow.GetTableName().value;
                                    long joinRowId = joinRow.GetObjectId();
                                    if (db.getSyncableItemId(joinRowId, joinTable) != -1L) {
                                        long joinId = db.getSyncableItemId(joinRowId, joinTable);
                                        success = db.setDeletedFlag(joinId, (long) 0);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when no join row was found, it had no syncable item, or clearing the
                // flag failed. A new row is inserted and filled with both ids; a non-positive
                // insert id leaves success false.
                if (!success) {
                    long joinId = context.insert(relationTableName, null);
                    if (joinId > 0) {
                        ManagedObject recObj = new ManagedObject(joinId, relationTableName, dataSource.GetManagedDataContext());
                        recObj.putInt64AtColumnNamed(documentColumnName, document.GetObjectId());
                        recObj.putInt64AtColumnNamed(annotationColumnName, GetObjectId());
                        success = recObj.Save();
                    }
                }
                // The posted info object carries the annotation id in chapterId and has its verses
                // loaded before listeners receive it. setHighlighter and updateSummaryFields post
                // the same shape.
                if (success) {
                    long annId = GetObjectId();
                    document.GetObjectId();
                    VerseIdCollector info = new VerseIdCollector();
                    info.chapterId = annId;
                    info.loadVerses();
                    otNotificationCenter.Instance().PostNotification(this, "annotation_changed", info);
                }
            }
        }
    }

    /**
     * Stores one location piece for this annotation. A piece is either word based (product, spine
     * item, word offsets and block hash) or verse based (book, chapter and verse at each end). The
     * location id is a hash chain over those inputs, so repeated inputs look up an existing
     * record. Returns true without writing when the begin block exists with a word count of 0.
     * Returns false when neither a verse pair nor a complete word pair with a positive product id
     * is given.
     */
    public final boolean appendLocation(DocumentProduct doc, otEPubWordLocation begin, otEPubWordLocation end,
                                        otVerseLocation beginVerse, otVerseLocation endVerse, long recordSequence, boolean updateSynchronously) {
        boolean success;
        ProductContext docInfo = (doc == null) ? null : doc.getContent();
        BlockQueries source = (docInfo == null) ? null : docInfo.getNotes();
        DataObject testResult = (source == null || begin == null) ? null : source.getBlockById(begin.getSpineItemId());
        // testResult is null when there is no document content, no notes source or no begin
        // location, so those cases still go on to the verse based path.
        if ((testResult == null) || (testResult.GetInt64("word_count") != 0)) {
            long productId = (doc == null) ? 0 : doc.GetObjectId();
            long productVersion = (doc == null) ? 0 : doc.getBuildTimestamp();
            // The call is rejected only when the verse pair is incomplete and the word data is
            // incomplete as well; either one alone is enough to continue.
            if ((beginVerse == null || endVerse == null) && (doc == null || productId <= 0 || begin == null || end == null)) {
                success = false;
            } else {
                long locationId;
                // Word based id chain, each hash seeded with the previous one: h1 =
                // hashLong(beginOffset, 0), h2 = hashLong(endOffset, h1), h3 =
                // hashLong(recordSequence, h2), h4 = hashString(h3, blockHash), id =
                // hashLong(annotationId, h4). Every input takes part, including the record
                // sequence that addLocationRange numbers per spine item.
                if (doc != null && productId > 0 && begin != null && end != null) {
                    if (begin.hashString() != null && begin.hashString().value.length() > 0) {
                        long wordIndexBegin = begin.wordOffset;
                        long wordIndexEnd = end.wordOffset;
                        wordIndexBegin = HashUtil.hashLong(wordIndexBegin, 0);
                        wordIndexEnd = HashUtil.hashLong(wordIndexEnd, wordIndexBegin);
                        long recordIndex = recordSequence;
                        recordIndex = HashUtil.hashLong(recordIndex, wordIndexEnd);
                        TextString hashOfString = begin.hashString();
                        long hashedString = HashUtil.hashString(recordIndex, hashOfString.value);
                        long hashedProductId = GetObjectId();
                        locationId = HashUtil.hashLong(hashedProductId, hashedString);
                    } else {
                        long startSpineId = begin.getSpineItemId();
                        long startWordOffset = begin.wordOffset;
                        long endSpineId = end.getSpineItemId();
                        long endWordOffset = end.wordOffset;
                        if (startSpineId == -1 && startWordOffset == -1L && endSpineId == -1 && endWordOffset == -1L) {
                            // Without any word position the record sequence is derived from the product
                            recordSequence = HashUtil.hashLong(productId, productVersion);
                            // recordSequence is overwritten above, so the value stored later as
                            // location_index is this product hash rather than the caller's
                            // sequence. Here the offsets are all -1 and the hashed block string is
                            // empty.
                            long wordIndexBegin = begin.wordOffset;
                            long wordIndexEnd = end.wordOffset;
                            wordIndexBegin = HashUtil.hashLong(wordIndexBegin, 0);
                            wordIndexEnd = HashUtil.hashLong(wordIndexEnd, wordIndexBegin);
                            long recordIndex = recordSequence;
                            recordIndex = HashUtil.hashLong(recordIndex, wordIndexEnd);
                            TextString hashOfString = new TextString("");
                            long hashedString = HashUtil.hashString(recordIndex, hashOfString.value);
                            long hashedProductId = GetObjectId();
                            locationId = HashUtil.hashLong(hashedProductId, hashedString);
                        } else {
                            // A word location that has a spine id or offset but no block hash
                            // cannot be keyed, so -1 marks the failure handled below.
                            otLogger.Instance().LogError("Updating annotation failed due to missing block hash on start location.");
                            locationId = -1;
                        }
                    }
                } else if (beginVerse != null && endVerse != null) {
                    long bookBegin = beginVerse.book;
                    long chapterBegin = beginVerse.chapter;
                    long verseBegin = beginVerse.verse;
                    long bookEnd = endVerse.book;
                    long chapterEnd = endVerse.chapter;
                    long verseEnd = endVerse.verse;
                    long bookHash = HashUtil.hashLong(bookBegin, 0);
                    long chapterHash = HashUtil.hashLong(chapterBegin, bookHash);
                    long verseBeginHash = HashUtil.hashLong(verseBegin, chapterHash);
                    long bookEndHash = HashUtil.hashLong(bookEnd, verseBeginHash);
                    long chapterEndHash = HashUtil.hashLong(chapterEnd, bookEndHash);
                    long verseEndHash = HashUtil.hashLong(verseEnd, chapterEndHash);
                    long hashedAnnotationId = GetObjectId();
                    locationId = HashUtil.hashLong(hashedAnnotationId, verseEndHash);
                } else {
                    locationId = -1;
                }
                // Any non-positive id counts as a failure. This covers the -1 markers and also a
                // chain that produces zero or a negative value.
                if (locationId <= 0) {
                    otLogger.Instance().LogError("Failed to append annotation location.");
                    return false;
                }

                final AnnotationManager dataSource = this.dataSource;
                // An existing record for the id is reused; otherwise loadLocation supplies a
                // record for that id. alreadyExisted decides below whether word columns are
                // written.
                AnnotationLocationRecord locationObject = dataSource.getAnnotationLocation(locationId);
                boolean alreadyExisted = locationObject != null;
                if (!alreadyExisted) {
                    locationObject = dataSource.loadLocation(locationId);
                }
                if (locationObject != null) {
                    // The verse columns are written straight to the location row through the
                    // database rather than through the record's column setters. setRowLong runs
                    // only when updateRowById reports success.
                    if (beginVerse != null && endVerse != null) {
                        ValueDictionary data = new ValueDictionary();
                        data.putLong(beginVerse.book, "book_begin");
                        data.putLong(beginVerse.chapter, "chapter_begin");
                        data.putLong(beginVerse.verse, "verse_begin");
                        data.putLong(endVerse.book, "book_end");
                        data.putLong(endVerse.chapter, "chapter_end");
                        data.putLong(endVerse.verse, "verse_end");
                        BaseDatabase database = locationObject.database.GetManagedDataContext().database;
                        TextString tableName = AnnotationLocationRecord.TableName();
                        long locationRowId = locationObject.GetObjectId();
                        if (database.updateRowById(locationRowId, data, tableName)) {
                            database.setRowLong(locationRowId, (long) 1, tableName.value);
                        }
                    }

                    boolean updatePhraseBounds;
                    if ((doc != null) && (productId > 0)) {
                        // A new record gets location_index. It gets full word columns only when
                        // both ends have spine ids and block hashes longer than one character.
                        // total_word_span counts both end words: begin offset 5 and end offset 12
                        // give 8. Otherwise invalid_recovery is set to the product version and
                        // phrase bounds are not computed.
                        if (!alreadyExisted) {
                            locationObject.putInt64AtColumnNamed("location_index", recordSequence);
                            if (begin != null && end != null && begin.getSpineItemId() != -1L && end.getSpineItemId() != -1L
                                    && begin.hashString() != null && begin.hashString().value.length() > 1
                                    && end.hashString() != null && end.hashString().value.length() > 1) {
                                TextString blockHash = begin.hashString();
                                locationObject.putStringAtColumnNamed("block_hash", blockHash);
                                long wordIndexBegin = begin.wordOffset;
                                long wordIndexEnd = end.wordOffset;
                                locationObject.putInt64AtColumnNamed("word_index_begin", wordIndexBegin);
                                locationObject.putInt64AtColumnNamed("word_index_end", wordIndexEnd);
                                locationObject.putInt64AtColumnNamed("product_id", productId);
                                locationObject.putInt64AtColumnNamed("product_timestamp", productVersion);
                                long totalWordSpan = wordIndexEnd - wordIndexBegin + 1;
                                locationObject.putInt64AtColumnNamed("total_word_span", totalWordSpan);
                                updatePhraseBounds = true;
                            } else {
                                locationObject.putInt64AtColumnNamed("product_timestamp", productVersion);
                                locationObject.putInt64AtColumnNamed("product_id", productId);
                                locationObject.putInt64AtColumnNamed("invalid_recovery", productVersion);
                                updatePhraseBounds = false;
                            }
                        } else {
                            // An existing record is left unchanged. The duplicate is logged as a
                            // warning when invalid_recovery is 0 and as an error otherwise.
                            boolean validRecord = locationObject.getInt64AtColumnNamed("invalid_recovery") == (long) 0;
                            TextString annotationTitle = getTitle();
                            String annotationTitleValue = ((annotationTitle != null) ? annotationTitle.value : "(null)");
                            TextString message = TextString.format("Annotation location %1$d for annotation %2$d:%3$s in document %4$d version %5$d already exists and is %6$s.", locationId, GetObjectId(), annotationTitleValue, productId, productVersion, validRecord ? "valid" : "invalid");
                            if (validRecord) {
                                otLogger.Instance().LogWarning(message, "Annotations");
                            } else {
                                otLogger.Instance().LogError(message, "Annotations");
                            }
                            updatePhraseBounds = false;
                        }
                        // Runs for new and existing records alike, whenever a document with a
                        // positive id was given.
                        long locationObjectId = locationObject.GetObjectId();
                        AppDataRecord.isTimestampValid(AnnotationManager.getInstance(), locationObjectId, productVersion);
                    } else {
                        updatePhraseBounds = false;
                    }

                    // The record is linked to this annotation only after it saves; a failed save
                    // skips AssociateManagedDataObjects through short circuit evaluation.
                    success = locationObject.Save() && dataSource.AssociateManagedDataObjects(locationObject, this);

                    // Phrase bounds go to a PhraseBoundsUpdater task, which receives
                    // updateSynchronously. Without phrase bounds, the summary columns are
                    // refreshed here only when updateSynchronously is true; otherwise they are
                    // left for a later call.
                    if (success) {
                        if (updatePhraseBounds) {
                            long locationObjectId = locationObject.GetObjectId();
                            otTask.Run(new PhraseBoundsUpdater(locationObjectId, updateSynchronously));
                        } else if (updateSynchronously) {
                            this.updateSummaryFields();
                        }
                    }
                } else {
                    success = false;
                }
            }
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Caps the title at 200 characters. A null or empty title is replaced by the display string of
     * the primary location's begin verse, or by "Note Title" when book, chapter and verse are not
     * all positive. The column and modified_date change only when the value differs, and nothing
     * is saved here.
     */
    public final void setTitle(TextString title) {
        if (title != null && title.value.length() > 200) {
            title = title.substringOf(0, 200);
        }
        final boolean hasProvidedTitle = (title != null && title.value.length() > 0);
        if (hasProvidedTitle) {
            TextString titleValue = title;
            TextString currentTitle = getStringAtColumnNamed("title");
            boolean shouldPersist;
            if (currentTitle != null) {
                boolean areEqual = currentTitle.equalsValue(titleValue);
                shouldPersist = !areEqual;
            } else {
                shouldPersist = true;
            }
            if (shouldPersist) {
                updateModifiedDate();
                putStringAtColumnNamed("title", titleValue);
            }
        } else {
            AnnotationLocationRecord loc = this.findPrimaryLocationObject();
            TextString generatedTitle;
            if (loc != null && loc.getInt64AtColumnNamed("book_begin") > 0 && loc.getInt64AtColumnNamed("chapter_begin") > 0 && loc.getInt64AtColumnNamed("verse_begin") > 0) {
                int bookbegin = (int) loc.getInt64AtColumnNamed("book_begin");
                int chapterbegin = (int) loc.getInt64AtColumnNamed("chapter_begin");
                int versebegin = (int) loc.getInt64AtColumnNamed("verse_begin");
                // The verse location carries the product id only when the location has a positive
                // one.
                final otVerseLocation begin = (loc.GetProductId() > 0) ?
                        new otVerseLocation((int) loc.GetProductId(), bookbegin, chapterbegin, 0L, versebegin) :
                        new otVerseLocation(bookbegin, chapterbegin, versebegin);
                generatedTitle = begin.toDisplayString(false);
            } else {
                generatedTitle = new TextString("Note Title");
            }
            TextString currentTitle = getStringAtColumnNamed("title");
            boolean shouldPersist = currentTitle == null || !currentTitle.equalsValue(generatedTitle);
            if (shouldPersist) {
                updateModifiedDate();
                putStringAtColumnNamed("title", generatedTitle);
            }
        }
    }

    /** getTitle under the names the annotation screens use (the label the user gives it). */
    public final TextString GetTitle() {
        return getTitle();
    }

    /**
     * Like GetTitle and GetLabel, returns getTitle with the missing title placeholder already
     * mapped to an empty string.
     */
    public final TextString getTitleString() {
        return getTitle();
    }

    public final TextString GetLabel() {
        return getTitle();
    }

    /**
     * Same value as getAnnotationTypeId: the stored long narrowed to int.
     */
    public final int getAnnotationType() {
        return getAnnotationTypeId();
    }

    /** The annotation_type_id column (getAnnotationTypeId) as the annotation screens read it: a long. */
    public final long GetAnnotationType() {
        return getAnnotationTypeId();
    }

    public final HighlightEntity GetHighlighter() {
        return getHighlighter();
    }

    /**
     * The stored placeholder "__Missing_Title__" is returned as an empty string. A null column
     * stays null, so callers must handle both cases.
     */
    public final TextString getTitle() {
        TextString annotationKeyTitle = getStringAtColumnNamed("title");
        if (annotationKeyTitle != null) {
            final String s = annotationKeyTitle.toJavaString();
            boolean isMissing = TextUtils3.compareStrings(s, "__Missing_Title__") == 0;
            if (isMissing) {
                annotationKeyTitle = new TextString("");
            }
        }
        return annotationKeyTitle;
    }

    /**
     * Splits an attributed string into two parts: plain text, stored through setContent with its
     * 48000 character cap and change check, and style JSON, stored in content_style. Does nothing
     * for a null argument or when the managed data context is not available. Releases the context
     * after writing.
     */
    public final void setAttributedContent(otAttributedString attrContent) {
        boolean valid;
        if (attrContent != null) {
            if (mManagedDataContext.isAvailable()) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            valid = false;
        }
        if (!valid) {
            return;
        }

        // Read before setContent, so the change test below compares against the previous text.
        TextString rawContent = getStringAtColumnNamed("content");
        TextString content = new TextString(attrContent.GetString());
        this.setContent(content);

        JsonObjectWrapper styleJson = attrContent.GetStyleJson();
        JsonObjectWrapper currentObj = null;
        TextString currentJson = getStringAtColumnNamed("content_style");
        if (currentJson != null) {
            String ver = currentJson.value;
            currentObj = OTBaseObject.asType(JsonValues.parse(ver), JsonObjectWrapper.class);
        }

        boolean isSame = content.equalsValue(rawContent);
        // content_style is rewritten, and modified_date bumped, when either the text or the style
        // differs. A null style is stored as a TextString built from null.
        boolean mustSave = !isSame || !otAttributedString.IsStyleJsonEqual(styleJson, currentObj);
        if (mustSave) {
            String json = null;
            if (styleJson != null) {
                json = styleJson.json.toString();
            }
            putStringAtColumnNamed("content_style", new TextString(json));
            this.updateModifiedDate();
        }
        mManagedDataContext.release();
    }

    /**
     * Rebuilds the attributed string from content and content_style, releasing the context right
     * after reading. Returns null when the context is unavailable or content is null. When the
     * style is missing or does not yield a JsonObjectWrapper, the text comes back without styles.
     */
    public final otAttributedString getAttributedContent() {
        final TextString utf8Content;

        final boolean available = mManagedDataContext.isAvailable();
        if (!available) {
            return null;
        }

        TextString styleUtf8 = getStringAtColumnNamed("content_style");
        utf8Content = getStringAtColumnNamed("content");
        mManagedDataContext.release();

        final boolean valid = utf8Content != null;
        if (!valid) {
            return null;
        }
        final String content = utf8Content.value;

        JsonObjectWrapper jo = null;
        if (styleUtf8 != null) {
            final String jstring = styleUtf8.value;
            jo = OTBaseObject.asType(JsonValues.parse(jstring), JsonObjectWrapper.class);
        }

        return jo == null ? new otAttributedString(content, null) : otAttributedString.FromJson(jo, content);
    }

    /**
     * A relation id of 0 or below means no category.
     */
    public final AnnotationCategory findCategory() {
        // Reads the id from the column found by categoryColumnNameValue, then asks the manager for
        // that category.
        TextString colName = categoryColumnNameValue();
        long id = getInt64AtColumnNamed(colName);
        if (id > 0 && (dataSource != null)) {
            return OTBaseObject.asType(dataSource, AnnotationManager.class).getCategory(id);
        }
        return null;
    }

    /**
     * Follows the same pattern as findCategory, using the highlighter relation column; the manager
     * resolves the id through getAnnotationType.
     */
    public final HighlightEntity getHighlighter() {
        TextString colName = highlighterColumnNameValue();
        long id = getInt64AtColumnNamed(colName);
        if (id > 0 && (dataSource != null)) {
            return OTBaseObject.asType(dataSource, AnnotationManager.class).getAnnotationType(id);
        }
        return null;
    }

    /**
     * Stores the highlighter id, or -1 for null. getHighlighter and ToJsonValue treat -1 as no
     * highlighter because they accept only ids above 0. Unlike the text setters, this saves the
     * row at once and posts "annotation_changed".
     */
    public final void setHighlighter(HighlightEntity e) {
        long id = -1;

        if (e != null) {
            id = e.GetObjectId();
        }

        getInt64AtColumnNamed(highlighterColumnNameValue());
        putInt64AtColumnNamed(highlighterColumnNameValue(), id);

        this.updateModifiedDate();
        Save();
        long annId = GetObjectId();
        VerseIdCollector info = new VerseIdCollector();
        info.chapterId = annId;
        info.loadVerses();
        otNotificationCenter.Instance().PostNotification(this, "annotation_changed", info);
    }


    public final int getAnnotationTypeId() {
        return (int) getInt64AtColumnNamed("annotation_type_id");
    }

    /**
     * Returns the icon column, or the default inline note icon when the column is empty, in one of
     * two naming forms. Type 0 returns it as stored. Type 2 removes the inline form, so
     * "Annotation_Inline_Default_Note_Icon.png" becomes "Annotation_Default_Note_Icon.png". Type 1
     * adds it to an "Annotation_" name lacking "Inline_", so "Annotation_Note.png" becomes
     * "Annotation_Inline_Note.png". Other types return an unchanged copy.
     */
    public final TextString getIconName(int type) {
        TextString iconValue = getStringAtColumnNamed("icon");
        if (iconValue == null
                || iconValue.value.length() == 0
                || TextUtils3.isEmptyText(iconValue)) {
            iconValue = new TextString("Annotation_Inline_Default_Note_Icon.png");
        }

        if (type == 0) {
            return iconValue;
        }

        MutableOTString helper = MutableOTString.fromOTString(iconValue);
        if (type == 2) {
            if (helper.startsWithIgnoreCase("Annotation_Inline_")) {
                helper.replaceAllPattern("Annotation_Inline_", "Annotation_", false);
            }
        } else if (type == 1) {
            if (helper.startsWithIgnoreCase("Annotation_") && StringFormatUtils.indexOfIgnoreCase(0, helper.toCachedString(), "Inline_") == -1) {
                helper.replaceAllPattern("Annotation_", "Annotation_Inline_", false);
            }
        }
        iconValue = new TextString(helper);
        return iconValue;
    }

    /**
     * Turns a begin and end BookLocation into stored location pieces. A null begin throws; a null
     * end means a one point range. Products of kind 3 have both word locations rewritten by their
     * BookComponent, and the method stores nothing when no component is available. A range within
     * one spine item becomes one appendLocation call; a range across spine items becomes one call
     * per item.
     */
    public final void addLocationRange(BookLocation beginLocation, BookLocation endLocation, boolean updateSynchronously) {
        final boolean valid = beginLocation != null;
        if (!valid) {
            throw new otArgumentNullException("startLocation");
        }

        final BookLocation effEndLocation = (endLocation != null) ? endLocation : beginLocation;

        otVerseLocation beginVerse = beginLocation.getVerseLocation2();
        otVerseLocation endVerse = effEndLocation.getVerseLocation2();

        otEPubWordLocation cBegin = beginLocation.getWordLocation();
        otEPubWordLocation cEnd = effEndLocation.getWordLocation();

        BookComponent component = null;
        // The product is looked up only from the begin word location, so a range without word
        // locations ends with success false here even if it has verses.
        DocumentProduct product = (cBegin == null) ? null : otLibrary.getInstance().getDocument(cBegin.productId);
        if (product != null && product.getProductKind() == 3) {
            // Map the word locations through the product's book component
            ProductContext pi = product.getContent();
            if (pi != null) {
                component = OTBaseObject.asType(pi.getManager(), BookComponent.class);
            }
            if (component == null) {
                return;
            }
            cBegin = component.rewriteWordLocation(cBegin);
            cEnd = component.rewriteWordLocation(cEnd);
            if (cBegin != null) {
                product = otLibrary.getInstance().getDocument(cBegin.productId);
            }
        }

        boolean success;

        if (cBegin != null && cEnd != null && product != null) {
            if (cBegin.getSpineItemId() == cEnd.getSpineItemId()) {
                success = appendLocation(product, cBegin, cEnd, beginVerse, endVerse, 0L, updateSynchronously);
            } else {
                long productId = cBegin.productId;
                ProductContext docData = otLibrary.getInstance().getPurchaseInfo(productId);
                if (docData != null) {
                    BlockQueries source = docData.getNotes();
                    VerseLocationStore verseData = docData.getVerseInfo();
                    long validRecordCount = 0;
                    success = false;
                    // One location is appended per spine item in the range
                    for (long spineIndex = cBegin.getSpineItemId(); spineIndex <= cEnd.getSpineItemId(); spineIndex++) {
                        // Determine how many words are on our target page
                        long currentPageWordCount = source.getBlockById(spineIndex).GetInt64("word_count") - 1;
                        long beginNewSpineOffset;
                        long endNewSpineOffset;
                        otVerseLocation currentPageBeginLocation;
                        otVerseLocation currentPageEndLocation;

                        // Worked example of the offsets: begin on spine 4 at offset 30, end on
                        // spine 6 at offset 12, spine 4 holding 100 words. Spine 4 gets 30 to 99,
                        // spine 5 gets 0 to its last offset, and spine 6 gets 0 to 12, with record
                        // sequences 0, 1 and 2. With verse data, each piece's inner verse bounds
                        // come from findNearestVerse; otherwise every piece reuses the overall
                        // verses.
                        if (spineIndex == cBegin.getSpineItemId()) {
                            if (docData.HasVerseData()) {
                                currentPageEndLocation = verseData.findNearestVerse(otEPubWordLocation.create(productId, spineIndex, currentPageWordCount));
                            } else {
                                currentPageEndLocation = endVerse;
                            }
                            beginNewSpineOffset = cBegin.wordOffset;
                            endNewSpineOffset = currentPageWordCount;
                            currentPageBeginLocation = beginVerse;
                        } else {
                            if (spineIndex == cEnd.getSpineItemId()) {
                                currentPageBeginLocation = docData.HasVerseData()
                                        ? verseData.findNearestVerse(otEPubWordLocation.create(productId, spineIndex, 0L))
                                        : beginVerse;
                                endNewSpineOffset = cEnd.wordOffset;
                                currentPageEndLocation = endVerse;
                            } else if (docData.HasVerseData()) {
                                currentPageBeginLocation = verseData.findNearestVerse(otEPubWordLocation.create(productId, spineIndex, 0L));
                                currentPageEndLocation = verseData.findNearestVerse(otEPubWordLocation.create(productId, spineIndex, currentPageWordCount));
                                endNewSpineOffset = currentPageWordCount;
                            } else {
                                currentPageBeginLocation = beginVerse;
                                currentPageEndLocation = endVerse;
                                endNewSpineOffset = currentPageWordCount;
                            }
                            beginNewSpineOffset = 0;
                        }

                        otEPubWordLocation cPageBeginLocation = otEPubWordLocation.create(productId, spineIndex, beginNewSpineOffset);
                        otEPubWordLocation cPageEndLocation = otEPubWordLocation.create(productId, spineIndex, endNewSpineOffset);

                        // Only the piece on the end spine may update synchronously, so the summary
                        // columns are refreshed once, after the last piece. success holds the
                        // result of the last appendLocation call.
                        boolean spineIsEndSpine = spineIndex == cEnd.getSpineItemId();
                        final boolean valid2 = spineIsEndSpine && updateSynchronously;
                        boolean status = appendLocation(product, cPageBeginLocation, cPageEndLocation, currentPageBeginLocation, currentPageEndLocation, validRecordCount++, valid2);
                        success = status;
                    }
                } else {
                    success = false;
                }
            }
        } else {
            success = false;
        }
        // Posted to the manager, with this annotation as payload, only when the final append
        // succeeded.
        if (success) {
            otNotificationCenter.Instance().PostNotification(dataSource, "AddedAnnotationData", this);
        }
    }

    /**
     * Checks whether any stored location of this annotation touches the range from begin to end.
     * When the primary location has a positive product_id, word offsets are compared, and begin
     * must belong to this annotation's product. Otherwise verse ranges are compared, and begin's
     * product must carry the bible flag. Returns false when there are no locations or no purchase
     * info.
     */
    public final boolean overlaps(BookLocation begin, BookLocation end) {
        AnnotationLocationRecord primaryLocation = this.findPrimaryLocationObject();
        boolean isDeprecatedWrithing;
        if (primaryLocation != null) {
            isDeprecatedWrithing = primaryLocation.getInt64AtColumnNamed("product_id") > 0L;
        } else {
            isDeprecatedWrithing = false;
        }
        if (!isDeprecatedWrithing || begin.productId == this.GetProductId()) {

            ProductContext docInfo = otLibrary.getInstance().getPurchaseInfo(begin.productId);

            if (docInfo != null && (docInfo.hasFlag("bible") || isDeprecatedWrithing)) {
                QueryResult2 locationList = queryLocations(true, false);
                otVerseLocation beginVerse = begin.getVerseLocation2();
                otVerseLocation endVerse = end.getVerseLocation2();
                otEPubWordLocation beginWord = begin.getWordLocation();
                otEPubWordLocation endWord = end.getWordLocation();
                BibleVersification verseInfo = docInfo.getVerseInfo();
                QueryResult2 ranges;
                // Verse ranges come from the versification only in verse mode. In word mode ranges
                // stays null and the inner range loop does not run.
                if (!isDeprecatedWrithing && beginVerse != null && endVerse != null && verseInfo != null) {
                    ranges = verseInfo.getLocationRanges(beginVerse, endVerse);
                } else {
                    ranges = null;
                }

                if (locationList != null && locationList.items.size() > 0) {
                    boolean originalResult = false;
                    for (Object locationItem : locationList.items) {
                        AnnotationLocationRecord currentLocation = (AnnotationLocationRecord) locationItem;
                        if (!isDeprecatedWrithing) {
                            for (int rangeIndex = 0; ranges != null && rangeIndex < ranges.items.size(); rangeIndex++) {
                                otLocationRange range = (otLocationRange) ranges.get(rangeIndex);
                                otVerseLocation startVerse = null;
                                BookLocation begin3 = BookLocation.convertLocation(range.start);
                                if (begin3 != null) {
                                    startVerse = begin3.getVerseLocation2();
                                }
                                otVerseLocation endVerse3 = null;
                                BookLocation end3 = BookLocation.convertLocation(range.end);
                                if (end3 != null) {
                                    endVerse3 = end3.getVerseLocation2();
                                }
                                final BookLocation startLocation2 = currentLocation.buildBeginLocation();
                                otVerseLocation startVerse2 = null;
                                if (startLocation2 != null) {
                                    startVerse2 = startLocation2.getVerseLocation2();
                                }
                                final BookLocation endLocation2 = currentLocation.buildEndLocation();
                                otVerseLocation endVerse2 = null;
                                if (endLocation2 != null) {
                                    endVerse2 = endLocation2.getVerseLocation2();
                                }
                                // A stored location overlaps a range when its end verse or its
                                // begin verse falls between the range's start and end, both ends
                                // inclusive. Example: stored 3:1 to 3:5 and range 3:4 to 3:9 match
                                // because the stored end, 3:5, lies inside.
                                originalResult = startVerse2 != null && endVerse2 != null && startVerse != null && endVerse3 != null
                                        && ((startVerse.compareLocation(endVerse2) <= 0L && endVerse2.compareLocation(endVerse3) <= 0L)
                                        || (startVerse.compareLocation(startVerse2) <= 0L && startVerse2.compareLocation(endVerse3) <= 0L));
                                if (originalResult) {
                                    break;
                                }
                            }
                        } else {
                            // Word mode pairs the begin and end expansions by index, up to the
                            // shorter list, and skips pairs with a missing word location.
                            ObjectList locs1 = currentLocation.expandToMatchingLocations(currentLocation.buildBeginLocation());
                            ObjectList locs2 = currentLocation.expandToMatchingLocations(currentLocation.buildEndLocation());
                            originalResult = false;
                            for (int index = 0; index < locs1.Length() && index < locs2.Length(); index++) {
                                BookLocation currentBegin = (BookLocation) locs1.get(index);
                                BookLocation currentEnd = (BookLocation) locs2.get(index);
                                otEPubWordLocation currentBeginWord = null;
                                if (currentBegin != null) {
                                    currentBeginWord = currentBegin.getWordLocation();
                                }
                                otEPubWordLocation currentEndWord = null;
                                if (currentEnd != null) {
                                    currentEndWord = currentEnd.getWordLocation();
                                }
                                if (currentBeginWord == null || currentEndWord == null || beginWord == null || endWord == null) {
                                    continue;
                                }
                                // A location from another product ends the comparison
                                if (beginWord.productId != currentBeginWord.productId) {
                                    break;
                                }
                                otEPubWordLocation beginWordSeCo = beginWord;
                                // x1 and x2 test whether the stored end or the stored begin lies
                                // inside the query range. x3 tests whether the stored piece lies
                                // inside the query range, and x4 whether the query lies inside the
                                // stored piece. x5 tests whether the query begins exactly at the
                                // stored end.
                                boolean x1 = beginWordSeCo.isAtOrBefore(currentEndWord) && currentEndWord.isAtOrBefore(endWord);
                                boolean x2 = beginWordSeCo.isAtOrBefore(currentBeginWord) && currentBeginWord.isAtOrBefore(endWord);
                                boolean x3 = beginWordSeCo.isAtOrBefore(currentBeginWord) && endWord.isAtOrAfter(currentEndWord);
                                boolean x4 = beginWordSeCo.isAtOrAfter(currentBeginWord) && endWord.isAtOrBefore(currentEndWord);
                                boolean x5 = beginWordSeCo.equalsLocation(currentEndWord, 0);
                                if (x1 || x2 || x5 || x3 || x4) {
                                    originalResult = true;
                                    break;
                                }
                            }
                        }
                        // The first location that overlaps ends the search with true.
                        boolean result = originalResult;
                        if (result) {
                            return result;
                        }
                    }
                    return originalResult;
                }
            }
        }
        return false;
    }

    /**
     * Copies summary data from the stored locations onto the annotation row: begin verse from the
     * first location and end verse from the last. For word based data it also copies docid, the
     * start and end phrases and the summed word span. Does nothing without locations or a
     * database. Saves at the end and posts "annotation_changed" only when the save succeeds.
     */
    public final void updateSummaryFields() {
        final QueryResult2 locationList = queryLocations(true, false);
        final boolean valid = (locationList != null) && (locationList.items.size() > 0);
        if (!valid) {
            return;
        }
        // First and last follow queryLocations order, which places word based pieces by ascending
        // spine item.
        AnnotationLocationRecord firstLocation = (AnnotationLocationRecord) locationList.get(0L);
        AnnotationLocationRecord lastLocation = (AnnotationLocationRecord) locationList.get(locationList.items.size() - 1);

        BookLocation firstId = firstLocation.buildBeginLocation();
        BookLocation lastId = lastLocation.buildEndLocation();

        // The document is looked up by the first location's product id. Without it, the word based
        // fields are skipped and docid becomes 0.
        ManagedObject dataObject = otLibrary.getInstance().getDocument(firstLocation.GetProductId());

        otEPubWordLocation cFirst = firstId.getWordLocation();
        otEPubWordLocation cLast = lastId.getWordLocation();

        otVerseLocation cFirstVerse = firstId.getVerseLocation2();
        otVerseLocation cLastVerse = lastId.getVerseLocation2();

        final BaseDatabase database = this.database;
        if (database == null) {
            return;
        }

        new ValueDictionary();
        if (cFirstVerse != null) {
            putInt64AtColumnNamed("book_begin", cFirstVerse.book);
            putInt64AtColumnNamed("chapter_begin", cFirstVerse.chapter);
            putInt64AtColumnNamed("verse_begin", cFirstVerse.verse);
        }
        if (cLastVerse != null) {
            putInt64AtColumnNamed("book_end", cLastVerse.book);
            putInt64AtColumnNamed("chapter_end", cLastVerse.chapter);
            putInt64AtColumnNamed("verse_end", cLastVerse.verse);
        }

        long docId = 0;
        if (cFirst != null && cLast != null && dataObject != null) {
            docId = IdResolver.getDocumentId(dataObject.GetObjectId());
            // Locations are queried again with the same flags to sum the spans. total_word_span
            // adds every piece, so pieces of 8 and 20 words give 28.
            final QueryResult2 locations = queryLocations(true, false);
            long totalWordSpan = 0;
            if (locations != null && locations.items.size() > 0) {

                AnnotationLocationRecord firstRecord = (AnnotationLocationRecord) locations.get(0L);
                AnnotationLocationRecord lastRecord = (AnnotationLocationRecord) locations.get(locations.items.size() - 1);

                for (int i = 0; i < locations.items.size(); i += 1) {
                    AnnotationLocationRecord iterRecord = (AnnotationLocationRecord) locations.get(i);
                    totalWordSpan += iterRecord.getInt64AtColumnNamed("total_word_span");
                }
                putStringAtColumnNamed("start_phrase", firstRecord.getStringAtColumnNamed("start_phrase"));
                putStringAtColumnNamed("end_phrase", lastRecord.getStringAtColumnNamed("end_phrase"));
                putInt64AtColumnNamed("total_word_span", totalWordSpan);
            } else {
                final TextString message = TextString.format("This annotation failed to set the deprecated word based location info when we expected it to have that info. AnnId: %1$d", GetObjectId());
                otLogger.Instance().LogWarning(message);
                docId = 0;
            }
        }

        // docid_version is reset to 0 on every call. The record and offset columns get 10 when a
        // docid was found and -1 otherwise.
        putInt64AtColumnNamed("docid", docId);
        putInt64AtColumnNamed("docid_version", 0L);
        if (docId > 0L) {
            putInt64AtColumnNamed("record_begin", 10L);
            putInt64AtColumnNamed("offset_begin", 10L);
            putInt64AtColumnNamed("record_end", 10L);
            putInt64AtColumnNamed("offset_end", 10L);
        } else {
            putInt64AtColumnNamed("record_begin", -1L);
            putInt64AtColumnNamed("offset_begin", -1L);
            putInt64AtColumnNamed("record_end", -1L);
            putInt64AtColumnNamed("offset_end", -1L);
        }

        if (this.Save()) {
            long annId = GetObjectId();
            VerseIdCollector info = new VerseIdCollector();
            info.chapterId = annId;
            info.loadVerses();
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", info);
        }
    }

    /**
     * Loads this annotation's location records, excluding any whose syncable item is flagged
     * deleted. Returns them in a JsonArray, or null when none are kept, so callers must check for
     * null. Each record needs either complete word data or a begin verse. With showAllLocations,
     * word based records are kept only when a linked version record matches their product's build
     * timestamp (unless pruneOldItems is set), and they are ordered by spine item. Otherwise
     * records keep query order.
     */
    public final JsonArray queryLocations(boolean showAllLocations, boolean pruneOldItems) {
        JsonArray locationList = null;

        final AnnotationManager dataSource = this.dataSource;
        SortableColumn keyPair = dataSource.GetMappingTableStringsForTables(TableName(), AnnotationLocationRecord.TableName());
        // The subquery reads the deleted flag from __0_syncable_items__ by the location's
        // syncable_item_id. IFNULL makes a location without a syncable row count as not deleted.
        TextString sql = TextString.format("SELECT id FROM %1$s WHERE %2$s = %3$d AND IFNULL((SELECT %4$s FROM %5$s WHERE %6$s = %7$s.%8$s), 0) = 0",
                AnnotationLocationRecord.TableName().value, keyPair.sortColumnName, GetObjectId(), "deleted", "__0_syncable_items__", "id",
                AnnotationLocationRecord.TableName().value, "syncable_item_id");
        DataContext pContext = dataSource.GetManagedDataContext();
        SqliteRowCursor recs;
        recs = pContext.database.queryRowById(sql);
        try {
            while (recs.hasRow()) {
                AnnotationLocationRecord rec = new AnnotationLocationRecord(recs.readLong(0), dataSource);
                // productKey is copied into each record's volumeRef before that record's
                // GetProductId is read below.
                TimestampId key = this.productKey;
                if (key != null) {
                    long keyId = key.value;
                    rec.volumeRef = null;
                    rec.volumeRef = new TimestampId(keyId);
                }
                // Word data counts as complete only with a positive product id, a non-empty block
                // hash and both word index columns present.
                boolean recordValid = (rec.GetProductId() > 0)
                        && rec.getStringAtColumnNamed("block_hash") != null
                        && rec.getStringAtColumnNamed("block_hash").value.length() > 0
                        && rec.hasValueAtColumnNamed("word_index_begin")
                        && rec.hasValueAtColumnNamed("word_index_end");
                if (!recordValid && !rec.hasBeginVerse()) {
                    continue;
                }
                boolean isValidProduct;
                // Filter word based records by the build timestamp of their product
                if (recordValid && showAllLocations) {
                    otLibrary library = otLibrary.getInstance();
                    DocumentProduct bookProductInfo = library.getDocument(rec.GetProductId());

                    // Products of kind 3 point to the product stored on the record
                    if (bookProductInfo != null && bookProductInfo.getProductKind() == 3) {
                        bookProductInfo = library.getDocument(rec.getInt64AtColumnNamed("product_id"));
                    }
                    // A missing product gives -1, which then matches a version record only if that
                    // record stores -1.
                    long refTimestamp = bookProductInfo != null ? bookProductInfo.getBuildTimestamp() : -1L;

                    if (!pruneOldItems) {
                        QueryResult2 links = dataSource.GetAssociatedObjectIds(rec, AppDataRecord.getLocationVersionTableName(), 0);
                        isValidProduct = false;
                        if (links != null && links.items.size() > 0) {
                            for (int linkIndex = 0; !isValidProduct && linkIndex < links.items.size(); linkIndex++) {
                                TimestampId linkId = (TimestampId) links.get(linkIndex);
                                if (linkId != null) {
                                    final long longId1 = linkId.value;
                                    // Any linked version record whose valid_product_timestamp
                                    // equals the product's build timestamp keeps the location.
                                    // With no links, the location is dropped.
                                    if (longId1 > 0 && new AppDataRecord(longId1, dataSource, 1).getInt64AtColumnNamed("valid_product_timestamp") == refTimestamp) {
                                        isValidProduct = true;
                                    }
                                }
                            }
                        }
                    } else {
                        isValidProduct = true;
                    }
                } else {
                    isValidProduct = true;
                }

                if (isValidProduct) {
                    if (locationList == null) {
                        locationList = new JsonArray();
                    }

                    boolean added = false;
                    // add to list sorted by spine item
                    if (recordValid && showAllLocations && rec.buildBeginLocation() != null) {
                        otEPubWordLocation beginLocation = rec.buildBeginLocation().getWordLocation();
                        if (beginLocation != null) {
                            TextString blockHash = beginLocation.hashString();
                            // Word based records whose begin block hash has one character or fewer
                            // are dropped here, after passing the timestamp check.
                            if (blockHash == null || blockHash.value.length() <= 1) {
                                continue;
                            }
                            for (int locationIndex = 0; locationIndex < locationList.items.size(); locationIndex++) {
                                AnnotationLocationRecord annotationLocation = (AnnotationLocationRecord) locationList.get(locationIndex);
                                final otEPubWordLocation referenceLocation = OTBaseObject.asType(annotationLocation.buildBeginLocation(), otEPubWordLocation.class);
                                // A record is inserted before the first listed record with a
                                // larger spine id, so equal spine ids keep arrival order. Listed
                                // records that are not word locations are passed over.
                                if (referenceLocation != null && beginLocation.getSpineItemId() < referenceLocation.getSpineItemId()) {
                                    locationList.insertAt(rec, locationIndex);
                                    added = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!added) {
                        locationList.addItem(rec);
                    }
                }
            }
        } finally {
            if (recs != null) recs.Dispose();
        }

        return locationList;
    }

    /**
     * Starts from the first location and moves to a later one only when that location's document
     * has a positive parent_bookset_id equal to the current primary's book_set_upgrade_id.
     * Example: if A's document has upgrade id 7 and B's document has parent 7, B becomes primary,
     * and C is then compared with B. Returns null when there are no locations.
     */
    public final AnnotationLocationRecord findPrimaryLocationObject() {
        AnnotationLocationRecord primarySect = null;
        QueryResult2 locationList = queryLocations(true, false);
        if (locationList != null && locationList.items.size() > 0) {
            for (Object elementObj : locationList.items) {
                final AnnotationLocationRecord loc = (AnnotationLocationRecord) elementObj;
                if (primarySect != null) {
                    if (locationList.items.size() <= 1) {
                        continue;
                    }
                    final ManagedObject checkDoc = otLibrary.getInstance().getDocument(loc.GetProductId());
                    final ManagedObject primDoc = otLibrary.getInstance().getDocument(primarySect.GetProductId());
                    // Switch only to a location whose product upgrades the current one's book set
                    if (checkDoc == null || primDoc == null
                            || checkDoc.getInt64AtColumnNamed("parent_bookset_id") != primDoc.getInt64AtColumnNamed("book_set_upgrade_id")
                            || checkDoc.getInt64AtColumnNamed("parent_bookset_id") <= 0L) {
                        continue;
                    }
                }
                primarySect = loc;
            }
        }
        return primarySect;
    }

    /** loadDocuments under the name the annotation screens use: the tags on the annotation. */
    public final java.util.List<UserTagsTable> GetTags() {
        java.util.List<UserTagsTable> tags = new java.util.ArrayList<UserTagsTable>();
        for (Object tag : loadDocuments().items) {
            tags.add((UserTagsTable) tag);
        }
        return tags;
    }

    /** findCategory under the name the annotation screens use: the annotation's category. */
    public final AnnotationCategory GetCategory() {
        return findCategory();
    }

    /**
     * Wraps each tag id from loadDocumentIds in a UserTagsTable bound to this annotation's
     * manager.
     */
    public final QueryResult2 loadDocuments() {
        JsonArray retVal = new JsonArray();
        final ItemList docIds = loadDocumentIds();
        final AnnotationManager dataSource = OTBaseObject.asType(this.dataSource, AnnotationManager.class);
        for (Object docId : docIds.items) {
            long id = (Long) docId;
            retVal.addItem(new UserTagsTable(id, dataSource));
        }
        return retVal;
    }

    /**
     * Reads the tag column and id from the join table for rows whose annotation column equals this
     * annotation's id, and collects each returned TimestampId value. Uses the names loaded by
     * loadRelationColumns. Returns an empty list when the manager has no data context.
     */
    public final ItemList loadDocumentIds() {
        ItemList result = new ItemList(Long.class);
        loadRelationColumns();
        QueryBuilder pMeta = new QueryBuilder();
        pMeta.setTableName(relationTableName);
        String filtersQuery = String.format("SELECT %1$s, id FROM %2$s", documentColumnName.value, relationTableName.value);
        TextString clauseTemplate = TextString.format("%1$s = ?", annotationColumnName.value);
        WhereClauseBuilder clause = new WhereClauseBuilder(clauseTemplate, ValueArray.fromLong(mObjectId));

        pMeta.setFilterString(filtersQuery, null);
        pMeta.whereClause = clause;
        pMeta.flags = 0;
        pMeta.offset = 1;
        final AnnotationManager dataSource = this.dataSource;
        DataContext pContext = dataSource.GetManagedDataContext();
        AnnotationManager fetchStrategy = OTBaseObject.asType(dataSource, AnnotationManager.class);

        final boolean canExecute = (pContext != null) && (fetchStrategy != null);
        if (canExecute) {
            final QueryResult2 recs = pContext.query(pMeta, false);
            for (Object record : recs.items) {
                long currentId = ((TimestampId) record).value;
                result.add(currentId);
            }
        }
        return result;
    }

    /**
     * Uses the primary location, while getStartVerseLocation uses the first record in query order.
     */
    public final BookLocation getStartLocation() {
        AnnotationLocationRecord loc = findPrimaryLocationObject();
        if (loc == null) {
            return null;
        } else {
            return loc.buildBeginLocation();
        }
    }

    /**
     * queryLocations(false, true) skips the timestamp check and keeps query order. Only the first
     * record is examined, so null is returned when it lacks a begin verse, even if a later record
     * has one.
     */
    public final otVerseLocation getStartVerseLocation() {
        AnnotationLocationRecord firstLocationData = null;
        final QueryResult2 locs = queryLocations(false, true);
        if (locs != null && locs.items.size() > 0) {
            firstLocationData = (AnnotationLocationRecord) locs.get(0L);
        }
        BookLocation beginLocation = null;
        if (firstLocationData != null) {
            boolean hasVerse = firstLocationData.hasBeginVerse();
            if (hasVerse) {
                beginLocation = firstLocationData.buildBeginLocation();
            }
        }
        if (beginLocation == null) {
            return null;
        } else {
            return beginLocation.getVerseLocation2();
        }
    }

    /**
     * Serializes the id as a string, the stored ranges under "locations", and the highlighter id
     * when it is positive. Locations come from queryLocations with showAllLocations turned off
     * only for annotation type 16. Each piece's begin and end expansions are paired by index into
     * ranges, up to the shorter list.
     */
    @Override
    public final ValueNode ToJsonValue() {
        JsonObjectWrapper dict = new JsonObjectWrapper();

        dict.PutLongAsString(GetObjectId(), "id");

        QueryResult2 list = queryLocations(getAnnotationTypeId() != 16, false);
        JsonArray ranges = new JsonArray();
        if (list != null) {
            final int length = list.items.size();
            JsonSet blockHashes = new JsonSet(new TextString[0]);
            for (int i = 0; i < length; i += 1) {
                AnnotationLocationRecord item = (AnnotationLocationRecord) list.get(i);
                TextString blockHashValue = item.getStringAtColumnNamed("block_hash");
                // Each block hash is serialized only once
                if (blockHashValue != null) {
                    // Pieces sharing a block hash are written once. A null block hash takes no
                    // part in the duplicate check, so such pieces are always expanded.
                    if (!blockHashes.items.contains(blockHashValue)) {
                        blockHashes.add(blockHashValue);
                    } else
                        continue;
                }

                final ObjectList locArray = item.expandToMatchingLocations(item.buildBeginLocation());
                final ObjectList locArray2 = item.expandToMatchingLocations(item.buildEndLocation());
                for (int j = 0; j < locArray.Length() && j < locArray2.Length(); j += 1) {
                    ranges.addItem(new otLocationRange((BookLocation) locArray.get(j), (BookLocation) locArray2.get(j)));
                }
            }
        }
        // "locations" is always present, as an empty array when no ranges were produced.
        dict.PutArray("locations", OTBaseObject.asType(ranges.ToJsonValue(), JsonArrayValue.class));
        long highlighterId = getInt64AtColumnNamed(highlighterColumnNameValue());
        if (highlighterId > 0) {
            dict.PutLongAsString(highlighterId, "highlighterId");
        }
        return dict;
    }

    /**
     * Caps content at 48000 characters. It is written, and modified_date bumped, only when it
     * differs from the stored value; nothing is saved here.
     */
    public final void setContent(TextString content) {
        boolean isValid;

        if (content != null && content.value.length() > 48000) {
            isValid = false;
        } else {
            isValid = true;
        }

        if (!isValid) {
            content = content.substringOf(0, 48000);
        }
        TextString prevValue = getStringAtColumnNamed("content");
        boolean hasChanged = (prevValue == null && content != null) || (prevValue != null && !prevValue.equalsValue(content));
        if (hasChanged) {
            updateModifiedDate();
            putStringAtColumnNamed("content", content);
        }
    }

    /**
     * Stores the device's current UTC time, narrowed to int, in modified_date without saving;
     * callers save the row.
     */
    public final void updateModifiedDate() {
        putInt64AtColumnNamed("modified_date", (int) otDevice.Instance().GetUTCTimeAsInt());
    }
}
