/*
 * Keeps the user's annotations, their categories, highlighter types and tags in a synced local
 * database, behind a singleton created lazily by getInstance. The add methods insert a row, either
 * through createAnnotation or directly, inside a data-context transaction. They attach it to the
 * root category and a location range, then post annotation_changed and, for most kinds,
 * AddedAnnotationData. The lookup methods build SQL over the tables declared once in DataModel,
 * using buildRangeQuery to match verse spans and block hashes to match EPUB word spans. Library
 * changes and sync notifications become update requests for the background updater task.
 * verifyServerField settles sync conflicts field by field, writing local-wins override rows that
 * HandleNotification clears after a later sync.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;
import core.otFoundation.exception.otArgumentNullException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.math.otMath;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otFoundation.tasks.otTask;
import core.otReader.webTextView.otWebTextView;
import core.otRelatedContent.entity.RCEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Works on the single data context inherited from ManagedDataSyncBase (mManagedDataContext). Many
 * methods return null or an empty result when that context is null, but several query and delete
 * methods use it without checking, so they need a prepared context.
 */
public class AnnotationManager
        extends ManagedDataSyncBase
        implements ContentLoader2, LibraryChangeListener, TaskListener, LibraryItem {
    /**
     * Guards the creation and reading of instance in getInstance.
     */
    public static final Object instanceLock;

    static {
        // The static initializer creates both locks, so they exist before any getInstance or
        // DataModel call.
        instanceLock = new Object();
        modelLock = new Object();
    }

    /**
     * Set once by getInstance under instanceLock. Going through getInstance also gets sync
     * registration, the conflict delegate and the started loops.
     */
    public static AnnotationManager instance;
    /**
     * Built once by DataModel under modelLock and shared by every caller.
     */
    public static NotificationTableRegistry dataModel;
    public static final Object modelLock;

    /**
     * Background updater that receives LongRangeValue requests from OnLibraryChange,
     * HandleNotification and deleteProductAnnotations. It is wired in the constructor and its loop
     * is started by getInstance.
     */
    public final AnnotationUpdaterTask serviceLoop;

    /**
     * Set to 0 in the constructor. updateSequenceNumber stores the database's cached sequence
     * number in a metadata row, not in this field.
     */
    public long sequenceNumber;

    /**
     * Cached root category (row id 1), guarded by mLock. getRootCategory fills it lazily, and both
     * database-handle callbacks clear it.
     */
    public AnnotationCategory rootCategory;
    /**
     * Fixup task created by startSync; while it is non-null, startSync creates no other.
     */
    public AnnotationDataFixupTask syncService;

    public AnnotationManager() {
        super("managed_annotations", "Annotations");
        mManagedDataContext = null;
        rootCategory = null;
        syncService = null;

        // The updater task is built field by field: its two locks, this manager as data store, an
        // AnnotationUpdater pointing back here, a fresh cancellation token, an empty request
        // queue, priority 2, and the running flag set.
        AnnotationUpdaterTask task = new AnnotationUpdaterTask();
        task.queueLock = new Object();
        task.cancelLock = new Object();
        task.dataStore = this;
        task.serviceLoopActive = false;
        AnnotationUpdater updater = new AnnotationUpdater();
        updater.library = this;
        task.annotationData = updater;
        task.currentCancelationToken = new CancellationToken();
        task.requestQueue = new JsonArray();
        task.setServiceSyncronizerPriority(2);
        task.running = true;
        serviceLoop = task;
        // These four names must match those unregistered in finalize and tested in
        // HandleNotification.
        otNotificationCenter.Instance().Register(this,
                "SyncDidFinishOnOtherThread",
                "DocumentsDoneDownloading",
                "SyncManagerFinishedSync",
                "BookSetUpgradeInfoFetched");
        EventHub.getInstance().addListener(this);
        EventHub notifier = EventHub.getInstance();
        synchronized (notifier.listeners.lock) {
            notifier.listeners.addListener(this);
        }
        sequenceNumber = 0;
        InitContextManager(false, null, true);
    }

    /**
     * Creates an audio-position annotation in the ManagedTableRecord table, with its root-category
     * link and one time-location row. Returns null when there is no context or the annotation
     * insert fails.
     */
    public final ManagedTableRecord createProductAnnotation(LexemeSource article) {
        // The article must be an AudioLocation. The cast runs before the null-context check, so a
        // different type throws even when there is no context.
        long productId = ((AudioLocation) article).productId;
        if (mManagedDataContext == null) {
            return null;
        }

        // One transaction covers the annotation row, its category link and its time-location row.
        // endTransaction runs whether or not the inserts succeed.
        mManagedDataContext.beginTransaction();
        ValueDictionary values = new ValueDictionary();
        values.putLong(productId, "product_id");
        values.putString("title", "");
        // Type 256 and an empty title are written directly, without createAnnotation, so no icon
        // column is set and this method posts no notification.
        values.putLong(256, "annotation_type");
        values.putLong(otDevice.Instance().GetUTCTimeAsInt(), "created_date");
        values.putLong(otDevice.Instance().GetUTCTimeAsInt(), "modified_date");
        long objectId = mManagedDataContext.insertRow(ManagedTableRecord.TableName(), values);
        ManagedTableRecord annotation = null;
        // A row id of 0 or less means the insert failed, and null is returned.
        if (objectId > 0) {
            ManagedTableRecord annot = new ManagedTableRecord(objectId, this);
            AnnotationCategory category = this.getRootCategory();
            if (category != null) {
                AssociateManagedDataObjects(annot, category);
            }
            ValueDictionary tdict = new ValueDictionary();
            AudioLocation loc;
            loc = (AudioLocation) article;
            // The value ORs trackId shifted left by 32 with trackOffset, and the mask clears the
            // sign bit so the stored value is not negative. start_time and end_time get the same
            // value, so the time location is a single point.
            tdict.putLong((loc.trackId << 32 | loc.trackOffset) & 0x7FFFFFFFFFFFFFFFL, "start_time");
            loc = (AudioLocation) article;
            tdict.putLong((loc.trackId << 32 | loc.trackOffset) & 0x7FFFFFFFFFFFFFFFL, "end_time");
            // The time-location row goes through the annotation's own context and is linked only
            // when its id is positive. Otherwise the annotation is still returned, without a time
            // location.
            long tlid = annot.mManagedDataContext.insertRow(TimeLocationRecord.TableName(), tdict);
            if (tlid > 0) {
                TimeLocationRecord tl = new TimeLocationRecord(tlid, AnnotationManager.getInstance());
                annot.mManagedDataContext.linkRecords(annot, tl);
            }
            annotation = annot;
        }
        mManagedDataContext.endTransaction();
        return annotation;
    }

    /**
     * aText must be non-null, because its value is read to decide on the title.
     */
    public final AnnotationRecord addVerseAnnotation(otVerseLocation aStart,
                                                     otVerseLocation aEnd,
                                                     TextString aText,
                                                     HighlightEntity aType,
                                                     DocumentProduct document) {
        AnnotationRecord annot = null;
        if (mManagedDataContext != null) {
            mManagedDataContext.beginTransaction();
            otVerseLocation adjustedStart = aStart;
            if (adjustedStart != null) {
                otLibrary library = otLibrary.getInstance();
                if (library != null && document == null) {
                    library.getDocument(adjustedStart.productId);
                }
                TextString title = aText;
                // An empty text makes the start verse's anchor the title.
                if (title.value.length() == 0) {
                    title = adjustedStart.toAnchor(false);
                }
                // Type 16. createAnnotation opens its own transaction inside this one and already
                // posts annotation_changed once, before the range and highlighter exist.
                annot = createAnnotation(title, 16L);
                if (annot != null) {
                    // A null end makes a single-verse range.
                    if (aEnd == null) {
                        aEnd = adjustedStart;
                    }
                    annot.addLocationRange(adjustedStart, aEnd, true);
                    annot.setHighlighter(aType);
                    annot.Save();
                }
            }
            mManagedDataContext.endTransaction();
        }
        // Posted again, so listeners see the annotation with its location and highlighter in
        // place.
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        // AddedAnnotationData is posted even when annot is null, for example when there is no
        // context or aStart is null.
        otNotificationCenter.Instance().PostNotification(this, "AddedAnnotationData", annot);
        return annot;
    }

    /**
     * Creates a type 1 annotation titled with the start verse's anchor. Unlike addVerseAnnotation,
     * it sets no highlighter and calls no Save after addLocationRange. A null aStart or missing
     * context returns null but still posts AddedAnnotationData.
     */
    public final AnnotationRecord addVerseHighlight(otVerseLocation aStart, otVerseLocation aEnd) {
        AnnotationRecord annot = null;
        if (aStart != null && mManagedDataContext != null) {
            mManagedDataContext.beginTransaction();
            annot = createAnnotation(aStart.toAnchor(false), 1L);
            if (aEnd == null) {
                aEnd = aStart;
            }
            if (annot != null) {
                annot.addLocationRange(aStart, aEnd, true);
            }
            mManagedDataContext.endTransaction();
        }
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        otNotificationCenter.Instance().PostNotification(this, "AddedAnnotationData", annot);
        return annot;
    }

    public final AnnotationRecord addBookmark(BookLocation aStart,
                                              BookLocation aEnd,
                                              TextString aText,
                                              AnnotationCategory aCategory,
                                              DocumentProduct document) {
        AnnotationRecord annot = null;
        if (aStart != null && mManagedDataContext != null) {
            mManagedDataContext.beginTransaction();
            otLibrary library = otLibrary.getInstance();
            // Unlike the other add methods, the looked-up document is kept, because its title can
            // become the bookmark title.
            if (library != null && document == null) {
                document = library.getDocument(aStart.productId);
            }
            TextString title = aText;
            // For a null or empty text, the start verse's anchor is tried first. The document
            // title, or the literal Bookmark, is used only while the title is still null, which
            // happens only when aText was null and no verse was found. An empty non-null text with
            // no verse stays empty.
            if (title == null || title.value.length() == 0) {
                otVerseLocation vLoc = aStart.getVerseLocation2();
                if (vLoc != null) {
                    title = vLoc.toAnchor(false);
                }
                if (title == null) {
                    String docTitle = "Bookmark";
                    if (document != null) {
                        docTitle = document.GetTitle();
                    }
                    title = new TextString(docTitle);
                }
            }
            // Type 256. When a category is given, it gets the new record before the location range
            // is added. aEnd is passed on as given, possibly null.
            annot = createAnnotation(title, 256L);
            if (annot != null) {
                if (aCategory != null) {
                    aCategory.handleChangeRecord(annot);
                }
                annot.addLocationRange(aStart, aEnd, true);
            }
            mManagedDataContext.endTransaction();
        }
        // No AddedAnnotationData is posted for bookmarks, only annotation_changed.
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        return annot;
    }

    /**
     * Nothing is created unless aEnd and the context are non-null. aStart and aText must also be
     * non-null, since both are dereferenced.
     */
    public final AnnotationRecord addNote(BookLocation aStart,
                                          BookLocation aEnd,
                                          TextString aText,
                                          DocumentProduct document) {
        AnnotationRecord annot = null;
        if (mManagedDataContext != null && aEnd != null) {
            mManagedDataContext.beginTransaction();
            otLibrary library = otLibrary.getInstance();
            if (library != null && document == null) {
                library.getDocument(aStart.productId);
            }
            TextString title = aText;
            if (title.value.length() == 0) {
                otVerseLocation vLoc = aStart.getVerseLocation2();
                if (vLoc != null) {
                    title = vLoc.toAnchor(false);
                }
            }
            // Type 1. After the range is added, the annotation's product id is copied from aStart.
            annot = createAnnotation(title, 1L);
            if (annot != null) {
                annot.addLocationRange(aStart, aEnd, true);
                annot.SetProductId(aStart.productId);
            }
            mManagedDataContext.endTransaction();
        }
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        otNotificationCenter.Instance().PostNotification(this, "AddedAnnotationData", annot);
        return annot;
    }

    /**
     * Follows addVerseAnnotation for EPUB word locations. aStart and aText must be non-null, aEnd
     * is used as given, and AddedAnnotationData is posted before annotation_changed.
     */
    public final AnnotationRecord addWordAnnotation(otEPubWordLocation aStart,
                                                    otEPubWordLocation aEnd,
                                                    TextString aText,
                                                    HighlightEntity aType,
                                                    DocumentProduct document) {
        AnnotationRecord annot = null;
        if (mManagedDataContext != null) {
            mManagedDataContext.beginTransaction();
            otLibrary library = otLibrary.getInstance();
            if (library != null && document == null) {
                library.getDocument(aStart.productId);
            }
            TextString title = aText;
            // For an empty text, the title is the anchor of the verse the start word belongs to,
            // if it has one.
            if (title.value.length() == 0) {
                otVerseLocation vLoc = aStart.toVerseLocation();
                if (vLoc != null) {
                    title = vLoc.toAnchor(false);
                }
            }
            annot = createAnnotation(title, 16L);
            if (annot != null) {
                annot.addLocationRange(aStart, aEnd, true);
                annot.setHighlighter(aType);
                annot.Save();
            }
            mManagedDataContext.endTransaction();
        }
        otNotificationCenter.Instance().PostNotification(this, "AddedAnnotationData", annot);
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        return annot;
    }

    /**
     * Creates a type 4096 annotation without createAnnotation, so no icon is set.
     * annotation_changed is posted only once, after the range is added and saved. The root
     * category may be null if row 1 is missing.
     */
    public final void addAnnotation(BookLocation start, BookLocation end, TextString title) {
        AnnotationRecord annot = null;
        if (mManagedDataContext != null) {
            AnnotationCategory category = AnnotationManager.getInstance().getRootCategory();
            // The integer UTC time is widened to double and cast back to long, and both dates get
            // that one value.
            double nowD = otDevice.Instance().GetUTCTimeAsInt();
            ValueDictionary dict = new ValueDictionary();
            long now = (long) nowD;
            dict.putLong(now, "created_date");
            dict.putLong(now, "modified_date");
            dict.putLong(4096L, "annotation_type_id");
            mManagedDataContext.beginTransaction();
            // A row id of 0 or less means failure, and nothing is posted.
            long overall = mManagedDataContext.insertRow(AnnotationRecord.TableName(), dict);
            if (overall > 0) {
                annot = new AnnotationRecord(overall, this);
                AnnotationManager.getInstance().AssociateManagedDataObjects(annot, category);
                annot.setTitle(title);
                annot.addLocationRange(start, end, true);
                annot.Save();
            }
            mManagedDataContext.endTransaction();
        }
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
    }

    /**
     * Inserts a bare annotation row with both dates set to now, the given type and the icon text
     * 113, links it to the root category and saves the title. Returns null when there is no
     * context or the insert fails, and posts annotation_changed with the new id on success.
     * Callers add locations afterwards.
     */
    public final AnnotationRecord createAnnotation(TextString title, long annotationType) {
        AnnotationRecord annot = null;
        if (mManagedDataContext != null) {
            // The root category is read through the singleton.
            AnnotationCategory category = AnnotationManager.getInstance().getRootCategory();
            ValueDictionary dict = new ValueDictionary();
            long now = (long) (double) otDevice.Instance().GetUTCTimeAsInt();
            dict.putLong(now, "created_date");
            dict.putLong(now, "modified_date");
            dict.putLong(annotationType, "annotation_type_id");
            dict.putValue("icon", TextString.fromLong(113L));
            mManagedDataContext.beginTransaction();
            long objectId = mManagedDataContext.insertRow(AnnotationRecord.TableName(), dict);
            if (objectId > 0) {
                annot = new AnnotationRecord(objectId, this);
                AnnotationManager.getInstance().AssociateManagedDataObjects(annot, category);
                annot.setTitle(title);
                annot.Save();
            }
            mManagedDataContext.endTransaction();
        }
        if (annot != null) {
            VerseIdCollector evt = VerseIdCollector.create(annot.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        return annot;
    }

    public final ObjectArray findAnnotationsForEntity(RCEntity entity) {
        ItemList results = new ItemList(AnnotationRecord.class);
        if (entity == null) {
            return results.toTypedArray();
        }
        // The relation describes the annotation/tag mapping table. columnName is the mapping
        // table, sortColumnName its column joined to the annotation rowid, and
        // alternateSortColumnName its column joined to the tag rowid.
        SortableColumn userTagRelation = DataModel().findRelation(AnnotationRecord.TableName(), UserTagsTable.TableName());
        // An annotation matches when its title contains the entity title, or it is type 1 and its
        // content contains the title, or a linked tag's entity_identifier equals the entity id, or
        // a linked tag with no identifier has a name LIKE the title. Left joins keep untagged
        // annotations, and DISTINCT drops repeats caused by several tags.
        String queryTemplate = String.format(
                "        SELECT DISTINCT %1$s.rowid         FROM %1$s LEFT OUTER JOIN %2$s ON %1$s.rowid=%3$s           LEFT OUTER JOIN %5$s ON %5$s.rowid=%4$s         WHERE %6$s LIKE ? OR (%7$s=1 AND %8$s LIKE ?)           OR %9$s=? OR (IFNULL(%9$s, '') = '' AND %10$s LIKE ?)     ",
                AnnotationRecord.TableName().value,
                userTagRelation.columnName,
                userTagRelation.sortColumnName,
                userTagRelation.alternateSortColumnName,
                UserTagsTable.TableName().value,
                "title",
                "annotation_type_id",
                "content",
                "entity_identifier",
                "name");
        // %% is a literal percent sign, so a title Moses becomes the pattern %Moses%.
        String matchClause = String.format("%%%1$s%%", entity.GetTitle());
        // The order follows the placeholders: the pattern for title, the pattern for content, the
        // identifier, then the bare title for the tag name.
        ValueArray params = ValueArray.fromString(matchClause);
        params.addString(matchClause);
        params.addString(entity.GetIdentifier());
        params.addString(entity.GetTitle());
        Disposable crs = null;
        // With no open database the cursor stays null and the empty list is returned. The context
        // itself must be non-null.
        if (mManagedDataContext.database != null) {
            crs = mManagedDataContext.database.queryCursor(queryTemplate, params);
        }
        try {
            while (crs != null && ((SqliteRowCursor) crs).hasRow()) {
                long id = ((SqliteRowCursor) crs).readLong(0);
                results.add(new AnnotationRecord(id, this));
            }
        } finally {
            if (crs != null) {
                crs.Dispose();
            }
        }
        return results.toTypedArray();
    }

    public final ObjectArray findAnnotationsForEntities(JsonSet annotationsId) {
        ItemList results = new ItemList(AnnotationRecord.class);
        if (annotationsId == null) {
            return results.toTypedArray();
        }
        HashSet identifiers = annotationsId.items;
        if (identifiers.size() == 0) {
            return results.toTypedArray();
        }
        SortableColumn userTagRelation = DataModel().findRelation(AnnotationRecord.TableName(), UserTagsTable.TableName());
        // The condition used per identifier. It has no entity_identifier equality, so each
        // identifier serves only as a text pattern and as a tag name.
        String queryCondition = String.format(
                "(%1$s LIKE ? OR (%2$s=1 AND %3$s LIKE ?) OR (IFNULL(%4$s, '') = '' AND %5$s LIKE ?))",
                "title",
                "annotation_type_id",
                "content",
                "entity_identifier",
                "name");
        MutableOTString query = MutableOTString.format(
                "        SELECT DISTINCT %1$s.rowid         FROM %1$s           LEFT OUTER JOIN %2$s ON %1$s.rowid=%3$s           LEFT OUTER JOIN %5$s ON %5$s.rowid=%4$s         WHERE ",
                new Object[] {
                        AnnotationRecord.TableName().value,
                        userTagRelation.columnName,
                        userTagRelation.sortColumnName,
                        userTagRelation.alternateSortColumnName,
                        UserTagsTable.TableName().value});
        int count = 0;
        ValueArray params = new ValueArray();
        // Each identifier appends one parenthesised condition joined by OR and adds its three
        // parameters in the same order. Placeholders and parameters therefore stay aligned in
        // whatever order the set yields. Example: two identifiers give (..) OR (..) with six
        // parameters.
        for (String identifier : (HashSet<String>) identifiers) {
            if (count > 0) {
                query.appendString(" OR ");
            }
            query.appendString(queryCondition);
            String matchClause = String.format("%%%1$s%%", identifier);
            params.addString(matchClause);
            params.addString(matchClause);
            params.addString(identifier);
            count++;
        }
        Disposable crs = null;
        if (mManagedDataContext.database != null) {
            crs = mManagedDataContext.database.queryCursor(query.buffer.toString(), params);
        }
        try {
            while (crs != null && ((SqliteRowCursor) crs).hasRow()) {
                long id = ((SqliteRowCursor) crs).readLong(0);
                results.add(new AnnotationRecord(id, this));
            }
        } finally {
            if (crs != null) {
                crs.Dispose();
            }
        }
        return results.toTypedArray();
    }

    /**
     * Returns a UNION of SELECTs, one per range that has a start verse, each giving the annotation
     * ids whose verse span overlaps that range. Returns an empty string when no range has a start
     * verse.
     */
    public final String buildRangeQuery(ObjectArray ranges) {
        MutableOTString rangeQuery = new MutableOTString("");
        Iterator<otLocationRange> it = ranges.iterator();
        while (it.hasNext()) {
            otLocationRange range = it.next();
            BookLocation bStart = BookLocation.convertLocation(range.start);
            otVerseLocation vStart = bStart.getVerseLocation2();
            // Ranges whose start is not a verse are skipped. UNION is added only between SELECTs
            // actually emitted.
            if (vStart == null) {
                continue;
            }
            if (rangeQuery.buffer.length() > 0) {
                rangeQuery.appendString(" UNION ");
            }
            BookLocation bEnd = BookLocation.convertLocation(range.end);
            otVerseLocation vEnd = bEnd.getVerseLocation2();
            // A missing end verse makes the range one verse long.
            if (vEnd == null) {
                vEnd = vStart;
            }

            int bookBegin = vStart.book;
            int chapterBegin = vStart.chapter;
            int verseBegin = vStart.verse;

            int bookEnd = vEnd.book;
            int chapterEnd = vEnd.chapter;
            int verseEnd = vEnd.verse;

            // Books and chapters are converted to internal numbering so they compare with the
            // stored begin and end columns. Verses are used as given.
            int internalBookBegin = bookBegin;
            chapterBegin = BibleVersification.toInternalChapter(chapterBegin);
            int internalBookEnd = bookEnd;
            chapterEnd = BibleVersification.toInternalChapter(chapterEnd);
            internalBookBegin = BibleVersification.toInternalBook(internalBookBegin);
            internalBookEnd = BibleVersification.toInternalBook(internalBookEnd);
            // When the start book is 230, 231 or 232, the start widens to chapter 0 verse 0 of the
            // end book.
            if (internalBookBegin == 230 || internalBookBegin == 231 || internalBookBegin == 232) {
                chapterBegin = 0;
                verseBegin = 0;
                internalBookBegin = internalBookEnd;
            }
            // Likewise, an end book of 230, 231 or 232 widens the end to chapter 199 verse 199 of
            // the start book.
            if (internalBookEnd == 230 || internalBookEnd == 231 || internalBookEnd == 232) {
                chapterEnd = 199;
                verseEnd = 199;
                internalBookEnd = internalBookBegin;
            }
            // sortColumnName is the mapping column holding the annotation id, and alternateColumn
            // is the table selected from. Only rows with an empty block_hash and invalid_recovery
            // 0 take part. Example in internal numbers: a range in book B from 2:3 to 2:5 matches
            // a location from B 2:4 to B 2:9 (2:4 is at most 2:5, and 2:9 is at least 2:3), but
            // not one from B 2:6 to 2:9.
            SortableColumn annotationLocationRelation = GetMappingTableStringsForTables(
                    AnnotationRecord.TableName(),
                    AnnotationLocationRecord.TableName());
            // a location overlaps the range when it begins before the range's end and ends after its start
            rangeQuery.appendString(String.format(
                    "             SELECT %1$s             FROM %2$s             WHERE IFNULL(%3$s, '') = '' AND IFNULL(%16$s, 0) = 0 AND              (%4$s < %5$d                OR (%4$s = %5$d AND %6$s < %7$d)                OR (%4$s = %5$d AND %6$s = %7$d AND %8$s <= %9$d))               AND               (%10$s > %11$d                OR (%10$s = %11$d AND %12$s > %13$d)                OR (%10$s = %11$d AND %12$s = %13$d AND %14$s >= %15$d))",
                    annotationLocationRelation.sortColumnName,
                    annotationLocationRelation.alternateColumn,
                    "block_hash", // 3
                    "book_begin", // 4
                    internalBookEnd, // 5
                    "chapter_begin", // 6
                    chapterEnd, // 7
                    "verse_begin", // 8
                    verseEnd, // 9
                    "book_end", // 10
                    internalBookBegin, // 11
                    "chapter_end", // 12
                    chapterBegin, // 13
                    "verse_end", // 14
                    verseBegin, // 15
                    "invalid_recovery")); // 16
        }
        return rangeQuery.buffer.toString();
    }

    public final ObjectArray getTagsForRanges(ObjectArray ranges) {
        if (ranges == null) {
            throw new otArgumentNullException("ranges");
        }
        ItemList result = new ItemList(UserTagsTable.class);
        // DISTINCT keeps a tag once even when several matching annotations carry it.
        String selection = String.format("DISTINCT %1$s.rowid", UserTagsTable.TableName().value);
        SortableColumn userTagRelation = GetMappingTableStringsForTables(
                AnnotationRecord.TableName(),
                UserTagsTable.TableName());
        // Joins tags to the mapping rows whose annotation column is among the ids from
        // buildRangeQuery, ordered by tag name.
        String queryTemplate = String.format(
                "        SELECT %7$s         FROM %1$s INNER JOIN %2$s         ON %1$s.rowid = %2$s.%3$s AND %2$s.%4$s IN (%6$s)         ORDER BY %1$s.%5$s",
                UserTagsTable.TableName().value,
                userTagRelation.columnName,
                userTagRelation.alternateSortColumnName,
                userTagRelation.sortColumnName,
                "name",
                buildRangeQuery(ranges),
                selection);

        // queryRow runs the SQL without parameters, because the range values are already formatted
        // into it.
        SqliteRowCursor crs = null;
        if (mManagedDataContext.database != null) {
            crs = mManagedDataContext.database.queryRow(queryTemplate);
        }
        try {
            while (crs != null && crs.hasRow()) {
                result.add(new UserTagsTable(crs.readLong(0), this));
            }
        } finally {
            if (crs != null) {
                crs.Dispose();
            }
        }
        return result.toTypedArray();
    }

    /** The user tags named like the word (case-insensitive LIKE), in row order. */
    public final QueryResult2 getUserTags(TextString word) {
        ItemList results = new ItemList(UserTagsTable.class);
        if (word == null || mManagedDataContext.database == null) {
            return new QueryResult2(results.toTypedArray());
        }
        // word.value is the LIKE pattern as given. % and _ in it act as wildcards, and without
        // them it matches whole names only.
        String queryTemplate = String.format("SELECT rowid FROM %1$s WHERE %2$s LIKE ?", UserTagsTable.TableName().value, "name");
        Disposable crs = mManagedDataContext.database.queryCursor(queryTemplate, ValueArray.fromString(word.value));
        try {
            while (crs != null && ((SqliteRowCursor) crs).hasRow()) {
                results.add(new UserTagsTable(((SqliteRowCursor) crs).readLong(0), this));
            }
        } finally {
            if (crs != null) {
                crs.Dispose();
            }
        }
        return new QueryResult2(results.toTypedArray());
    }

    public final ObjectArray findTagsForEntity(RCEntity entity) {
        ItemList results = new ItemList(UserTagsTable.class);
        if (entity == null) {
            return results.toTypedArray();
        }
        // A tag matches by exact entity_identifier or, when it has no identifier, by a name LIKE
        // the entity title with no wildcards added. A null entity returns an empty array.
        String queryTemplate = String.format(
                "        SELECT rowid         FROM %1$s         WHERE %2$s=? OR (IFNULL(%2$s, '') = '' AND %3$s LIKE ?)     ",
                UserTagsTable.TableName().value,
                "entity_identifier",
                "name");
        ValueArray params = ValueArray.fromString(entity.GetIdentifier());
        params.addString(entity.GetTitle());
        Disposable crs = null;
        if (mManagedDataContext.database != null) {
            crs = mManagedDataContext.database.queryCursor(queryTemplate, params);
        }
        try {
            while (crs != null && ((SqliteRowCursor) crs).hasRow()) {
                long id = ((SqliteRowCursor) crs).readLong(0);
                results.add(new UserTagsTable(id, this));
            }
        } finally {
            if (crs != null) {
                crs.Dispose();
            }
        }
        return results.toTypedArray();
    }

    public final ObjectArray queryAnnotationsInRanges(long category, ObjectArray ranges, int sortOrder) {
        if (ranges == null) {
            throw new otArgumentNullException("ranges");
        }
        // 200 or more ranges return an empty array without querying.
        if (ranges.length >= 200) {
            return new ObjectArray(AnnotationRecord.class, 0);
        }
        String annotationTable = AnnotationRecord.TableName().value;
        String idColumn = String.format("rowid");
        String rangeQuery = buildRangeQuery(ranges);
        // category is a bitmask tested against annotation_type_id. For example, category 6 selects
        // types 2 and 4 (6 & 2 and 6 & 4 are nonzero) but not 1 or 16.
        String querySelection = String.format(
                "%1$s IN (" +
                "%2$s) AND (%3$s & %4$d) != 0",
                idColumn,
                rangeQuery,
                "annotation_type_id",
                category);

        // AnnotationListLoader turns sortOrder into ORDER BY text, and the base class's QueryRows
        // runs the selection with a SyncCheckTask.
        String queryOrder = AnnotationListLoader.sortOrderSql(sortOrder);
        SyncCheckTask syncTask = new SyncCheckTask(this);

        return QueryRows(
                AnnotationRecord.class,
                annotationTable,
                querySelection,
                queryOrder,
                syncTask);
    }

    public final void updateSequenceNumber() {
        ManagedObject metaData = AppDataRecord.findMetaDataByTitle(
                "annotations_updated_sequence_number");
        // Without a row titled for the sequence number, the first metadata row is retitled and
        // reused. If no metadata row exists at all, it logs and returns without saving.
        if (metaData == null) {
            metaData = AppDataRecord.findFirstMetaData();
            if (metaData == null) {
                otLogger.Instance().LogError(
                        "Annotation Updater failed to create new metadata item for tracking sequence number");
                return;
            }
            metaData.putStringAtColumnNamed(
                    "meta_data_title",
                    new TextString("annotations_updated_sequence_number"));
        }
        // The value is written only when a database is open, but the row is saved either way,
        // which still persists a retitle.
        if (mManagedDataContext != null) {
            BaseDatabase access = mManagedDataContext.database;
            if (access != null) {
                metaData.putInt64AtColumnNamed("meta_data_value", access.GetCachedSequenceNumber());
            }
        }

        metaData.Save();
    }

    public final void deleteProductAnnotations(long productId) {
        QueryBuilder productQuery = new QueryBuilder(AnnotationLocationRecord.TableName());
        WhereClauseBuilder w = new WhereClauseBuilder();
        // A productId above 0 targets that product's location rows, -1 targets every row with a
        // product id, and 0 or any other negative value returns at once.
        if (productId > 0) {
            w.whereEquals(productId, "product_id");
        } else if (productId == -1) {
            w.appendClause("product_id", " IS NOT null", false);
        } else {
            return;
        }

        productQuery.whereClause = w;
        // The updater is stopped before the transaction and sent an update request (1, productId)
        // after it.
        serviceLoop.stopUpdater();
        mManagedDataContext.beginTransaction();
        // Only annotation location rows are deleted, each by its id. The annotation rows
        // themselves are not touched here.
        QueryResult2 result = mManagedDataContext.query(productQuery, false);
        for (int i = 0; i < result.items.size(); ++i) {
            TimestampId collector = (TimestampId) result.get(i);
            if (collector != null) {
                ManagedObject annotation = new ManagedObject(
                        collector.value,
                        AnnotationLocationRecord.TableName(),
                        mManagedDataContext);
                mManagedDataContext.deleteObject(annotation);
            }
        }
        mManagedDataContext.endTransaction();
        serviceLoop.handleUpdateRequest(new LongRangeValue(1L, productId));
    }

    public final int deleteAnnotationsInRange(int annotationTypeId, boolean deleteRecords) {
        AnnotationListLoader loader = new AnnotationListLoader(this);
        WhereClauseBuilder w = new WhereClauseBuilder();
        MutableOTString queryString = new MutableOTString();
        // The filter reads record_end > (record_begin + ?) AND annotation_type_id == ?. The first
        // placeholder gets annotationTypeId and the second 16, so the argument acts as a minimum
        // span and the type is fixed at 16. Example with 5: a row from 100 to 106 matches (106 >
        // 105), one from 100 to 105 does not.
        queryString.appendString("record_end");
        queryString.appendString(" > (");
        queryString.appendString("record_begin");
        queryString.appendString(" + ? ) AND ");
        queryString.appendString("annotation_type_id");
        queryString.appendString(" == ?");

        ValueArray params = new ValueArray();
        params.addLong(annotationTypeId);
        params.addLong(16L);
        ResultList annotations = null;
        w.query = null;
        w.query = new MutableOTString(queryString);
        if (params != w.params) {
            w.params = params;
        }

        // The where clause is put into the loader's query and its cache refreshed under
        // loader.lock, so getRows reads the filtered rows.
        synchronized (loader.lock) {
            QueryBuilder query = loader.query;
            if (query != null) {
                query.whereClause = w;
            }
            loader.refreshCache();
        }
        QueryResult2 items = loader.getRows(0L);

        if (items != null && items.items.size() > 0) {
            annotations = new ResultList();
            int size = items.items.size();
            for (int i = 0; i < size; ++i) {
                TimestampId collector = (TimestampId) items.get(i);
                if (collector != null) {
                    // Rows whose annotation no longer exists are left out of both the list and the
                    // count.
                    AnnotationRecord record = loader.annotationManager.getAnnotation(collector.value);
                    if (record != null) {
                        annotations.addItem(record);
                    }
                }
            }
        }

        // Every listed record is counted, and deleteAnnotation is called only when deleteRecords
        // is false. The count is returned either way, and a null or empty result gives 0.
        if (annotations != null) {
            int result = 0;
            for (int i = 0; i < annotations.items.size(); ++i) {
                AnnotationRecord r = (AnnotationRecord) annotations.get(i);
                if (!deleteRecords) {
                    deleteAnnotation(r);
                }
                result++;
            }
            return result;
        }
        return 0;
    }

    public final void deleteAnnotation(AnnotationRecord annotation) {
        // The type is read before the record is deleted, because it is sent with
        // DeletedAnnotationData.
        long annotationType = annotation.getInt64AtColumnNamed("annotation_type_id");
        long annotationId = annotation.GetObjectId();
        VerseIdCollector evt = new VerseIdCollector();
        evt.chapterId = annotationId;
        // The verse ids are read while the annotation still exists.
        evt.loadVerses();
        DataContext context = this.mManagedDataContext;
        // annotation_changed is posted only when the delete succeeds. DeletedAnnotationData is
        // always posted, and its sender is the annotation, not the manager.
        if (context != null ? context.deleteObject(annotation) : false) {
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        TimestampId type = new TimestampId(annotationType);
        otNotificationCenter.Instance().PostNotification(annotation, "DeletedAnnotationData", type);
    }

    public final AnnotationLocationRecord loadLocation(long id) {
        AnnotationLocationRecord location = null;
        if (mManagedDataContext != null) {
            // Passes true as its third argument; the other existence checks here pass false. When
            // the row exists, its sync item's deleted flag is cleared, and a record is returned
            // only if that succeeds.
            if (mManagedDataContext.objectExists(
                    id,
                    AnnotationLocationRecord.TableName(),
                    true)) {
                ManagedObject rec = new ManagedObject(
                        id,
                        AnnotationLocationRecord.TableName(),
                        mManagedDataContext);
                BaseDatabase store = mManagedDataContext.database;
                boolean restored = false;
                if (store != null) {
                    String tableName = rec.GetTableName().value;
                    long objectId = rec.GetObjectId();
                    long syncableId = store.getSyncableItemId(objectId, tableName);
                    // A negative syncable id means there is no sync entry, so nothing is restored
                    // and null is returned.
                    if (syncableId >= 0) {
                        restored = store.setDeletedFlag(syncableId, 0L);
                    }
                }
                if (restored) {
                    location = new AnnotationLocationRecord(id, this);
                }
            } else {
                // A missing row is inserted under the requested id with no values.
                if (mManagedDataContext.insertRow(
                        id,
                        null,
                        AnnotationLocationRecord.TableName())) {
                    location = new AnnotationLocationRecord(id, this);
                }
            }
        }
        // annotation_changed is posted with the location's id, not an annotation id.
        if (location != null) {
            VerseIdCollector evt = VerseIdCollector.create(location.GetObjectId());
            otNotificationCenter.Instance().PostNotification(this, "annotation_changed", evt);
        }
        return location;
    }

    public final AnnotationLocationRecord getAnnotationLocation(long locId) {
        AnnotationLocationRecord location = null;
        // -1 means no id and returns null without a lookup.
        if (locId != -1 && mManagedDataContext != null) {
            if (mManagedDataContext.objectExists(
                    locId,
                    AnnotationLocationRecord.TableName(),
                    false)) {
                location = new AnnotationLocationRecord(locId, this);
            }
        }
        return location;
    }

    public final AnnotationRecord getAnnotation(long annId) {
        AnnotationRecord annot = null;
        if (mManagedDataContext != null) {
            if (mManagedDataContext.objectExists(annId, AnnotationRecord.TableName(), false)) {
                annot = new AnnotationRecord(annId, this);
            }
        }
        return annot;
    }

    public final AnnotationCategory getRootCategory() {
        AnnotationCategory rootCategory;
        DataContext context;
        // Both fields are read together under mLock, and the database check runs outside the lock.
        synchronized (mLock) {
            rootCategory = this.rootCategory;
            context = this.mManagedDataContext;
        }
        // Row id 1 is the root that PrepareDatabaseForFirstUse creates. If it is missing, null is
        // returned and the cache stays null, so the next call checks again.
        if (rootCategory == null && context != null) {
            if (context.objectExists(1, AnnotationCategory.TableName(), false)) {
                rootCategory = new AnnotationCategory(1, this);
            }
            // If another thread cached a root meanwhile, its object wins, so all callers share one
            // instance.
            synchronized (mLock) {
                if (this.rootCategory == null) {
                    this.rootCategory = rootCategory;
                } else {
                    rootCategory = this.rootCategory;
                }
            }
        }
        return rootCategory;
    }

    public final AnnotationCategory getCategory(long id) {
        AnnotationCategory category = null;
        // -1 means no id and returns null without a lookup.
        if (id != -1 && mManagedDataContext != null) {
            if (mManagedDataContext.objectExists(id, AnnotationCategory.TableName(), false)) {
                category = new AnnotationCategory(id, this);
            }
        }
        return category;
    }

    public final boolean deleteCategory(AnnotationCategory category) {
        // Child categories are found by parent_category_id and deleted first, recursively. A
        // missing child or a failed child delete sets failed.
        QueryBuilder childQuery = new QueryBuilder();
        childQuery.setTableName(AnnotationCategory.TableName());
        MutableOTString childFilter = new MutableOTString("parent_category_id");
        childFilter.appendString(" = ?");
        ValueArray childParams = new ValueArray();
        childParams.addLong(category.GetObjectId());
        childQuery.whereClause = new WhereClauseBuilder(childFilter, childParams);
        DataContext context = this.mManagedDataContext;
        QueryResult2 children = context.query(childQuery, false);
        int childCount = children.items.size();
        boolean failed = false;
        for (int i = 0; i < childCount; i++) {
            TimestampId collector = OTBaseObject.asType(children.get(i), TimestampId.class);
            if (collector != null) {
                AnnotationCategory child = getCategory(collector.value);
                if (child == null || !deleteCategory(child)) {
                    failed = true;
                }
            }
        }
        QueryBuilder annotationQuery = new QueryBuilder();
        annotationQuery.setTableName(AnnotationRecord.TableName());
        MutableOTString annotationFilter = new MutableOTString(AnnotationRecord.categoryColumnNameValue());
        annotationFilter.appendString(" = ?");
        ValueArray annotationParams = new ValueArray();
        annotationParams.addLong(category.GetObjectId());
        annotationQuery.whereClause = new WhereClauseBuilder(annotationFilter, annotationParams);
        QueryResult2 annotations = this.mManagedDataContext.query(annotationQuery, false);
        int annotationCount = annotations.items.size();
        // This category's own annotations are deleted only while failed is false, so a child
        // failure or a missing annotation stops this loop. The category row itself is then deleted
        // whenever a context exists.
        for (int i = 0; !failed && i < annotationCount; i++) {
            TimestampId collector = OTBaseObject.asType(annotations.get(i), TimestampId.class);
            if (collector != null) {
                AnnotationRecord annotation = getAnnotation(collector.value);
                if (annotation != null) {
                    deleteAnnotation(annotation);
                } else {
                    failed = true;
                }
            }
        }
        DataContext finalContext = this.mManagedDataContext;
        // Returns false when there is no context or deleting the category fails. Otherwise it
        // returns true only when no child or annotation step failed.
        return !(finalContext == null || !finalContext.deleteObject(category) ? true : failed);
    }

    /**
     * Inserts a new category row named aName on each call, without searching for an existing one.
     * Returns null when there is no context or the insert fails.
     */
    public final AnnotationCategory findCategoryByName(TextString aName) {
        if (mManagedDataContext != null) {
            ValueDictionary dict = new ValueDictionary();
            dict.putValue("name", aName);
            long categoryId = mManagedDataContext.insertRow(AnnotationCategory.TableName(), dict);
            if (categoryId > 0) {
                return new AnnotationCategory(categoryId, this);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public final HighlightEntity getAnnotationType(long typeId) {
        HighlightEntity type = null;
        // -1 means no id and returns null without a lookup.
        if (typeId != -1 && mManagedDataContext != null) {
            if (mManagedDataContext.objectExists(typeId, HighlightEntity.TableName(), false)) {
                type = new HighlightEntity(typeId, this);
            }
        }
        return type;
    }

    /**
     * Inserts and saves a new highlighter type named aName with blue set to 0, without looking for
     * an existing one. aName and the context must be non-null.
     */
    public final HighlightEntity findTypeByName(TextString aName) {
        HighlightEntity type = null;
        ValueDictionary dict = new ValueDictionary();
        dict.putString("name", aName.value);
        long typeId = mManagedDataContext.insertRow(HighlightEntity.TableName(), dict);
        if (typeId > 0) {
            type = new HighlightEntity(typeId, this);
            type.setBlue(0);
            type.Save();
        }
        return type;
    }

    public final UserTagsTable getUserTag(long id) {
        UserTagsTable tag = null;
        if (mManagedDataContext != null) {
            if (mManagedDataContext.objectExists(id, UserTagsTable.TableName(), false)) {
                tag = new UserTagsTable(id, this);
            }
        }
        return tag;
    }

    public final void saveUserTag(UserTagsTable tag) {
        mManagedDataContext.saveRecord(tag);
    }

    /**
     * Inserts a new tag row on each call. Returns null when there is no context or the insert
     * fails.
     */
    public final UserTagsTable findUserTagByName(TextString tagName) {
        if (mManagedDataContext == null) {
            return null;
        }
        // A name longer than 255 characters is cut to its first 255. A null name is stored as
        // null.
        if (tagName != null && tagName.value.length() > 255) {
            tagName = tagName.substringOf(0, 255);
        }
        String name = tagName == null ? null : tagName.value;
        ValueDictionary dict = new ValueDictionary();
        dict.putString("name", name);
        long tagId = mManagedDataContext.insertRow(UserTagsTable.TableName(), dict);
        if (tagId > 0) {
            return new UserTagsTable(tagId, this);
        } else {
            return null;
        }
    }

    /**
     * Delegates to findAnnotationAtView.
     */
    public final AnnotationRecord findRibbon(otWebTextView view) { return findAnnotationAtView(view); }

    public final AnnotationRecord findAnnotationAtView(otWebTextView workspace) {
        AnnotationRecord result = null;
        // A null view, or one lacking a start or end location, leaves both word locations null, so
        // the result is null.
        BookLocation vStart = workspace == null ? null : workspace.GetCurrentStartLocation();
        BookLocation vEnd = workspace == null ? null : workspace.GetCurrentEndLocation();
        otEPubWordLocation wStart;
        otEPubWordLocation wEnd;
        if (vStart != null && vEnd != null) {
            DocumentProduct document = otLibrary.getInstance().getDocument(vStart.productId);
            // For product kind 3, the word locations are mapped through the document's
            // BookComponent, and without one both stay null and nothing is found. Other kinds use
            // the view's word locations directly.
            if (document != null && document.getProductKind() == 3) {
                ProductContext content = document.getContent();
                BookComponent compComponent = null;
                if (content != null) {
                    compComponent = OTBaseObject.asType(content.getManager(), BookComponent.class);
                }
                if (compComponent == null) {
                    wStart = null;
                } else {
                    wStart = compComponent.resolveComponentWordLocation(vStart.getWordLocation());
                }

                if (compComponent == null) {
                    wEnd = null;
                } else {
                    wEnd = compComponent.resolveComponentWordLocation(vEnd.getWordLocation());
                }
            } else {
                wStart = vStart.getWordLocation();
                wEnd = vEnd.getWordLocation();
            }
        } else {
            wStart = null;
            wEnd = null;
        }
        // Spine item ids bound the block search, with -1 for a missing word location.
        long aStartBlockId = wStart == null ? -1 : wStart.getSpineItemId();
        long aEndBlockId = wEnd == null ? -1 : wEnd.getSpineItemId();
        EPubBlockLocation start = wStart == null ? null : wStart.resolveTextEntry();
        long productId = start == null ? 0 : start.GetLocation().productId;
        ProductContext collection = otLibrary.getInstance().getProductContext(productId);
        BlockQueries queries = collection == null ? null : collection.getNotes();
        if (start != null && queries != null) {
            // Each block between the two ids adds its hash, quoted for the IN list.
            ObjectArray blocks = queries.findBlockIds(aStartBlockId, aEndBlockId);
            ItemList hashes = new ItemList(String.class);
            for (int j = 0; j < blocks.length; ++j) {
                EPubBlockLocation bl = (EPubBlockLocation) blocks.elements[j];
                hashes.add(String.format("'%1$s'", bl.GetString("hash")));
            }
            String hashItems = TextString.joinWith(",", hashes);
            String BOOKMARK_LOCATION_TABLE = AnnotationLocationRecord.TableName().value;
            String ANNOTATION_TABLE = AnnotationRecord.TableName().value;
            String ANNOTATION_TABLE_IUID = String.format("%1$s_id", TextString.singularize(AnnotationRecord.TableName()).value);
            // Selects type 4096 annotations of this product that have a location row whose
            // block_hash is in the list. The join column is the singular annotation table name
            // plus _id.
            TextString query = TextString.format(
                    "SELECT %1$s.id FROM %2$s                                                                     JOIN %3$s ON %4$s.id == %5$s.%6$s                                                                     WHERE %7$s.%8$s == %9$d AND                                                                     %10$s.%11$s == %12$d AND                                                                     %13$s.%14$s IN (%15$s)",
                    ANNOTATION_TABLE,
                    ANNOTATION_TABLE,
                    BOOKMARK_LOCATION_TABLE,
                    ANNOTATION_TABLE,
                    BOOKMARK_LOCATION_TABLE,
                    ANNOTATION_TABLE_IUID,
                    BOOKMARK_LOCATION_TABLE,
                    "product_id",
                    productId,
                    ANNOTATION_TABLE,
                    "annotation_type_id",
                    4096,
                    BOOKMARK_LOCATION_TABLE,
                    "block_hash",
                    hashItems);
            // need a query to determine if a record exists in bookmark locations for this block id
            QueryBuilder dsl = new QueryBuilder(AnnotationRecord.TableName());
            dsl.setFilter(query, null);
            mManagedDataContext.beginTransaction();
            QueryResult2 records = mManagedDataContext.query(dsl, false);
            int N = records.items.size();
            // The first id that still exists is returned, and the loop stops once result is set.
            for (int i = 0; result == null && i < N; ++i) {
                TimestampId collector = OTBaseObject.asType(records.get(i), TimestampId.class);
                if (collector != null) {
                    if (mManagedDataContext.objectExists(
                            collector.value,
                            AnnotationRecord.TableName(),
                            false)) {
                        result = new AnnotationRecord(collector.value, this);
                    }
                }
            }
            mManagedDataContext.endTransaction();
        }
        return result;
    }

    /**
     * Returns highlighter types ordered by user_sort_index, skipping ids that no longer exist.
     * Returns null, not an empty list, when there are none; PrepareDatabaseForFirstUse treats null
     * and empty alike.
     */
    public final ResultList getAnnotationTypes() {
        QueryBuilder lookup = new QueryBuilder(HighlightEntity.TableName());
        lookup.setOrderBy("user_sort_index");
        ResultList items = null;
        mManagedDataContext.beginTransaction();
        QueryResult2 types = mManagedDataContext.query(lookup, false);
        int N = types.items.size();
        for (int i = 0; i < N; ++i) {
            TimestampId collector = OTBaseObject.asType(types.get(i), TimestampId.class);
            if (collector != null) {
                if (mManagedDataContext.objectExists(
                        collector.value,
                        HighlightEntity.TableName(),
                        false)) {
                    HighlightEntity record = new HighlightEntity(collector.value, this);

                    if (items == null) {
                        items = new ResultList();
                    }
                    items.addItem(record);
                }
            }
        }
        mManagedDataContext.endTransaction();
        return items;
    }

    /**
     * highlightID is used as the product id, and startPos and endPos as block ids. userId is
     * passed on as the annotation type mask.
     */
    public final ResultList getRangesForAnnotation(long userId,
                                                   long highlightID,
                                                   long startPos,
                                                   long endPos) {
        ResultList selRanges = new ResultList();
        ProductContext product = otLibrary.getInstance().getProductContext(highlightID);
        if (product != null) {
            otEPubWordLocation sLoc = otEPubWordLocation.create(highlightID, startPos, 0L);
            DataObject endSpineItem = product.getNotes().getBlockById(endPos);
            // The end location is the last word of the end block. A word_count of 120 gives word
            // 119, and a missing block or a count of 0 gives word 0.
            long maxWord = endSpineItem != null && endSpineItem.GetInt64("word_count") > 0L
                    ? endSpineItem.GetInt64("word_count") - 1L
                    : 0L;
            otEPubWordLocation eLoc = otEPubWordLocation.create(highlightID, endPos, maxWord);
            otVerseLocation vsLoc = sLoc.toVerseLocation();
            otVerseLocation veLoc = eLoc.toVerseLocation();

            // Word-located annotations are collected first. For Bible products, verse-located ones
            // are appended after them.
            selRanges.addAllItems(getAnnotationsForRange(userId, sLoc, eLoc));

            if (vsLoc != null && product.hasFlag("bible")) {
                QueryResult2 items;
                // Without an end verse, one range with a null end is queried. Otherwise the
                // versification splits start to end into ranges, falling back to the default
                // formatter when the product has none.
                if (veLoc == null) {
                    otLocationRange bRange = new otLocationRange(vsLoc, veLoc);
                    ObjectArray rawResults = new ObjectArray(otLocationRange.class, 1);
                    rawResults.setElement(0L, bRange);
                    ObjectArray vRanges = queryAnnotationsInRanges(userId, rawResults, 6);
                    items = new QueryResult2(vRanges);
                } else {
                    long productCollectionId = vsLoc.productId;
                    ProductContext collectionProduct = otLibrary.getInstance().getProductContext(productCollectionId);
                    BookNameFormatter vs = null;
                    if (collectionProduct != null) {
                        vs = collectionProduct.getVerseInfo();
                    }
                    if (vs == null) {
                        vs = DefaultVersification.getBookNameFormatter();
                    }
                    QueryResult2 verseRanges = vs.getLocationRanges(vsLoc, veLoc);
                    ObjectArray finalList;
                    if (verseRanges.items.size() > 0) {
                        otLocationRange[] rawresults = (otLocationRange[]) verseRanges.toArray();
                        finalList = new ObjectArray(otLocationRange.class, rawresults, verseRanges.items.size(), true);
                    } else {
                        finalList = new ObjectArray(otLocationRange.class, 0);
                    }
                    // userId goes in as the category mask and 6 as the sort order.
                    finalList = queryAnnotationsInRanges(userId, finalList, 6);
                    items = new QueryResult2(finalList);
                }
                selRanges.addAllItems(items);
            }
        }
        return selRanges;
    }

    /**
     * productId here is a bitmask tested against annotation_type_id; the product itself comes from
     * start.productId. start must be non-null, and a null end means a single block.
     */
    public final ResultList getAnnotationsForRange(long productId,
                                                   otEPubWordLocation start,
                                                   otEPubWordLocation end) {
        ResultList annotationChildren = new ResultList();
        otEPubWordLocation eWord = end;
        if (eWord == null) {
            eWord = start;
        }
        long aStartBlockId = start.getSpineItemId();
        long aEndBlockId = eWord.getSpineItemId();
        String ANNOTATION_TABLE_IUID = TextString.singularize(AnnotationRecord.TableName()).value;
        long aVirtualProductId = start.productId;
        String ANNOTATION_LOCATION_TABLE = AnnotationLocationRecord.TableName().value;
        String ANNOTATION_TABLE = AnnotationRecord.TableName().value;
        // The query ends with locs.block_hash and is completed below with either an equality or an
        // IN list.
        MutableOTString query = MutableOTString.format(
                "SELECT annots.id, locs.id                                                                                      FROM %1$s AS locs JOIN %2$s AS annots ON locs.%3$s_id == annots.id                                                                                      WHERE (annots.%4$s & %5$d) != 0                                                                                          AND locs.%6$s",
                new Object[] {
                        ANNOTATION_LOCATION_TABLE,
                        ANNOTATION_TABLE,
                        ANNOTATION_TABLE_IUID,
                        "annotation_type_id",
                        productId,
                        "block_hash"});
        Disposable results = null;
        // For a single block, the query compares with that block's hash. If the block cannot be
        // found, a warning is logged and the query is cleared, so nothing runs.
        if (aStartBlockId == aEndBlockId) {
            DbSetupTask notes = EPubBlockLocation.rowMapper;
            ProductContext collection = otLibrary.getInstance().getProductContext(aVirtualProductId);
            BlockQueries queries;
            DataObject childLoc;
            if (collection != null && (queries = collection.getNotes()) != null) {
                childLoc = queries.getBlockById(aStartBlockId);
            } else {
                childLoc = null;
            }
            if (childLoc != null) {
                query.appendFormatted(" == '%1$s'", childLoc.GetString("hash"));
            } else {
                otLogger.Instance().LogWarning(String.format(
                        "Could not find block for block id %1$d in product %2$d",
                        aStartBlockId,
                        aVirtualProductId));
                query.Clear();
            }
        } else if (aStartBlockId < aEndBlockId) {
            query.appendString(" IN (");
            DbSetupTask notes = EPubBlockLocation.rowMapper;
            ProductContext collection = otLibrary.getInstance().getProductContext(aVirtualProductId);
            BlockQueries queries;
            EPubBlockLocation startBlock;
            if (collection != null && (queries = collection.getNotes()) != null) {
                startBlock = queries.getBlockById(aStartBlockId);
            } else {
                startBlock = null;
            }
            boolean appended = false;
            while (startBlock != null && startBlock.GetObjectId() <= aEndBlockId) {
                if (appended) {
                    query.appendChar(',');
                }
                query.appendFormatted("'%1$s'", startBlock.GetString("hash"));
                startBlock.GetObjectId();
                startBlock = startBlock.getNeighbor(1L);
                appended = true;
            }
            query.appendString(")");
        } else {
            query.Clear();
        }
        // An empty buffer means no query runs and the result is empty.
        if (query.buffer.length() > 0) {
            Database database = mManagedDataContext.database.database;
            TextString sql = new TextString(query);
            results = database.query(sql.value, null);
        }
        try {
            // An annotation with several matching location rows appears once, in first-seen order,
            // because ids already fetched are skipped.
            KeyedStore fetched = new KeyedStore(AnnotationRecord.class);
            while (results != null && ((SqliteRowCursor) results).hasRow()) {
                long id = ((SqliteRowCursor) results).readLong(0);
                boolean exists = fetched.map.containsKey(id);
                if (exists) {
                    continue;
                }
                AnnotationRecord child = new AnnotationRecord(id, this);
                annotationChildren.addItem(child);
                fetched.putValue(id, child);
            }
        } finally {
            if (results != null) {
                results.Dispose();
            }
        }
        return annotationChildren;
    }

    /**
     * Same as getInstance.
     */
    public static AnnotationManager Instance() {
        return getInstance();
    }

    /**
     * On the first call, under instanceLock, creates the manager and registers it as syncable with
     * interval 10000 when setting 1294 is true (default true). It then sets a
     * ConflictAnnotationRecovery delegate, starts the updater loop and calls startSync. Later
     * calls return the same object.
     */
    public static AnnotationManager getInstance() {
        AnnotationManager manager = null;
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new AnnotationManager();
                if (SettingsManager.getInstance().getBoolean(1294, true)) {
                    instance.RegisterAsSyncable(10000);
                }
                ConflictAnnotationRecovery delegate = new ConflictAnnotationRecovery();
                instance.SetConflictDelegate(delegate);
                instance.serviceLoop.StartServiceLoop();
                instance.startSync();
            }
            manager = instance;
        }
        return manager;
    }

    /**
     * Starts the fixup task only when setting 1344 is false, setting 1345 is true, the account is
     * logged in and no fixup task exists yet. The task reaches this manager through a
     * WeakRefHolder.
     */
    public final void startSync() {
        if (!SettingsManager.getInstance().getBoolean(1344, false) &&
            SettingsManager.getInstance().getBoolean(1345, false) &&
                MelvoVioAccountManager.getInstance().isLoggedIn() && syncService == null) {
            AnnotationDataFixupTask svc = new AnnotationDataFixupTask();
            svc.holder = new WeakRefHolder(this);
            svc.setServiceSyncronizerPriority(2);
            syncService = svc;
            svc.StartServiceLoop();
        }
    }

    public static NotificationTableRegistry DataModel() {
        synchronized (modelLock) {
            // Built once, so every later call returns the same registry.
            if (dataModel == null) {
                dataModel = new NotificationTableRegistry();
                TableModel annotationCategories = AnnotationCategory.TableModel();
                TableModel annotationTags = UserTagsTable.TableModel();
                TableModel userDevices = DatabaseTables.getUserDevicesTable();
                TableModel annotationPens = HighlightEntity.TableModel();
                TableModel savedLocations = DatabaseTables.TableModel();
                TableModel gpsGrabs = DatabaseTables.getRawGpsPointsTable();
                TableModel annotation = AnnotationRecord.TableModel();
                TableModel annotationLocation = AnnotationLocationRecord.TableModel();
                TableModel versions = AppDataRecord.getLocationVersionTable();
                TableModel metaData = AppDataRecord.getMetaDataTable();

                // Annotations link to categories and, through a flagged link, to tags. Locations
                // link to annotations.
                annotation.linkTo(annotationCategories, 3, 0);
                annotation.linkWithFlags(annotationTags, 2, false, 1);
                annotationLocation.linkTo(annotation, 0, 2);
                // Each JoinTableLink pair points at its partner and at the other table, and is
                // added to both tables. forwardLink and backLink are reused for each pair, so a pair
                // must be fully wired before the variables are reassigned.
                JoinTableLink forwardLink = new JoinTableLink(annotation);
                JoinTableLink backLink = new JoinTableLink(userDevices);
                forwardLink.ready = false;
                backLink.ready = true;
                forwardLink.partner = backLink;
                backLink.partner = forwardLink;
                forwardLink.table = userDevices;
                backLink.table = annotation;
                forwardLink.counter = 0;
                backLink.counter = 3;
                // The back link's cachedHandle names the annotation column that holds the device
                // id. The next pair differs only in naming modified_user_device_id.
                backLink.cachedHandle = new TextString("created_user_device_id");
                annotation.addRelation(forwardLink);
                userDevices.addRelation(backLink);
                forwardLink = new JoinTableLink(annotation);
                backLink = new JoinTableLink(userDevices);
                forwardLink.ready = false;
                backLink.ready = true;
                forwardLink.partner = backLink;
                backLink.partner = forwardLink;
                forwardLink.table = userDevices;
                backLink.table = annotation;
                forwardLink.counter = 0;
                backLink.counter = 3;
                backLink.cachedHandle = new TextString("modified_user_device_id");
                annotation.addRelation(forwardLink);
                userDevices.addRelation(backLink);
                // The pen, GPS, saved-location and version pairs set no cachedHandle, and their
                // ready flags and counters differ pair by pair.
                forwardLink = new JoinTableLink(annotation);
                backLink = new JoinTableLink(annotationPens);
                forwardLink.ready = false;
                backLink.ready = true;
                forwardLink.partner = backLink;
                backLink.partner = forwardLink;
                forwardLink.table = annotationPens;
                backLink.table = annotation;
                forwardLink.counter = 0;
                backLink.counter = 3;
                annotation.addRelation(forwardLink);
                annotationPens.addRelation(backLink);
                forwardLink = new JoinTableLink(annotation);
                backLink = new JoinTableLink(gpsGrabs);
                forwardLink.ready = false;
                backLink.ready = false;
                forwardLink.partner = backLink;
                backLink.partner = forwardLink;
                forwardLink.table = gpsGrabs;
                backLink.table = annotation;
                forwardLink.counter = 2;
                backLink.counter = 3;
                annotation.addRelation(forwardLink);
                gpsGrabs.addRelation(backLink);
                forwardLink = new JoinTableLink(gpsGrabs);
                backLink = new JoinTableLink(savedLocations);
                forwardLink.ready = false;
                backLink.ready = true;
                forwardLink.partner = backLink;
                backLink.partner = forwardLink;
                forwardLink.table = savedLocations;
                backLink.table = gpsGrabs;
                forwardLink.counter = 0;
                backLink.counter = 3;
                gpsGrabs.addRelation(forwardLink);
                savedLocations.addRelation(backLink);
                forwardLink = new JoinTableLink(annotationLocation);
                backLink = new JoinTableLink(versions);
                forwardLink.ready = true;
                backLink.ready = false;
                forwardLink.partner = backLink;
                backLink.partner = forwardLink;
                forwardLink.table = versions;
                backLink.table = annotationLocation;
                forwardLink.counter = 2;
                backLink.counter = 0;
                annotationLocation.addRelation(forwardLink);
                versions.addRelation(backLink);

                // Tables are registered only after all links exist.
                dataModel.registerTable(annotationCategories);
                dataModel.registerTable(annotationTags);
                dataModel.registerTable(userDevices);
                dataModel.registerTable(annotationPens);
                dataModel.registerTable(savedLocations);
                dataModel.registerTable(gpsGrabs);
                dataModel.registerTable(annotation);
                dataModel.registerTable(annotationLocation);
                dataModel.registerTable(versions);
                dataModel.registerTable(metaData);
                dataModel.registerTable(DatabaseTables.getRecoveredAnnotationsTable());
                // The ManagedTableRecord table is registered after the rest and made a dependent
                // of the time-location and audio cache tables. It gets the same category and tag
                // links as annotations.
                TableModel annotations = (TableModel) ManagedTableRecord.tableHolder.getValue();
                dataModel.registerTable(annotations);
                LazyValue timeLocations = TimeLocationRecord.tableModelSupplier;
                ((TableModel) timeLocations.getValue()).addDependent(annotations);
                LazyValue audioCache = DefaultCacheHolder.defaultCache;
                ((TableModel) audioCache.getValue()).addDependent(annotations);
                annotations.linkTo(annotationCategories, 3, 0);
                annotations.linkWithFlags(annotationTags, 2, false, 1);

                dataModel.registerTable((TableModel) timeLocations.getValue());
                dataModel.registerTable((TableModel) audioCache.getValue());
            }
        }
        return dataModel;
    }

    // runs of two or more '?' raise the score; the result is scaled by the text length
    public static float scoreQuestionMarks(TextString text) {
        // text must be non-null. An empty text scores 0, which also avoids dividing by zero.
        String target = text.value;
        if (target.length() == 0) {
            return 0.0F;
        }
        int adjacencyCount = 0;
        float score = 0.0F;
        for (int i = 0; i < target.length(); ++i) {
            char current = text.getCharAt(i);
            if (current == '?') {
                ++adjacencyCount;
                continue;
            }
            // A run of n > 1 that ends at another character adds 2^n, and a single mark adds
            // nothing. Example: a???b adds 8 and scores 8 / 5 = 1.6.
            if (adjacencyCount > 1) {
                score += (float) otMath.pow(2, adjacencyCount);
            }
            adjacencyCount = 0;
        }
        float localScore = score;
        // A run still open at the end adds n squared instead. ab?? scores 4 / 4 = 1.0, and ab???
        // scores 9 / 5 = 1.8 rather than 8 / 5.
        if (adjacencyCount > 1) {
            localScore += adjacencyCount * adjacencyCount;
        }
        return localScore / target.length();
    }

    /**
     * Returns false only when the local value wins. In that case the record is marked locally
     * modified, saved, and a LOCAL_WINS override row is written. Every other case returns true:
     * equal values, a missing value on either side, or no data context.
     */
    public final boolean verifyServerField(String fieldName,
                                         JsonObjectWrapper aSource,
                                         AnnotationRecord aRecord) {
        // aSource and aRecord must be non-null.
        String serverValue = aSource.GetString(fieldName);
        DataContext context = GetManagedDataContext();
        if (context != null) {
            TextString localValue = context.getStringValue(aRecord, new TextString(fieldName));
            if (serverValue != null && localValue != null) {
                if (!localValue.isEqualTo(serverValue, true)) {
                    // The local record wins when the local value has the lower score, that is
                    // when the server value has more runs of '?' per character.
                    float localScore = scoreQuestionMarks(localValue);
                    float serverScore = scoreQuestionMarks(new TextString(serverValue));
                    otLogger.Instance().LogInfo(String.format(
                            "\n****************************************\nServer value:\n%1$s\nScored: %2$f\nLocal value:\n%3$s\n Scored: %4$f\n----------------------------------------\n",
                            serverValue, serverScore, localValue.value, localScore));
                    if (localScore < serverScore) {
                        // The modified date is bumped and the record saved before any override row
                        // is written.
                        aRecord.updateModifiedDate();
                        aRecord.Save();
                        // Without a sync client no override is written, and false is still
                        // returned below.
                        ManagedDataSyncClient syncClient = GetSyncClient();
                        if (syncClient != null) {
                            long iuid = aRecord.GetObjectId();
                            String tableName = AnnotationRecord.TableName().value;
                            Database db = syncClient.database.database;
                            boolean success = false;
                            if (db != null) {
                                // The override row id comes from two hashes, first of the
                                // annotation id, then of the table name. Both the lookup and the
                                // insert use it.
                                long m = HashUtil.hashLong(iuid, 0L);
                                long id = HashUtil.hashString(m, tableName);
                                if (db.beginTransaction()) {
                                    ValueArray params = ComposeHelpers.createTimestamp(id);
                                    TextString selectOverrideSql = TextString.format(
                                            "                                      SELECT *                                      FROM %1$s                                       WHERE %2$s = ?                                       ",
                                            "__8_overrides__",
                                            "id");
                                    // An existing row is updated to LOCAL_WINS, and success means
                                    // exactly one row changed. Otherwise a new row is inserted,
                                    // and success means the insert did not return -1.
                                    Disposable results = db.rawQuery(selectOverrideSql.value, params);
                                    try {
                                        if (results != null && ((SqliteRowCursor) results).hasRow()) {
                                            ValueDictionary values = new ValueDictionary();
                                            values.putLong(iuid, "iuid_pk");
                                            values.putString("referring_table", tableName);
                                            values.putString("action", "LOCAL_WINS");

                                            MutableOTString buffer = new MutableOTString(" WHERE ");
                                            buffer.appendString("id");
                                            buffer.appendString(" = ? ");
                                            success = db.updateRows(
                                                    "__8_overrides__",
                                                    values,
                                                    new TextString(buffer).value,
                                                    params) == 1L;
                                        } else {
                                            ValueDictionary values = new ValueDictionary();
                                            values.putLong(id, "id");
                                            values.putLong(iuid, "iuid_pk");
                                            values.putString("referring_table", tableName);
                                            values.putString("action", "LOCAL_WINS");
                                            long rowId = db.Insert("__8_overrides__", values);
                                            success = rowId != -1L;
                                        }
                                    } finally {
                                        if (results != null) {
                                            results.Dispose();
                                        }
                                    }
                                }
                                db.endTransaction();
                                if (!success) {
                                    otLogger.Instance().LogWarning(String.format(
                                            "Failed to mark item %d in table '%s' as local override action '%s'",
                                            iuid, tableName, "LOCAL_WINS"));
                                }
                            }
                            if (!success) {
                                otLogger.Instance().LogError(String.format(
                                        "Failed to set local override marker for annotation %1$d",
                                        aRecord.GetObjectId()));
                                return false;
                            }
                        }
                        // The local record has already been saved, so false is returned whether or
                        // not the override marker could be written.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public final void deleteAnnotationType(HighlightEntity type) {
        // A null type or a missing context does nothing.
        if (mManagedDataContext != null && type != null) {
            mManagedDataContext.deleteObject(type);
        }
    }

    /**
     * sortPref 1 and 2 sort by title ascending and descending, 3 and 4 by modified date, and 5 and
     * 6 by start_time from time locations. Any other value returns null.
     */
    public final ObjectArray getSortedAnnotations(int sortPref, long productId) {
        String sql = null;
        String orderBy = null;
        switch (sortPref) {
            case 1:
                orderBy = String.format(
                        "%1$s ASC",
                        "title");
                break;
            case 2:
                orderBy = String.format(
                        "%1$s DESC",
                        "title");
                break;
            case 3:
                orderBy = String.format(
                        "%1$s ASC",
                        "modified_date");
                break;
            case 4:
                orderBy = String.format(
                        "%1$s DESC",
                        "modified_date");
                break;
            case 5:
            case 6: {
                // For 5 and 6, the rows come from a join with time-location rows, keeping only
                // those whose sync item has deleted null or at most 0.
                SortableColumn table = DataModel().findRelation(
                        ManagedTableRecord.TableName(),
                        TimeLocationRecord.TableName());
                String sortDir = sortPref == 5 ? "ASC" : "DESC";
                sql = String.format(
                        "                SELECT DISTINCT %1$s.rowid                 FROM %1$s JOIN                   %3$s ON %4$s = %1$s.rowid                   LEFT JOIN %6$s ON %6$s.rowid = %3$s.%8$s                 WHERE IFNULL(%7$s, 0) <= 0 AND %9$s = ?                 ORDER BY %2$s %5$s             ",
                        ManagedTableRecord.TableName().value,
                        "start_time",
                        TimeLocationRecord.TableName().value,
                        table.sortColumnName,
                        sortDir,
                        "__0_syncable_items__",
                        "deleted",
                        "syncable_item_id",
                        "product_id");
                break;
            }
        }
        // Title and date orders use a plain query on the same table, filtered by product id.
        if (sql == null && orderBy != null) {
            sql = String.format(
                    "SELECT id " +
                    "FROM %1$s " +
                    "WHERE %3$s = ? " +
                    "ORDER BY %2$s",
                    ManagedTableRecord.TableName().value,
                    orderBy,
                    "product_id");
        }
        if (sql != null) {
            BaseDatabase database = mManagedDataContext.database;
            ValueArray params = ValueArray.fromLong(productId);
            ItemList annotationIds = new ItemList(Long.class);
            Disposable crs = database.queryCursor(sql, params);
            try {
                while (crs != null && ((SqliteRowCursor) crs).hasRow()) {
                    long uid = ((SqliteRowCursor) crs).readLong(0);
                    // Ids with no record are stored as 0 and dropped in the loop below.
                    if (!mManagedDataContext.objectExists(uid, ManagedTableRecord.TableName(), false)) {
                        uid = 0L;
                    }
                    annotationIds.add(uid);
                }
            } finally {
                if (crs != null) {
                    crs.Dispose();
                }
            }
            ObjectArray ids = annotationIds.toTypedArray();
            ItemList result = new ItemList(ManagedTableRecord.class);
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                long uid = (Long) it.next();
                if (uid > 0) {
                    result.add(new ManagedTableRecord(uid, this));
                }
            }
            return result.toTypedArray();
        }
        return null;
    }

    /**
     * Accepts every folder.
     */
    @Override
    public final boolean matchesFolder(FileDirectory bookSource) {
        return true;
    }

    @Override
    public final boolean PrepareDatabaseForFirstUse() {
        boolean result = true;
        // The first transaction initializes the context and creates the invalid-product table,
        // keyed by product_id, if it is missing.
        mManagedDataContext.beginTransaction();
        mManagedDataContext.initialize();
        BaseDatabase database = mManagedDataContext.database;
        if (database != null) {
            if (!database.tableExists("__a_annotations_for_productId_invalid__")) {
                MutableOTString query = new MutableOTString(256);
                query.appendString("CREATE TABLE ");
                query.appendString("__a_annotations_for_productId_invalid__");
                query.appendString(" (");
                query.appendString("product_id");
                query.appendString(" INTEGER PRIMARY KEY)");
                database.execute(query.buffer.toString());
            }
        }
        mManagedDataContext.endTransaction();
        // Category row 1, named Annotations with parent -1, is the root that getRootCategory looks
        // for.
        if (!mManagedDataContext.objectExists(1, AnnotationCategory.TableName(), false)) {
            ValueDictionary dict = new ValueDictionary();
            dict.putString("name", "Annotations");
            boolean outcome = mManagedDataContext.insertRow(1, dict, AnnotationCategory.TableName());
            if (outcome) {
                ManagedObject defaultCategory = new AnnotationCategory(1, this);
                defaultCategory.putInt64AtColumnNamed("parent_category_id", -1L);
                defaultCategory.Save();
            } else {
                result = false;
            }
        }

        // Default highlighter types are seeded only when none exist: ids 1 to 5 with sort indexes
        // 0 to 4, each with highlight type 1 and pen thickness 1. A failed insert makes the result
        // false, and the remaining inserts are still tried.
        ResultList types = getAnnotationTypes();
        boolean needs = types == null || types.items.size() == 0;
        if (needs) {
            boolean outcome = false;
            ValueDictionary dict = new ValueDictionary();
            dict.putString("name", AnnotationRecord.yellowHighlighterColor);
            outcome = mManagedDataContext.insertRow(1, dict, HighlightEntity.TableName());
            if (outcome) {
                HighlightEntity type = new HighlightEntity(1, this);
                type.setRed(255);
                type.setGreen(255);
                type.setBlue(0);
                type.setUserSortIndex(0);
                type.setHighlightType(1);
                type.setPenThickness(1);
                type.Save();
            } else {
                result = false;
            }

            dict = new ValueDictionary();
            dict.putString("name", AnnotationRecord.pinkHighlighterColor);
            outcome = mManagedDataContext.insertRow(2, dict, HighlightEntity.TableName());
            if (outcome) {
                HighlightEntity type = new HighlightEntity(2, this);
                type.setRed(255);
                type.setGreen(0);
                type.setBlue(85);
                type.setUserSortIndex(1);
                type.setHighlightType(1);
                type.setPenThickness(1);
                type.Save();
            } else {
                result = false;
            }

            dict = new ValueDictionary();
            dict.putString("name", AnnotationRecord.purpleHighlighterColor);
            outcome = mManagedDataContext.insertRow(3, dict, HighlightEntity.TableName());
            if (outcome) {
                HighlightEntity type = new HighlightEntity(3, this);
                type.setRed(200);
                type.setGreen(0);
                type.setBlue(255);
                type.setUserSortIndex(2);
                type.setHighlightType(1);
                type.setPenThickness(1);
                type.Save();
            } else {
                result = false;
            }

            dict = new ValueDictionary();
            dict.putString("name", AnnotationRecord.greenHighlighterColor);
            outcome = mManagedDataContext.insertRow(4, dict, HighlightEntity.TableName());
            if (outcome) {
                HighlightEntity type = new HighlightEntity(4, this);
                type.setRed(0);
                type.setGreen(255);
                type.setBlue(0);
                type.setUserSortIndex(3);
                type.setHighlightType(1);
                type.setPenThickness(1);
                type.Save();
            } else {
                result = false;
            }

            dict = new ValueDictionary();
            dict.putString("name", AnnotationRecord.blueHighlighterColor);
            outcome = mManagedDataContext.insertRow(5, dict, HighlightEntity.TableName());
            if (outcome) {
                HighlightEntity type = new HighlightEntity(5, this);
                type.setRed(2);
                type.setGreen(68);
                type.setBlue(255);
                type.setUserSortIndex(4);
                type.setHighlightType(1);
                type.setPenThickness(1);
                type.Save();
            } else {
                result = false;
            }
        }

        // true means every attempted insert succeeded, or none was needed.
        return result;
    }

    public final void repairLocationRows() {
        serviceLoop.stopUpdater();
        // Counts location rows per annotation, largest count first.
        TextString sql = new TextString(
                "SELECT annotation_id,COUNT(annotation_id) as annotation_count FROM annotation_locations GROUP BY annotation_id ORDER BY annotation_count DESC");

        mManagedDataContext.beginTransaction();
        SqliteRowCursor sourceRows = mManagedDataContext.database.queryRowById(sql);

        boolean bailout = false;
        try {
            while (!bailout && sourceRows != null && sourceRows.hasRow()) {
                long locationCount = sourceRows.readLong(1);
                // Only annotations with more than 5 location rows are processed. Because counts
                // are sorted descending, the first count of 5 or less ends the loop. Example:
                // counts 9, 7, 5 process two annotations and stop.
                if (locationCount > 5) {
                    long annotationId = sourceRows.readLong(0);

                    QueryBuilder annotationQuery = new QueryBuilder(AnnotationLocationRecord.TableName());
                    WhereClauseBuilder w = new WhereClauseBuilder();
                    w.whereEquals(annotationId, "annotation_id");

                    annotationQuery.whereClause = w;
                    QueryResult2 result = mManagedDataContext.query(annotationQuery, false);
                    for (int i = 0; i < result.items.size(); ++i) {
                        TimestampId collector = (TimestampId) result.get(i);
                        if (collector != null) {
                            // For each location row id that objectExists reports as missing, a
                            // record is saved through the context.
                            if (!mManagedDataContext.objectExists(
                                    collector.value, AnnotationLocationRecord.TableName(), false)) {
                                AnnotationLocationRecord location = new AnnotationLocationRecord(
                                        collector.value,
                                        this);
                                mManagedDataContext.saveRecord(location);
                            }
                        }
                    }
                } else {
                    bailout = true;
                }
            }
        } finally {
            if (sourceRows != null) {
                sourceRows.Dispose();
            }
        }
        mManagedDataContext.endTransaction();
    }

    @Override
    public final int GetExpectedVersion() {
        return 2;
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return DataModel();
    }

    @Override
    public final void OnLibraryChange(StringListHolder deltaChanges) {
        // Only change kinds 23 and 27 are handled. Each product id in the change set queues an
        // update request (1, productId).
        if (!deltaChanges.isEmpty()) {
            switch (deltaChanges.position) {
                case 23:
                case 27:
                    for (Long l : (HashSet<Long>) deltaChanges.items.items) {
                        long productId = l;
                        LongRangeValue v = new LongRangeValue(1L, productId);
                        serviceLoop.handleUpdateRequest(v);
                    }
                    break;
            }
        }
    }

    @Override
    public final void HandleNotification(OTBaseObject sender, String name, OTBaseObject data) {
        // Names are compared by identity first and by value otherwise.
        if (name != "SyncDidFinishOnOtherThread" && !StringUtils.equals(name, "SyncDidFinishOnOtherThread")) {
            // After a finished sync, a sync check runs when syncing is allowed, and an update
            // request (2, -1) is queued either way.
            if (name == "SyncManagerFinishedSync" || StringUtils.equals(name, "SyncManagerFinishedSync")) {
                if (SyncManager.canSync()) {
                    otTask.Run(new SyncCheckTask(this));
                }
                serviceLoop.handleUpdateRequest(new LongRangeValue(2L, -1L));
                return;
            }
            if (name == "BookSetUpgradeInfoFetched" || StringUtils.equals(name, "BookSetUpgradeInfoFetched")) {
                serviceLoop.handleUpdateRequest(new LongRangeValue(4L, -1L));
                return;
            }
            // DocumentsDoneDownloading counts only when sent by the DownloadManager2 singleton.
            if ((name == "DocumentsDoneDownloading" || StringUtils.equals(name, "DocumentsDoneDownloading"))
                    && sender == DownloadManager2.getInstance()) {
                serviceLoop.handleUpdateRequest(new LongRangeValue(4L, -1L));
            }
        } else {
            // For SyncDidFinishOnOtherThread, data maps data set names to change lists, and only
            // this manager's set is read.
            KeyedStore changes = OTBaseObject.asType(data, KeyedStore.class);
            if (changes == null || changes.map.size() == 0) {
                return;
            }
            ItemList dataSetChanges = (ItemList) changes.getValue(GetManagedDataSetName().value);
            if (dataSetChanges == null) {
                return;
            }
            ManagedDataSyncClient syncClient = GetSyncClient();
            boolean hasOverrides = false;
            // One query checks whether any override rows exist for the annotation table. If none
            // do, every change is skipped.
            if (syncClient != null) {
                String tableName = AnnotationRecord.TableName().value;
                Database db = syncClient.database.database;
                if (db != null) {
                    db.beginTransaction();
                    ValueArray params = new ValueArray();
                    params.addString(tableName);
                    Disposable results = db.rawQuery(TextString.format(
                            "                                      SELECT *                                      FROM %1$s                                       WHERE %2$s = ?                                       ",
                            "__8_overrides__",
                            "referring_table").value, params);
                    if (results != null) {
                        try {
                            hasOverrides = ((SqliteRowCursor) results).hasRow();
                        } finally {
                            results.Dispose();
                        }
                    }
                    db.endTransaction();
                }
            }
            ArrayList items = dataSetChanges.items;
            int size = items.size();
            int index = 0;
            while (index < size) {
                Object item = items.get(index);
                index++;
                AttributeSet2 record = ((CachedState) item).value;
                if (record == null) {
                    continue;
                }
                String recordTable = record.name;
                // Records from other tables are skipped, and so is everything when there are no
                // overrides or no sync client.
                if (recordTable == null
                        || recordTable != AnnotationRecord.TableName().value
                                && !StringUtils.equals(recordTable, AnnotationRecord.TableName().value)
                        || !hasOverrides || syncClient == null) {
                    continue;
                }
                long recordId = record.getIdValue();
                String referringTable = record.name;
                Database db = syncClient.database.database;
                boolean cleared;
                if (db != null) {
                    // Deletes the override row of each synced annotation, matched by id and table
                    // name. A failure to begin the transaction or run the delete is logged as an
                    // error.
                    TextString deleteSql = TextString.format(
                            "DELETE FROM %1$s WHERE %2$s == %3$d AND %4$s == '%5$s'",
                            "__8_overrides__", "iuid_pk", recordId, "referring_table", referringTable);
                    cleared = db.beginTransaction() ? db.ExecuteSQL(deleteSql.value, null) : false;
                    db.endTransaction();
                } else {
                    cleared = false;
                }
                if (!cleared) {
                    otLogger.Instance().LogError(String.format(
                            "Failed to clear local override marker for annotation %1$d",
                            Long.valueOf(record.getIdValue())));
                }
            }
        }
    }

    public final void markIncomingUserTag(AttributeSet2 record) {
        String tableName = record.name;
        if (tableName == "annotation_user_tags" || StringUtils.equals(tableName, "annotation_user_tags")) {
            PlainBaseModel annotationId = record.findItem("annotation_id");
            PlainBaseModel userTagId = record.findItem("user_tag_id");
            // Acts only when both columns are present and at least one is null or -1. The
            // annotation id then becomes NULL and the tag id a time value read under
            // TimestampId.lock. Example: {5, -1} becomes {NULL, now}.
            if (annotationId != null && userTagId != null
                    && (annotationId.isNull() || annotationId.asLong() == -1L
                            || userTagId.isNull() || userTagId.asLong() == -1L)) {
                annotationId.setNull();
                long tempId;
                synchronized (TimestampId.lock) {
                    tempId = otDevice.Instance().GetUTCTimeAsInt();
                }
                userTagId.setLong(tempId);
                otLogger.Instance().LogInfo(String.format(
                        "Marked incoming item for table 'annotation_user_tags' having id: %d with mapping column values {NULL, %d}",
                        Long.valueOf(record.getIdValue()), Long.valueOf(tempId)));
            }
        }
    }

    /**
     * After base registration, this manager becomes the background thread's sync delegate, taking
     * mLock before the thread's own lock.
     */
    @Override
    public final void RegisterAsSyncable(int interval) {
        super.RegisterAsSyncable(interval);
        synchronized (mLock) {
            BackgroundSyncService syncThread = this.mBackgroundSyncThread;
            if (syncThread != null) {
                synchronized (syncThread.mLock) {
                    syncThread.syncDelegate = this;
                }
            }
        }
    }

    /**
     * The cached root category is dropped and the database prepared again before the base is told.
     * Only the singleton posts AnnotationContextManagerChangedDatabaseHandle.
     */
    @Override
    public final void SyncClientDatabaseHandleChanged() {
        synchronized (mLock) {
            rootCategory = null;
        }
        PrepareDatabaseForFirstUse();
        if (this == getInstance()) {
            otNotificationCenter.Instance().PostNotification(this, "AnnotationContextManagerChangedDatabaseHandle");
        }
        super.SyncClientDatabaseHandleChanged();
    }

    /**
     * The base is told first, then the cached root category is dropped, so no category object from
     * the old database is reused.
     */
    @Override
    public final void SyncClientDatabaseHandleWillChange() {
        super.SyncClientDatabaseHandleWillChange();
        synchronized (mLock) {
            rootCategory = null;
        }
    }

    /**
     * Undoes the registrations: the four notifications, the EventHub listener, the sync manager's
     * listener and its update counts for this data set, and the sync client's delegate.
     */
    @Override
    public final void finalize() {
        otNotificationCenter.Instance().Unregister(this,
                "SyncDidFinishOnOtherThread",
                "DocumentsDoneDownloading",
                "SyncManagerFinishedSync",
                "BookSetUpgradeInfoFetched");
        EventHub notifier = EventHub.getInstance();
        synchronized (notifier.listeners.lock) {
            notifier.listeners.removeListener(this);
        }
        SyncManager syncManager = SyncManager.getInstance();
        synchronized (syncManager.lock) {
            syncManager.managedItems.removeListener(this);
            SyncStatusThread registry = syncManager.statusTracker;
            if (registry != null) {
                TextString dataSetName = GetManagedDataSetName();
                synchronized (registry.syncLock) {
                    registry.updateCounts.removeKey(dataSetName.value);
                }
            }
        }
        ManagedDataSyncClient syncClient = GetSyncClient();
        if (syncClient != null) {
            syncClient.delegate = null;
        }
    }

    @Override
    public final void onReset() {
    }
}
