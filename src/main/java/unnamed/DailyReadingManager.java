/*
 * Manages daily reading plans kept in a managed sync database and the reading template SQLite
 * files those plans follow. It declares the plan table model and upgrades older schemas, scans the
 * reading plans folder to install template files, and caches template and plan lists under mLock,
 * using tokens so that an invalidation during a rebuild is not overwritten. startReading or
 * restoreActiveReading picks an assignment, showButtonForAssignment fills the static
 * pendingButton, and showReadingButton moves the reader there, injects the button through
 * JavaScript and stores the plan assignment id in setting 1348. syncTemplateAssignments reconciles
 * unfinished plans with newer template revisions by attaching the template file as "templateDB".
 * Callers reach the shared manager through getInstance, which runs the one-time startup steps.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otFoundation.analytics.AnalyticsParam;
import core.otFoundation.analytics.otAnalyticsManager;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.datasource.otIDataSourceIterator;
import core.otFoundation.datasource.otIDataSourceIteratorListener;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives files from a directory iterator through FileFound, product removals through
 * OnLibraryChange, and broadcasts through HandleNotification.
 */
public class DailyReadingManager extends ManagedDataSyncBase implements otIDataSourceIteratorListener, ExtendedTokenSource, LibraryChangeListener {
    public static final String dailyReadingTitle = LocalizerHolder.localizer.getStringResource("daily_reading");
    /**
     * Table model shared by every instance; DataModel builds it on first use and returns the same
     * registry afterwards.
     */
    public static NotificationTableRegistry dataModel = null;
    /**
     * Button state prepared by showButtonForAssignment and rendered by showReadingButton; null
     * when no reading button is ready.
     */
    public static DailyReadingItem pendingButton = null;
    /**
     * getInstance synchronizes on this lock so that only one manager is ever constructed.
     */
    public static final Object instanceLock = new Object();
    public static DailyReadingManager instance = null;

    /**
     * FileFound installs SQLite template files only while this flag is set; getVisibleTemplates
     * sets it for the length of one folder scan.
     */
    public boolean scanningSqlite;
    /**
     * FileFound parses XML templates only while this flag is set.
     */
    public boolean scanningXml;
    /**
     * A non-null token means cachedDayItems is stale. Tokens are compared by identity, so a new
     * token set during a rebuild stops that rebuild from being cached.
     */
    public UniqueIdValue templateListToken;
    /**
     * Same role as templateListToken, but for cachedTemplates; installTemplateFile sets both
     * fields to the same token.
     */
    public UniqueIdValue templateListSnapshot;
    /**
     * Plans that syncTemplateAssignments has selected for an upgrade; the list is created the
     * first time a plan qualifies.
     */
    public JsonArray unfinishedTemplates;
    /**
     * Plans ordered by most recent reading, built by getRecentReadingPlans; null means the next
     * call queries the database again.
     */
    public JsonArray cachedReadingPlans;
    /**
     * Every installed template file record, including hidden ones; getVisibleTemplates filters and
     * converts these records.
     */
    public JsonArray cachedTemplates;
    /**
     * Visible templates as sorted ReadingTemplate objects; this is the list that
     * getVisibleTemplates returns.
     */
    public ItemList cachedDayItems;
    /**
     * Assignment whose button is shown; it is read and written under mLock.
     */
    public Assignment currentAssignment;
    /**
     * Looked up as a ReadingPlan2 id by buildDailyReadingLocation, showButtonForAssignment and
     * handleRecordDeleted; -1 while no reading is active.
     */
    public long currentTemplateId;
    /**
     * Starts true so that the first getVisibleTemplates call checks the stored scan version;
     * setLastScannedVersion(4) clears it.
     */
    public boolean needsRescan;

    public DailyReadingManager() {
        super("managed_daily_reading", dailyReadingTitle);
        InitContextManager(true, true);
        scanningSqlite = false;
        this.scanningXml = false;
        templateListToken = null;
        templateListSnapshot = null;
        unfinishedTemplates = null;
        cachedReadingPlans = null;
        cachedTemplates = null;
        cachedDayItems = null;
        currentAssignment = null;
        currentTemplateId = -1L;
        needsRescan = true;
        // Schema step for databases older than version 3: it drops the old template tables and
        // keeps the old meta data under its new name.
        if(mPreviousDatabaseVersion < 3) {
            DataContext dc = this.mManagedDataContext;
            if(dc != null) {
                BaseDatabase ts = dc.tableAccess;
                if(ts != null) {
                    // The drops and the rename run in one transaction, so the table set changes as
                    // a unit.
                    ts.beginTransaction();
                    ts.executeSql("DROP TABLE IF EXISTS zz_template_days");
                    ts.executeSql("DROP TABLE IF EXISTS zz_template_assignments");
                    ts.executeSql("DROP TABLE IF EXISTS zz_assignment_locations");
                    ts.executeSql("DROP TABLE IF EXISTS zz_reading_template_file_data");
                    // The rename runs only when the old meta data table exists. The target is
                    // dropped first, because SQLite cannot rename onto a name that is already in
                    // use.
                    if(ts.tableExists("zz_library_meta_data")) {
                        ts.executeSql("DROP TABLE IF EXISTS zz_daily_reading_meta_data");
                        ts.executeSql("ALTER TABLE zz_library_meta_data RENAME TO zz_daily_reading_meta_data");
                    }
                    ts.endTransaction();
                    // SQLite refuses VACUUM inside a transaction, so it runs after endTransaction;
                    // it reclaims the pages freed by the dropped tables.
                    ts.executeSql("VACUUM");
                }
            }
        }
        // Schema step for databases older than version 4. The statement assembled below reads
        // "DELETE FROM __1_dirty_items__ WHERE referring_table == 'reading_templates'", which
        // removes pending change entries for the template table.
        if(mPreviousDatabaseVersion < 4) {
            DataContext dc = this.mManagedDataContext;
            if(dc != null) {
                BaseDatabase ts = dc.tableAccess;
                if(ts != null) {
                    MutableOTString otString = new MutableOTString("DELETE FROM ");
                    otString.append("__1_dirty_items__");
                    otString.append(" WHERE ");
                    otString.append("referring_table");
                    otString.append(" == 'reading_templates'");
                    ts.beginTransaction();
                    ts.executeStatement(new TextString(otString));
                    ts.endTransaction();
                }
            }
        }

        // Subscribes to three broadcast names; HandleNotification dispatches on the name it
        // receives.
        otNotificationCenter.Instance().Register(this, "NotifCreatedNewReadingPlan",
                "SyncDidFinishOnOtherThread", "DailyReadingTemplateUpdatesAvailable" );
        // Adds this manager as a listener, which delivers library changes to OnLibraryChange.
        EventHub.getInstance().addListener(this);
    }

    /**
     * Builds the registry once: six tables, with four pairs of JoinTableLink objects that
     * cross-link plan, day, assignment and reminder tables. Later calls return the stored registry
     * unchanged.
     */
    public static NotificationTableRegistry DataModel() {
        if (null == dataModel) {
            // Create all the tables and the links between them
            dataModel = new NotificationTableRegistry();
            TableModel readingPlanTable = (TableModel) ReadingPlan2.tableNameHolder.getValue();
            TableModel readingPlanDayTable = ReadingPlanDay2.TableModel();
            TableModel readingPlanAssignmentTable = ReadingPlanAssignment.TableModel();
            TableModel appDataRecordTable = AppDataRecord.getDailyReadingMetaDataTable();
            TableModel readingTemplateFileInfoTable = ReadingTemplateRecord.TableModel();
            TableModel readingPlanReminderTable = ReadingPlanReminder.TableModel();

            // Each pair follows the same pattern. The link added to the first table points at the
            // second table and has ready=true and counter=2; its partner, added to the second
            // table, points back with ready=false and counter=0. This pair joins plans and days.
            JoinTableLink
                    readingPlanTableLink = new JoinTableLink(readingPlanTable),
                    readingPlanDayTableLink = new JoinTableLink(readingPlanDayTable);
            readingPlanTableLink.ready = true;
            readingPlanDayTableLink.ready = false;
            readingPlanTableLink.partner = readingPlanDayTableLink;
            readingPlanDayTableLink.partner = readingPlanTableLink;
            readingPlanTableLink.table = readingPlanDayTable;
            readingPlanDayTableLink.table = readingPlanTable;
            readingPlanTableLink.counter = 2;
            readingPlanDayTableLink.counter = 0;
            readingPlanTable.addLink(readingPlanTableLink);
            readingPlanDayTable.addLink(readingPlanDayTableLink);

            // Joins plans and plan assignments, with the same ready and counter settings as the
            // pair above.
            JoinTableLink
                    planDayTableLink = new JoinTableLink(readingPlanTable),
                    planAssignmentTableLink = new JoinTableLink(readingPlanAssignmentTable);
            planDayTableLink.ready = true;
            planAssignmentTableLink.ready = false;
            planDayTableLink.partner = planAssignmentTableLink;
            planAssignmentTableLink.partner = planDayTableLink;
            planDayTableLink.table = readingPlanAssignmentTable;
            planAssignmentTableLink.table = readingPlanTable;
            planDayTableLink.counter = 2;
            planAssignmentTableLink.counter = 0;
            readingPlanTable.addLink(planDayTableLink);
            readingPlanAssignmentTable.addLink(planAssignmentTableLink);

            // Joins plan days and plan assignments directly.
            JoinTableLink
                    readingPlanDayAssignmentLink = new JoinTableLink(readingPlanDayTable),
                    readingPlanAssignmentDayLink = new JoinTableLink(readingPlanAssignmentTable);
            readingPlanDayAssignmentLink.ready = true;
            readingPlanAssignmentDayLink.ready = false;
            readingPlanDayAssignmentLink.partner = readingPlanAssignmentDayLink;
            readingPlanAssignmentDayLink.partner = readingPlanDayAssignmentLink;
            readingPlanDayAssignmentLink.table = readingPlanAssignmentTable;
            readingPlanAssignmentDayLink.table = readingPlanDayTable;
            readingPlanDayAssignmentLink.counter = 2;
            readingPlanAssignmentDayLink.counter = 0;
            readingPlanDayTable.addLink(readingPlanDayAssignmentLink);
            readingPlanAssignmentTable.addLink(readingPlanAssignmentDayLink);

            // Joins plans and reminders; despite the variable names, neither link touches the meta
            // data table.
            JoinTableLink
                    readingPlanAppDataLink = new JoinTableLink(readingPlanTable),
                    readingPlanReminderLink = new JoinTableLink(readingPlanReminderTable);
            readingPlanAppDataLink.ready = true;
            readingPlanReminderLink.ready = false;
            readingPlanAppDataLink.partner = readingPlanReminderLink;
            readingPlanReminderLink.partner = readingPlanAppDataLink;
            readingPlanAppDataLink.table = readingPlanReminderTable;
            readingPlanReminderLink.table = readingPlanTable;
            readingPlanAppDataLink.counter = 2;
            readingPlanReminderLink.counter = 0;
            readingPlanTable.addLink(readingPlanAppDataLink);
            readingPlanReminderTable.addLink(readingPlanReminderLink);

            // The meta data and template file tables are registered without links, so they take
            // part in no joins.
            dataModel.registerTable(readingPlanTable);
            dataModel.registerTable(readingPlanDayTable);
            dataModel.registerTable(readingPlanAssignmentTable);
            dataModel.registerTable(appDataRecordTable);
            dataModel.registerTable(readingTemplateFileInfoTable);
            dataModel.registerTable(readingPlanReminderTable);
        }

        return dataModel;
    }

    /**
     * Creates the manager on the first call and runs its startup steps. Every step runs while
     * instanceLock is held.
     */
    public static DailyReadingManager getInstance() {
        synchronized (instanceLock){
            if(instance == null) {
                // instance is assigned before the follow-up calls. restoreActiveReading calls
                // getInstance again on the same thread; because Java monitors are reentrant, that
                // call returns this object instead of building a second one.
                instance = new DailyReadingManager();
                // Registers the manager for sync, passing 60000 to the base class.
                instance.RegisterAsSyncable(60000);
                instance.cleanupAudioTemplates();
                instance.restoreActiveReading();
                ((DailyReadingLoader) DailyReadingLoader.FACTORY.getValue()).loadDailyReadings();
            }
            return instance;
        }
    }

    /**
     * Logs an analytics event for a plan. It reports the plan's template id, whether the goal type
     * equals 2, and the preferred Bible's id and kind.
     */
    public static void logReadingEvent(String eventName, ReadingPlan2 plan) {
        DocumentProduct otBook = otLibrary.getInstance().getDocument(plan.getInt64AtColumnNamed("preferred_product_id"));
        // Labels the preferred Bible "unknown" when the library has no such document, "audio" for
        // document type 2 and "text" for every other type.
        String bibleType = otBook == null ? "unknown" : otBook.getDocumentType() == 2 ? "audio" : "text";
        otAnalyticsManager.Instance().LogEvent("daily_reading", eventName,
            new AnalyticsParam[]{AnalyticsParam.With("template_id",
                plan.getInt64AtColumnNamed("reading_template_id")),
            AnalyticsParam.With("has_goal", plan.getGoalType() == 2),
            AnalyticsParam.With("preferred_bible_id",
                plan.getInt64AtColumnNamed("preferred_product_id")),
            AnalyticsParam.With("preferred_bible_type", bibleType)}
        );
    }

    /**
     * Inserts a meta data row with the given id and title and wraps it. It never looks up an
     * existing row: it returns null when insertRow fails, so callers first try findMetaDataById.
     * The ids used here are 101 (default plan), 103 (plans need updating) and 104 (audio cleanup
     * done).
     */
    public final AppDataRecord findOrCreateMetaData(long id, String title) {
        DataContext dc = this.GetManagedDataContext();
        ValueDictionary newValues = new ValueDictionary();
        newValues.putString("meta_data_title", title);
        return dc.insertRow(id, newValues, AppDataRecord.getDailyReadingMetaDataTable().GetTableName()) ?
                new AppDataRecord(id, this) :
                null;
    }

    /**
     * Placeholder entry for the recently opened Bible. It has spine id 0, document type 0 and a
     * localized title; getProductGroups puts it in the first group.
     */
    public static class RecentBibleItem extends OTBaseObject implements Spine {
        @Override
        public final long getSpineId() { return 0L; }
        @Override
        public final int getDocumentType() { return 0; }
        @Override
        public final String getTitle() { return LocalizerHolder.localizer.getStringResource("recently_opened_bible"); }
    }

    public final Assignment getCurrentAssignment() {
        synchronized (mLock) {
            return currentAssignment;
        }
    }

    /**
     * Wraps the meta data row with this id in an AppDataRecord when the row exists, and returns
     * null otherwise.
     */
    public final AppDataRecord findMetaDataById(long id) {
        DataContext dc = this.GetManagedDataContext();
        return dc.recordExists(id, AppDataRecord.getDailyReadingMetaDataTable().GetTableName(), false) ? new AppDataRecord(id, this) : null;
    }

    /**
     * Iterator callback, called for each file found during a folder search. Entries that are not
     * DatabaseFile objects are ignored.
     */
    @Override
    public final void FileFound(NamedItem iFile, int iType) {
        DatabaseFile df = OTBaseObject.asType(iFile, DatabaseFile.class);
        if (df == null) {
            return;
        }

        TextString name = new TextString(df.GetName());
        // The "readingtemplate_" prefix is matched without regard to case. For example,
        // "ReadingTemplate_42.sqlite" is installed during a SQLite scan, and sqliteOnly=true keeps
        // its visibility unchanged.
        if (scanningXml && name.startsWithIgnoreCase("readingtemplate_") && name.endsWithOption(".xml", false)) {
            new ReadingTemplateParser().parse(df);
        } else if (scanningSqlite && name.startsWithIgnoreCase("readingtemplate_") && name.endsWithOption(".sqlite", false)) {
            this.installTemplateFile(df, true);
        }
    }

    /**
     * Returns the visible templates in two cached stages: template file records (cachedTemplates),
     * then the sorted visible ReadingTemplate list (cachedDayItems). Each stage is rebuilt outside
     * the lock when its cache is null or its token is set. The rebuilt value is stored only when
     * the token has not changed in the meantime; otherwise a list cached by another thread wins.
     * The folder scan runs first whenever the stored scan version is not 4.
     */
    public final ItemList getVisibleTemplates() {
        UniqueIdValue oldSnapshot;
        ItemList result;
        synchronized (mLock) {
            // A set token means installTemplateFile ran since the last build, so the cached list
            // is dropped before it is read.
            oldSnapshot = templateListToken;
            if (oldSnapshot != null) {
                cachedDayItems = null;
            }
            result = cachedDayItems;
        }

        // Fast path: the cached list is valid.
        if (result != null) {
            return result;
        }

        UniqueIdValue oldTemplateListSnapshot;
        JsonArray dataItemArray;
        synchronized (mLock) {
            // The record stage uses its own token, so an install invalidates both stages.
            oldTemplateListSnapshot = templateListSnapshot;
            if (oldTemplateListSnapshot != null) {
                cachedTemplates = null;
            }
            dataItemArray = cachedTemplates;
        }

        if (dataItemArray == null) {
            // needsRescan is true only until a successful scan; this checks whether a scan from an
            // earlier run was already recorded in the metadata table.
            if (needsRescan) {
                BaseDatabase reading = this.mManagedDataContext.tableAccess;
                int last = -1;
                if (reading != null) {
                    reading.beginTransaction();
                    MutableOTString otString = new MutableOTString("SELECT ");
                    otString.append("value");
                    otString.append(" FROM ");
                    otString.append("__7_metadata__");
                    otString.append(" WHERE ");
                    otString.append("key");
                    otString.append(" == ?");
                    ValueArray parameters = new ValueArray();
                    parameters.addString("templates_last_scanned_version");
                    SqliteRowCursor cursor = reading.queryRowWithParams(new TextString(otString),
                            parameters);
                    try {
                        // When no metadata row exists, last stays -1, which differs from 4 and
                        // forces a scan.
                        if (cursor != null && cursor.isReadable()) {
                            last = (int)cursor.readLong(0);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.Dispose();
                        }
                    }

                    reading.endTransaction();
                }

                // 4 is the current template scan version
                needsRescan = last != 4;
            }

            // scanningSqlite is true only for this iteration, so FileFound installs template files
            // from the reading plans folder during this scan alone. The version is written
            // afterwards so later calls skip the scan.
            if (needsRescan) {
                this.scanningSqlite = true;
                Directory downloadPath = AppServices.getReadingPlansFolder();
                otIDataSourceIterator iter = otIDataSourceIterator.CreateInstance();
                if (null != iter) {
                    iter.AddListener(this);
                    iter.FindFilesInPath(downloadPath);
                    iter.RemoveListener(this);
                }

                // The version is written even when the scan found no template files, so the scan
                // does not repeat on every call.
                this.setLastScannedVersion(4);
                this.scanningSqlite = false;
            }

            // The fetch yields row ids. Each id is resolved through findById, and ids that no
            // longer resolve are skipped.
            QueryResult2 dataSourceResult = this.PerformFetchRequest(new QueryBuilder(ReadingTemplateRecord.TableModel().GetTableName()));
            if (dataSourceResult != null) {
                dataItemArray = new JsonArray();
                for (int i = 0; i < dataSourceResult.items.size(); ++i) {
                    TimestampId tsElement = (TimestampId) dataSourceResult.getAt(i);
                    if (tsElement != null) {
                        ReadingTemplateRecord recordInfo =
                                ReadingTemplateRecord.findById(tsElement.value, this);
                        if (recordInfo != null) {
                            dataItemArray.addItem(recordInfo);
                        }
                    }
                }
            }

            // The new record list is cached only if no install happened during the rebuild. When
            // another thread cached a list first, that list is used instead of this one.
            synchronized (mLock) {
                JsonArray cached = cachedTemplates;
                if (cached == null) {
                    if (templateListSnapshot == oldTemplateListSnapshot) {
                        cachedTemplates = dataItemArray;
                        templateListSnapshot = null;
                    }
                } else {
                    dataItemArray = cached;
                }
            }
        }

        // When the record query failed, dataItemArray is null and the result stays null.
        if (dataItemArray != null) {
            result = new ItemList(VerseRecordMarker.class);
            for (int i = 0; i < dataItemArray.items.size(); ++i) {
                ReadingTemplateRecord templateInfo = (ReadingTemplateRecord) dataItemArray.getAt(i);
                if (templateInfo == null) {
                    continue;
                }

                // A record is kept when its "visible" column is nonzero; a missing value reads as
                // 0 and hides the record.
                boolean visible = templateInfo.getInt64AtColumnNamed("visible") != 0L;
                if (!visible) {
                    continue;
                }

                ReadingTemplate template = ReadingTemplateEntry.fromRecord(templateInfo);
                if (template != null) {
                    result.add(template);
                }
            }

            // Sorted with ObjectComparator3, so the order does not depend on database row order.
            Collections.sort(result.items, ObjectComparator3.INSTANCE);
        }

        // Caches the result only when templateListToken is the same object read at the start; a
        // newer token leaves the cache empty for the next call.
        synchronized (mLock) {
            if (oldSnapshot == templateListToken) {
                cachedDayItems = result;
                templateListToken = null;
            } else if (cachedDayItems != null) {
                result = cachedDayItems;
            }
        }

        return result;
    }

    @Override
    public final NotificationTableRegistry GetDataModel() {
        return DailyReadingManager.DataModel();
    }

    @Override
    public final int GetExpectedVersion() {
        return 4;
    }

    /**
     * Builds audio track segments for a plan's assignments. The plan's preferred product must open
     * as an audio Bible that has verse chooser data, or the method returns null. For each
     * assignment with both verse locations, it queries which tracks cover the verse range and adds
     * one ReaderState holding the plan, the assignment and the matching rows.
     */
    public final ManifestLoader buildReadingTracks(ReadingPlan2 book, ObjectList entries) {
        if (book == null || entries == null || entries.Length() == 0) {
            return null;
        }

        long productId = book.getInt64AtColumnNamed("preferred_product_id");
        ProductModel product = otLibrary.getInstance().openAudioFile(productId);
        ManifestLoader bestMatchResult = null;
        ProductModel bible = product != null
                ? product.asBibleProduct()
                : null;
        if (bible != null) {
            VerseChooserDataSource data = (VerseChooserDataSource) bible.verseChooserLazy.getValue();
            if (data != null) {
                bestMatchResult = new ManifestLoader();
                bestMatchResult.host = this;
                bestMatchResult.device = book;

                // Every element of entries must be a DailyReadingAssignment; the first one is cast
                // here.
                ReadingDay day = ((DailyReadingAssignment) entries.itemAt(0L)).getTemplateDay();
                String.format(LocalizerHolder.localizer.getStringResource("reading_number"), (int) day.getDayNumber());
                String titleOverride = book.getStringAtColumnNamed("name").value;
                // The returned loader's host is the audio product, and its device is the list of
                // ReaderState objects added in the loop.
                bestMatchResult = new ManifestLoader();
                bestMatchResult.host = product;
                bestMatchResult.device = new ItemList(ObjectSequence.class);

                for (Iterator it = entries.iterator(); it.hasNext();) {
                    DailyReadingAssignment assignment = (DailyReadingAssignment)(it.next());
                    otVerseLocation verseLocation1 = OTBaseObject.asType(assignment.getStartLocationHandle().GetLocation(), otVerseLocation.class);
                    otVerseLocation verseLocation2 = OTBaseObject.asType(assignment.getEndLocation(), otVerseLocation.class);
                    if (verseLocation1 == null || verseLocation2 == null) {
                        continue;
                    }

                    // For each track that holds verses in the range, the query selects the track
                    // id, a start offset and an end offset. The start is 0 when the range reaches
                    // the track's first verse and the smallest verse start otherwise. The end is
                    // the track's length when the range reaches the track's last verse and the
                    // largest start plus duration otherwise.
                    String trackSql = String.format("" +
                                    "        SELECT %3$s," +
                                    "           CASE WHEN min(%6$s) = (SELECT min(%6$s) FROM %1$s WHERE %3$s = v1.%3$s) THEN 0 ELSE min(%4$s) END," +
                                    "           CASE WHEN max(%6$s) = (SELECT max(%6$s) FROM %1$s WHERE %3$s = v1.%3$s) THEN %8$s ELSE max(%4$s + %5$s) END" +
                                    "         FROM %1$s AS v1," +
                                    "           %7$s ON %3$s = %7$s.rowid" +
                                    "         WHERE %2$s BETWEEN ? AND ?" +
                                    "         GROUP BY %3$s" +
                                    "     ",

                            new Object[]{
                                    "Verses", // 1$s
                                    "Reference", // 2$s
                                    ProductModel.DataModel().getMappingTableStrings("Tracks", "Verses").sortColumnName, //3$s
                                    "Start", // 4$s
                                    "Duration", // 5$s
                                    "SortIndex", // 6$s
                                    "Tracks", // 7$s
                                    "Length"}); // 8$s

                    // Verse references are encoded as book * 1000000 + chapter * 1000 + verse
                    int firstRef = (verseLocation1.book * 1000000) + (verseLocation1.chapter * 1000) + verseLocation1.verse;
                    // With book 43, chapter 3 and verse 16 the reference is 43003016. Chapter and verse must stay below
                    // 1000 or they spill into the next field, and the int stays in range only
                    // while the book is at most 2146.
                    int secondRef = (verseLocation2.book * 1000000) + (verseLocation2.chapter * 1000) + verseLocation2.verse;
                    // The two encoded references fill the BETWEEN placeholders in order.
                    TypedArrayArgs args = new TypedArrayArgs(Object.class, new Object[]{firstRef, secondRef});
                    ItemList rows = new ItemList(RecordMarker.class);
                    data.context.Query(trackSql, args, new SqliteRowMapper(1, rows));
                    // An assignment with no track in its range adds no ReaderState.
                    if (rows.items.size() == 0) {
                        continue;
                    }

                    ReaderState state = new ReaderState();
                    state.bookFile = book;
                    state.bookIndex = assignment;
                    state.pageCursor = rows;

                    String description = assignment.getTitleText(true);
                    String navButtonTitle = assignment.getTitleText(false);
                    BookLocation locHandle = assignment.getStartLocationHandle().GetLocation();
                    BookLocation endLocHandle = assignment.getEndLocation();
                    otVerseLocation verseLocation = locHandle != null ? locHandle.getVerseLocation2() : null;
                    otVerseLocation endVerseLocation = endLocHandle != null ? endLocHandle.getVerseLocation2() : null;
                    BookNameFormatter bookNames = null;
                    DocumentProduct bookProduct = otLibrary.getInstance().getDocument(book.getInt64AtColumnNamed("preferred_product_id"));

                    // Book names come from the audio product's search engine for document type 2,
                    // from the content's verse info otherwise, and from DefaultVersification when neither
                    // yields one.
                    if (bookProduct != null && bookProduct.getDocumentType() == 2) {
                        long audioProductId = book.getInt64AtColumnNamed("preferred_product_id");
                        ProductModel audioBible = otLibrary.getInstance().openAudioFile(audioProductId);
                        ProductModel audioBibleProduct = audioBible != null ? audioBible.asBibleProduct() : null;
                        bookNames = audioBibleProduct != null ? (VerseChooserDataSource) audioBibleProduct.verseChooserLazy.getValue() : null;
                    } else if (bookProduct != null) {
                        ProductContext bookContent = bookProduct.getContent();
                        bookNames = bookContent != null ? (BookNameFormatter) bookContent.getVerseInfo() : null;
                    }

                    if (bookNames == null) {
                        bookNames = DefaultVersification.getInstance();
                    }

                    if (verseLocation != null && endVerseLocation != null) {
                        new VerseRangePair(verseLocation.book, verseLocation.chapter, verseLocation.verse, endVerseLocation.book, endVerseLocation.chapter, endVerseLocation.verse, bookNames);
                    }

                    ((ItemList)bestMatchResult.device).add(state);
                }
                // The loader is returned even when every assignment was skipped, in which case its
                // list is empty.
                return bestMatchResult;
            }
        }

        return null;
    }

    /**
     * Dispatches on the notification name. The == check is a shortcut for the same literal, and
     * StringUtils.equals catches equal strings that are different objects and treats a null name
     * as no match.
     */
    @Override
    public final void HandleNotification(OTBaseObject iBroadcaster, String iNotification, OTBaseObject iData) {
        if( iNotification == "NotifCreatedNewReadingPlan" || StringUtils.equals(iNotification, "NotifCreatedNewReadingPlan")) {
            // asType returns null when the payload is not a ReadingPlan2, and such payloads are
            // ignored.
            ReadingPlan2 plan = OTBaseObject.asType( iData, ReadingPlan2.class);
            if( null != plan ) {
                synchronized (mLock) {
                    if (cachedReadingPlans == null) {
                        cachedReadingPlans = new JsonArray();
                    }

                    // The new plan is placed first, which keeps the cached list in
                    // most-recent-first order without a new query.
                    if (cachedReadingPlans.items.size() > 0) {
                        cachedReadingPlans.insertAt(plan, 0L);
                    } else {
                        cachedReadingPlans.addItem(plan);
                    }
                }
            }
        } else if( iNotification == "NotifReadingTemplatesChanged" || StringUtils.equals(iNotification, "NotifReadingTemplatesChanged")) {
            this.clearCaches();
        } else if( iNotification == "SyncDidFinishOnOtherThread" || StringUtils.equals(iNotification, "SyncDidFinishOnOtherThread")) {
            // After a sync, caches are dropped so that the next reads see the synced rows. The
            // payload maps data set names to lists of changed entities.
            this.clearCaches();
            KeyedStore stateTable = OTBaseObject.asType(iData, KeyedStore.class);
            if (stateTable == null) {
                return;
            }

            ItemList otModuleArray = (ItemList)stateTable.get(this.GetManagedDataSetName().value);
            if(otModuleArray == null) {
                return;
            }
            ArrayList entities = otModuleArray.items;
            for (int i = 0, n = entities.size(); i < n; i++) {
                CachedState entity = (CachedState) entities.get(i);
                AttributeSet2 moduleAttrs = entity.value;
                if (moduleAttrs == null) {
                    continue;
                }

                String entityName = moduleAttrs.name;
                if (entityName == null) {
                    continue;
                }

                // For a changed plan day, the day's completion is recomputed from the template day
                // it refers to. Entities with version 102 are skipped.
                if (entityName == ReadingPlanDay2.TableName().value || StringUtils.equals(entityName, ReadingPlanDay2.TableName().value)) {
                    if(entity.version == 102) {
                        continue;
                    }

                    // The day row's mapping column holds its plan's id; the plan's template
                    // supplies the template database.
                    long dayRowId = moduleAttrs.getIdValue();
                    ManagedObject dayRecord = new ManagedObject( dayRowId, ReadingPlanDay2.TableName(), this.GetManagedDataContext());
                    ReadingPlan2 plan = ReadingPlan2.find(dayRecord.getInt64AtColumnNamed(this.GetMappingTableStringsForTables(ReadingPlan2.TableName(), ReadingPlanDay2.TableName()).sortColumnName), this);
                    VerseRecordMarker templateObj = plan != null ? plan.getTemplate() : null;
                    ReadingDay templateDay = null;
                    if (templateObj != null) {
                        long templateDayId = dayRecord.getInt64AtColumnNamed("zz_template_day_id");
                        TemplateDatabase otInstance = ((ReadingTemplate) templateObj).getDatabase();
                        // The template day is used only when its row exists in the template's
                        // template_days table; otherwise the day is left as it is.
                        templateDay = ((otInstance.hasRow(templateDayId, "template_days")) ? new TemplateDay(templateDayId, otInstance) : null);
                    }

                    ReadingPlanDay2 day = templateDay != null
                            ? ReadingPlanDay2.find(dayRowId, (TemplateDay) templateDay)
                            : null;

                    if (day != null) {
                        day.updateCompletion();
                    }
                } else if ((entityName == ReadingPlan2.TableName().value || StringUtils.equals(entityName, ReadingPlan2.TableName().value)) && entity.version == 103) {
                    // For a plan entity with version 103, the plan's template is checked.
                    ManagedObject plan = ReadingPlan2.find(moduleAttrs.getIdValue(), this);
                    if (plan != null) {
                        long templateId = plan.getInt64AtColumnNamed("reading_template_id");
                        // A download is requested only when the template is not among the visible
                        // templates and the plan has no template_product_id; the 0L check means a
                        // stored product id suppresses the request.
                        if (this.findTemplateById(templateId) == null && plan.getInt64AtColumnNamed("template_product_id") == 0L) {
                            TemplateDownloadManager.getInstance().requestTemplateDownload(templateId);
                        }
                    }
                }
            }
        } else if( iNotification == "DailyReadingTemplateUpdatesAvailable" || StringUtils.equals(iNotification, "DailyReadingTemplateUpdatesAvailable")) {
            // Queues downloads for the template ids that the loader reports as updated.
            DailyReadingLoader loader = (DailyReadingLoader) DailyReadingLoader.FACTORY.getValue();
            ObjectArray templateIds;
            // The ids are copied into an array while loader.target is held, so the loop below does
            // not iterate the shared set as it changes. HashSet iteration order is unspecified, so
            // the queue order is too.
            synchronized (loader.target) {
                int size;
                synchronized (loader.target) {
                    size = loader.network.items.size();
                }
                templateIds = new ObjectArray(Long.class, size);
                int index = 0;
                for (Long id : (HashSet<Long>) loader.network.items) {
                    templateIds.set(index, id);
                    index++;
                }
            }
            JsonArray templateIdArray = new JsonArray();
            for(Iterator it = templateIds.iterator(); it.hasNext();) {
                long templateId = (Long) it.next();
                TimestampId timestampId = new TimestampId(templateId);
                templateIdArray.addItem(timestampId);
            }

            TemplateDownloadManager downloads = TemplateDownloadManager.getInstance();
            // Returns early when there is nothing to queue.
            if (templateIdArray.items.size() == 0) {
                return;
            }
            int size = templateIdArray.items.size();
            for (int i = 0; i < size; i++) {
                TimestampId timestampId = (TimestampId) templateIdArray.getAt(i);
                long templateId = timestampId != null ? timestampId.value : 0L;
                // Ids of 0 or less, including a null entry, are skipped.
                if (templateId > 0L) {
                    // The check and the add happen under requestLock, so two notifications cannot
                    // queue the same template twice.
                    synchronized (downloads.requestLock) {
                        if (downloads.templateIds.items.contains(Long.valueOf(templateId))) {
                            continue;
                        }
                        downloads.templateIds.add(templateId);
                    }
                    // Each id is queued alone, in a one-element array.
                    downloads.queueDefinitions(new ObjectArray(Long.class, new Long[]{templateId}, 1, false), "template_id", false);
                }
            }
        }
    }

    /**
     * Returns every plan, most recently read first, and caches the list until clearCaches or
     * clearReadingCache runs.
     */
    public final JsonArray getRecentReadingPlans() {
        JsonArray cached;
        synchronized (mLock) {
            cached = cachedReadingPlans;
        }
        if (cached != null) {
            return cached;
        }

        // Orders by date_last_read, with date_started used when date_last_read is 0 (NULLIF turns
        // 0 into NULL). Example: a plan started at 500 and never read sorts by 500, ahead of a
        // plan last read at 300.
        String sql = String.format("COALESCE(NULLIF(%1$s, 0), %2$s) DESC", "date_last_read", "date_started");
        QueryBuilder dataQuery = new QueryBuilder(ReadingPlan2.TableName());
        dataQuery.setOrderBy(sql);
        QueryResult2 unloadedPlans = this.PerformFetchRequest(dataQuery);
        if (unloadedPlans == null) {
            return null;
        }

        JsonArray newItems = new JsonArray();
        for (int i = 0, n = unloadedPlans.items.size(); i < n; ++i) {
            TimestampId element = (TimestampId)unloadedPlans.items.get(i);
            if (element == null) {
                continue;
            }

            newItems.addItem(ReadingPlan2.find(element.value, this));
        }
        // When another thread cached a list first, its list is returned, so callers share one list
        // object.
        synchronized (mLock) {
            if (cachedReadingPlans == null) {
                cachedReadingPlans = newItems;
            } else {
                newItems = cachedReadingPlans;
            }
        }

        return newItems;
    }

    /**
     * Linear search of the visible templates only; a hidden or uninstalled template returns null.
     */
    public final VerseRecordMarker findTemplateById(long templateId) {
        ItemList readingPlans = this.getVisibleTemplates();
        if (readingPlans == null || readingPlans.items.size() <= 0) {
            return null;
        }

        for (int i = 0; i < readingPlans.items.size(); i++) {
            VerseRecordMarker bookFile = (VerseRecordMarker) readingPlans.itemAt(i);

            if (((ReadingTemplateEntry) bookFile).id == templateId) {
                return bookFile;
            }
        }

        return null;
    }

    /**
     * Counts the template's plans whose date_completed is greater than 0 by loading the matching
     * rows.
     */
    public final int countCompletedReadings(long templateId) {
        QueryBuilder query = new QueryBuilder(ReadingPlan2.TableName());
        WhereClauseBuilder wc = new WhereClauseBuilder();
        wc.addComparison(0L, "date_completed", " > ");
        wc.whereEquals(templateId, "reading_template_id");
        query.whereClause = wc;

        return this.mManagedDataContext.query(query, false).items.size();
    }

    /**
     * Turns an assignment's start into a location in a Bible that the user has. The Bible is
     * chosen in this order: the plan's preferred product if it is an available Bible, the reader
     * view's document, the product of the window's latest history event, and finally the library
     * default. It returns null when the chosen Bible lacks the book.
     */
    public final BookLocation buildDailyReadingLocation(Handle2 handle, Assignment entry){
        BookLocation handleLocation = BookLocation.convertLocation(((DailyReadingAssignment)entry).getStartLocationHandle().GetLocation());
        otVerseLocation location = OTBaseObject.asType(handleLocation, otVerseLocation.class);
        if (location == null) {
            return handleLocation;
        }

        DocumentProduct pb = null;
        // currentTemplateId is looked up as a plan id; with -1 no plan is found and the preference
        // step is skipped.
        ManagedObject readingPlan = ReadingPlan2.find(currentTemplateId, this);
        if (readingPlan != null) {
            pb = otLibrary.getInstance().getDocument(readingPlan.getInt64AtColumnNamed("preferred_product_id"));
            if (pb != null && (!pb.isBible() || !pb.isAvailable())) {
                pb = null;
            }
        }

        ReaderView view = handle.getResult();
        if (pb == null) {
            pb = view == null ? null : view.GetDocument();
        }

        if (pb == null) {
            // Window 1 is used when no reader view exists.
            long currentWindowId = view != null
                    ? view.GetWindowId()
                    : 1L;

            ManagedObject windowEvent = HistoryEventManager.getInstance().getEventForWindow(currentWindowId);
            long productId = windowEvent != null
                    ? windowEvent.getInt64AtColumnNamed("productId")
                    : 0L;

            pb = otLibrary.getInstance().getDocument(productId);
        }

        // The earlier fallbacks are not filtered, so this replaces anything that is not an
        // available Bible with the default document.
        if (pb == null || !pb.isBible() || !pb.isAvailable()) {
            pb = otLibrary.getInstance().getDefaultDocument();
        }

        if (pb != null) {
            handleLocation.SetProductId(pb.GetObjectId());
            ProductContext content = pb.getContent();
            VerseLocationStore vi = content == null ? null : content.getVerseInfo();
            // Adjustment happens only when the Bible has verse info and lacks this exact verse.
            if (vi != null && !vi.hasVerseLocation(location)) {
                if (!vi.hasBook(location.book)) {
                    // A missing book cannot be reached by stepping back, and a null return makes
                    // showReadingButton show nothing.
                    return null;
                }

                // Step back one verse at a time until the Bible contains the location
                DefaultVersification versification = DefaultVersification.getInstance();
                // The loop ends when the verse exists or setVerseIndex returns false; in the
                // second case the location may still be absent from the Bible. Each step changes
                // location in place.
                for (boolean lookingForChapter = true; lookingForChapter && !vi.hasVerseLocation(location); lookingForChapter = versification.setVerseIndex(versification.getVerseIndex(location) - 1, location)) {}
            }
        }

        return handleLocation;
    }

    /**
     * Installs one template database and records it in the file-info table. The file is closed
     * first. When it lives outside the reading plans folder, it is copied there and the copy
     * is opened. Returns true only when a new file-info row was inserted; updating an existing row
     * returns false.
     */
    public final boolean installTemplateFile(DatabaseFile templateFile, boolean sqliteOnly) {
        TemplateDatabase version = null;
        DatabaseFile downloadDb = templateFile;
        // The file is closed before it is copied or reopened below.
        if (SqliteDatabase.isOpen(templateFile)) {
            SqliteDatabase.close(templateFile, null);
        }

        String templateFileName = templateFile.GetName();
        TextString templateFileNameObj = new TextString(templateFileName);
        Directory downloadPath = AppServices.getReadingPlansFolder();
        Directory dir = OTBaseObject.asType(templateFile.getParent(), Directory.class);
        FileDirectory deviceSettings = (FileDirectory)downloadPath;
        String path = deviceSettings.file.getPath();
        FileDirectory templateDir = (FileDirectory)dir;
        // Copies the file when its folder differs from the reading plans folder. The identity
        // check is a shortcut and StringUtils.equals compares the path text.
        if (path != templateDir.file.getPath() && !StringUtils.equals(deviceSettings.file.getPath(), templateDir.file.getPath())) {
            SqliteDatabase.copyTo(templateFile, downloadPath, templateFile.GetName());
            downloadDb = deviceSettings.getFile(templateFileNameObj.value);
        }

        // The template id sits between the file name prefix and the ".sqlite" extension
        int prefixLen = new TextString("readingtemplate_").value.length();
        String nameValue = templateFileNameObj.value;
        boolean isSuccessful = false;
        // Example: "readingtemplate_42.sqlite" gives the substring from index 16 up to ".sqlite",
        // "42", and a template id of 42. The id doubles as the row id of the file record.
        long templateId = StringFormatUtils.parseLeadingLong(templateFileNameObj.substring(prefixLen, StringFormatUtils.indexOfIgnoreCase(0, nameValue, ".sqlite")).value);
        ReadingTemplateRecord record = ReadingTemplateRecord.findById(templateId, this);

        // An existing record gets its file name refreshed. It is marked visible only when
        // sqliteOnly is false, so a folder scan never unhides a template.
        if (record != null ) {
            if( !sqliteOnly ) {
                record.putInt64AtColumnNamed("visible", 1L );
            }
            record.putStringAtColumnNamed("file_name", templateFileNameObj );
        } else {
            // A new record gets only its file name; insertRow uses the template id as the row id.
            DataContext dc = this.GetManagedDataContext();
            if(dc != null) {
                ValueDictionary newValues = new ValueDictionary();
                newValues.putTextString("file_name", templateFileNameObj);
                if(dc.insertRow(templateId, newValues, ReadingTemplateRecord.TableModel()
                        .GetTableName()))
                {
                    record = new ReadingTemplateRecord(templateId, this);
                }
            }
            if (record != null) {
                isSuccessful = true;
            }
        }

        if(record != null) {
            // Opens the installed copy to read the template's product id, which OnLibraryChange
            // later uses to find templates of a removed product.
            TemplateDatabase templateDb = new TemplateDatabase();
            if (templateDb.open(downloadDb, 1)) {
                version = templateDb;
            }

            if(version != null && version.loaded) {
                long productId = version.connection.GetInt64ForColumn(templateId, "reading_templates", "product_id");
                record.putInt64AtColumnNamed("product_id", productId);
            }

            // The record is saved even when the template database could not be opened, in which
            // case product_id keeps its earlier value.
            record.Save();
        }

        // Folder scans call this with sqliteOnly=true and skip the invalidation and notifications,
        // because getVisibleTemplates rebuilds its own lists after scanning.
        if ( !sqliteOnly) {
            UniqueIdValue token = new UniqueIdValue ();

            synchronized (mLock) {
                // One new token object goes into both fields, so both cache stages are rebuilt and
                // any rebuild in progress does not cache its result.
                templateListToken = token;
                templateListSnapshot = token;
            }

            otNotificationCenter.Instance().PostNotification(this, "TEMPLATE_LIST_UPDATED_NOTIFICATION");
            otNotificationCenter.Instance().PostNotification(this, "TEMPLATE_INSTALL_COMPLETE_NOTIFICATION",
                    new TimestampId(templateId));
        }

        return isSuccessful;
    }

    /**
     * Drops the three cached lists; the tokens are left as they are.
     */
    public final void clearCaches() {
        synchronized (mLock) {
            cachedReadingPlans = null;
            cachedTemplates = null;
            cachedDayItems = null;
        }
    }

    /**
     * Deletes the installed template files of products in a library update. Only updates with
     * position 11 are handled.
     */
    @Override
    public final void OnLibraryChange(StringListHolder update) {
        if( update.position == 11 ) {
            // Each id in the update is matched against the product_id column of the template file
            // records.
            for( Long removedId : (HashSet<Long>) update.items.items ) {
                long itemId = removedId;
                QueryBuilder query = new QueryBuilder( ReadingTemplateRecord.TableModel().GetTableName());
                WhereClauseBuilder builder = new WhereClauseBuilder();
                builder.whereEquals(itemId, "product_id");
                query.whereClause = builder;

                QueryResult2 tmpls = this.PerformFetchRequest( query );
                if( tmpls == null ) {
                    continue;
                }

                ArrayList tmplIds = tmpls.items;
                for( int i0 = 0, n = tmplIds.size(); i0 < n; ++i0 ) {
                    long tmplId = ((TimestampId) tmplIds.get( i0 )).value;
                    ReadingTemplateRecord tmplInfo = ReadingTemplateRecord.findById( tmplId, this );

                    TextString installedTmplFileName = tmplInfo == null
                            ? null
                            : tmplInfo.getStringAtColumnNamed("file_name");
                    // Records without a stored file name have nothing to delete.
                    if( null == installedTmplFileName ) {
                        continue;
                    }
                    if( installedTmplFileName.value.length() == 0 ){
                        continue;
                    }

                    // The file is looked up in the reading plans folder, where installTemplateFile
                    // keeps its copies.
                    DatabaseFile tmplSqliteDb = ((FileDirectory)AppServices.getReadingPlansFolder()).getFile(installedTmplFileName.value);
                    if( null == tmplSqliteDb ) {
                        continue;
                    }

                    FileEntry innerSqliteDb = ( FileEntry)tmplSqliteDb;
                    String sqliteFileName = innerSqliteDb.file.getName();
                    MutableOTString sqliteFileNameObj = new MutableOTString( sqliteFileName);
                    // The SQLite sidecar names are derived from the main file name:
                    // "readingtemplate_42.sqlite" becomes "readingtemplate_42.sqlite-wal" here and
                    // "readingtemplate_42.sqlite-shm" below. Each sidecar is deleted only if it
                    // exists.
                    sqliteFileNameObj.replace( ".sqlite", ".sqlite-wal", false);

                    Directory tmplDirectory = innerSqliteDb.getParent();
                    String tmplWalFileName = sqliteFileNameObj.buffer.toString();
                    DatabaseFile tmplSqliteWalDb = ((FileDirectory)tmplDirectory).getFile(tmplWalFileName);
                    if( null != tmplSqliteWalDb ) {
                        ( (FileEntry)tmplSqliteWalDb).delete();
                    }

                    sqliteFileNameObj.replace( ".sqlite-wal", ".sqlite-shm", false);

                    tmplDirectory = innerSqliteDb.getParent();
                    String tmplShmFileName = sqliteFileNameObj.buffer.toString();
                    DatabaseFile tmplSqliteShmDb = ((FileDirectory)tmplDirectory).getFile(tmplShmFileName);
                    if( null != tmplSqliteShmDb ) {
                        ( (FileEntry)tmplSqliteShmDb).delete();
                    }

                    // The main database file is deleted after its sidecars.
                    innerSqliteDb.delete();

                    this.GetManagedDataContext();
                    // Caches are cleared after each deleted file, so template lists are rebuilt
                    // from the remaining files.
                    this.clearCaches();

                    otNotificationCenter.Instance().PostNotification( this,
                            "TEMPLATE_DELETED_NOTIFICATION", new TimestampId( tmplId ));
                }
            }
        }
    }

    /**
     * Deletes any managed record and returns the data context's result. When a plan is deleted,
     * its progress goes first and the plan cache is dropped.
     */
    public final boolean handleRecordDeleted(ManagedObject record) {
        if (record instanceof ReadingPlan2) {
            // The plan's days and assignments go with it: a plan made later may be given its id.
            ((ReadingPlan2) record).deleteProgress();
        }
        boolean removedSuccessfully = this.GetManagedDataContext().deleteObject(record);
        if (record instanceof ReadingPlan2) {
            this.clearReadingCache();
            // When the deleted plan is the one being read, all reading state is reset: the button,
            // the plan id, the assignment, the page buttons and the stored setting.
            if (record.GetObjectId() == currentTemplateId) {
                Handle2 webTextView = WebTextViewProviderHolder.getInstance();
                DailyReadingManager.pendingButton = null;
                currentTemplateId = -1L;
                this.setCurrentAssignment(null);
                ReaderView readerView = webTextView.getResult();
                if (readerView != null) {
                    // Runs BiblePlus.DailyReading.removeDailyReadingButtons() on the page shown in
                    // the reader view, if one exists.
                    readerView.RunJavascriptOnPage( ScriptBuilder.wrapScriptCall(
                            TextString.joinAll(".", "BiblePlus", "DailyReading", "removeDailyReadingButtons"),
                            null
                    ));
                }
                // 1348 is the active reading plan assignment setting
                SettingsManager.getInstance().setLong(1348, false, 0L);

                otNotificationCenter.Instance().PostNotification(this,
                        "NotifReadingStopped", null);
            }
        }

        return removedSuccessfully;
    }

    /**
     * Stores 1 or 0 in meta data row 103; syncTemplateAssignments reads it and clears it.
     */
    public final void setPlansNeedUpdating(boolean newSettingValue) {
        ManagedObject otInstance = this.findMetaDataById(103L);
        if (otInstance == null) {
            otInstance = this.findOrCreateMetaData(103L, "reading_plans_need_updating");
        }

        otInstance.putInt64AtColumnNamed("meta_data_value", (long) (newSettingValue ? 1 : 0));
        otInstance.Save();
    }

    /**
     * Starts reading the plan with this id at the first assignment of its next unread day. It
     * returns true once such an assignment is found, whether or not showReadingButton can draw the
     * button.
     */
    public final boolean startReading(long templateId) {
        Handle2 webView = WebTextViewProviderHolder.getInstance();
        DailyReadingAssignment assignment = null;
        // The assignment is cleared first, so a plan with no unread day leaves no assignment set.
        this.setCurrentAssignment(null);
        ReadingPlan2 item = ReadingPlan2.find(templateId, this);
        if (item != null) {
            ReadingDay day = item.getNextUnreadDay();
            if (day != null) {
                assignment = ((TemplateDay) day).findAssignmentForPlan(templateId);
            }
            if(assignment != null) {
                currentTemplateId = templateId;
                this.showReadingButton(webView, assignment);
                return true;
            }
        }

        return false;
    }

    /**
     * Shows an assignment's button in the reader view. It needs a view and a resolvable location;
     * only then does showButtonForAssignment run, after which the view moves to the location and
     * the button is injected.
     */
    public final void showReadingButton(Handle2 webView, Assignment entry) {
        ReaderView webTextView = webView.getResult();
        if (webTextView == null) {
            return;
        }

        BookLocation loc = buildDailyReadingLocation(webView, entry);
        if (loc != null && this.showButtonForAssignment(entry)) {
            webTextView.ChangeLocation(loc);

            DailyReadingItem pendingButton1 = pendingButton;
            String selector = TextString.joinAll( ".",
                    "BiblePlus", "DailyReading", "addDailyReadingButton" );
            // pendingButton was just set by showButtonForAssignment, which returned true. Its JSON
            // goes into the call BiblePlus.DailyReading.addDailyReadingButton(document, json).
            Object[] args1 = new Object[]{ pendingButton1.AsJson().json.toString() };
            TextString args = TextString.format("document, %1$s", args1);
            webTextView.RunJavascriptOnPage( ScriptBuilder.wrapScriptCall(selector, args.value) );

            otNotificationCenter.Instance().PostNotification(this,
                    "NotifReadingAssignmentBegan",
                    OTBaseObject.asType( entry, OTBaseObject.class));

            // currentTemplateId holds the plan id, which picks this plan's row for the template
            // assignment.
            long planId = this.currentTemplateId;

            ManagedObject readingDayAssignment = ((DailyReadingAssignment)entry).findPlanAssignment(planId);
            if (readingDayAssignment != null) {
                // The plan assignment's row id goes into setting 1348, which restoreActiveReading
                // reads back.
                SettingsManager.getInstance().setLong(1348,
                        false, readingDayAssignment.GetObjectId());
            }
        }
    }

    /**
     * When the database handle changes, the new database is prepared and the caches built from the
     * old one are dropped before the base class reacts.
     */
    @Override
    public final void SyncClientDatabaseHandleChanged() {
        this.PrepareDatabaseForFirstUse();
        this.clearCaches();
        super.SyncClientDatabaseHandleChanged();
    }

    /**
     * Upgrades unfinished plans to their template's current revision. Phase one selects each plan
     * whose revision differs from its template's, or every unfinished plan when meta data row 103
     * holds 1. Phase two attaches the template file and runs three passes: it deletes orphaned
     * assignments, deletes duplicate assignments, and removes orphaned days after moving their
     * assignments. A plan's new revision is saved only when every pass ran and its completion
     * updated.
     */
    public final void syncTemplateAssignments() {
        boolean hasUnfinishedPlans = false;
        boolean plansNeedUpdating = false;

        QueryResult2 recentPlans = this.getRecentReadingPlans();

        if (recentPlans != null) {
            QueryResult2 rp = getRecentReadingPlans();
            // Flag 103 is read only when at least one plan exists.
            if (rp != null && rp.items.size() > 0) {
                ManagedObject recordInfo = findMetaDataById(103L);
                if ((recordInfo != null) && (recordInfo.getInt64AtColumnNamed("meta_data_value") == 1L)) {
                    plansNeedUpdating = true;
                }
            }

            for (int i = 0; i < recentPlans.items.size(); i++) {
                ReadingPlan2 plan = (ReadingPlan2)recentPlans.getAt(i);

                // A plan qualifies only when its template loads by id; a plan whose template is
                // missing is left alone.
                if (plan != null && !plan.isCompleted()) {
                    ReadingTemplate templateItem = ReadingTemplate.loadById(plan.getInt64AtColumnNamed("reading_template_id"));

                    if(templateItem != null && (plansNeedUpdating || (templateItem.getRevisionNumber() != plan.getInt64AtColumnNamed("template_revision_number"))) ) {
                        if (unfinishedTemplates == null) {
                            unfinishedTemplates = new JsonArray();
                        }
                        unfinishedTemplates.addItem(plan);

                        hasUnfinishedPlans = true;
                    }
                }
            }
        }

        if (hasUnfinishedPlans) {
            // The attach and detach around each plan let the queries compare the plan's rows with
            // the template's own tables.
            for (int i = 0; i < unfinishedTemplates.items.size(); ++i) {
                ReadingPlan2 plan = (ReadingPlan2)unfinishedTemplates.getAt(i);

                if (plan == null) {
                    continue;
                }

                boolean success = false;

                if (plan.getTemplate() != null) {
                    VerseRecordMarker templateItem = plan.getTemplate();
                    boolean updated = false;

                    if (templateItem != null) {
                        TextString filePath = ((ReadingTemplate) templateItem).getDatabase().getFilePath();
                        ManagedDataSyncBase manager = DailyReadingManager.getInstance();
                        // If the attach fails, updated stays false and the revision is not saved,
                        // so a revision mismatch selects the plan again on the next call.
                        if (manager.GetManagedDataContext().tableAccess.database
                            .attachDatabase(filePath.value, "templateDB"))
                        {
                            boolean aborted = false;

                            // Delete plan assignments whose template assignment no longer exists
                            DailyReadingManager daily = DailyReadingManager.getInstance();
                            SortableColumn assignmentColumns = daily.GetMappingTableStringsForTables(ReadingPlan2.TableName(), ReadingPlanAssignment.TableName());
                            // Selects this plan's assignment rows whose zz_template_assignment_id
                            // has no row in templateDB.template_assignments; the plan id is
                            // formatted into the query.
                            TextString assignmentFormat = TextString.format("        SELECT rowid         FROM %1$s         WHERE %2$s NOT IN (SELECT rowid FROM %3$s.%4$s)              AND %5$s = '%6$d'",
                                    new Object[]{ReadingPlanAssignment.TableName().value, "zz_template_assignment_id", "templateDB",
                                            new TextString("template_assignments").value,
                                            assignmentColumns.columnFor(ReadingPlan2.TableName()), plan.GetObjectId()});
                            QueryBuilder assignmentsDeletionQuery = new QueryBuilder(ReadingPlanAssignment.TableName());
                            assignmentsDeletionQuery.setFilter(assignmentFormat, null);
                            QueryResult2 sqlResults = daily.PerformFetchRequest(assignmentsDeletionQuery);
                            if (sqlResults != null) {
                                for (int i2 = 0; i2 < sqlResults.items.size(); i2++) {
                                    long rowid = ((TimestampId)sqlResults.getAt(i2)).value;
                                    if (rowid != 0L) {
                                        otLogger.Instance().LogInfo(String.format("Deleting assignment %d", Long.valueOf(rowid)));
                                        ReadingPlanAssignment orphan = ReadingPlanAssignment.load(rowid);
                                        // The first failed deletion stops the pass and skips the
                                        // passes after it.
                                        if (orphan != null && !daily.handleRecordDeleted(orphan)) {
                                            aborted = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (!aborted) {
                                // Delete duplicate plan assignments of the same template assignment
                                WhereClauseBuilder planFilter = new WhereClauseBuilder();
                                planFilter.addEquals(plan.GetObjectId(), assignmentColumns.columnFor(ReadingPlan2.TableName()));
                                QueryBuilder planAssignmentsQuery = new QueryBuilder();
                                planAssignmentsQuery.setTableName(ReadingPlanAssignment.TableName());
                                planAssignmentsQuery.whereClause = planFilter;
                                QueryResult2 planAssignments = daily.PerformFetchRequest(planAssignmentsQuery);
                                int duplicatesDeleted = 0;
                                if (planAssignments != null) {
                                    for (int i2 = 0; i2 < planAssignments.items.size(); i2++) {
                                        TimestampId ts = (TimestampId)planAssignments.getAt(i2);
                                        if (ts != null) {
                                            ManagedObject assignmentRecord = ReadingPlanAssignment.load(ts.value);
                                            if (assignmentRecord != null) {
                                                long templateAssignmentId = assignmentRecord.getInt64AtColumnNamed("zz_template_assignment_id");
                                                // The expected row id of a plan assignment is
                                                // hashLong(template assignment id, plan id). For
                                                // template assignment 7 in plan 5, the row with id
                                                // hashLong(7, 5) is kept.
                                                long expectedId = HashUtil.hashLong(templateAssignmentId, plan.GetObjectId());
                                                ReadingPlanAssignment expected = ReadingPlanAssignment.load(expectedId);
                                                // Another row for the same template assignment is
                                                // deleted only when the expected row exists, so the
                                                // last remaining copy is never removed.
                                                if (expectedId != ts.value && expected != null) {
                                                    if (!daily.handleRecordDeleted(assignmentRecord)) {
                                                        aborted = true;
                                                        break;
                                                    }
                                                    otLogger.Instance().LogInfo(String.format("Deleted a duplicate reading assignment (ID %1$d) for template assignment %2$d",
                                                            Long.valueOf(ts.value), Long.valueOf(templateAssignmentId)));
                                                    duplicatesDeleted++;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!aborted) {
                                    otLogger.Instance().LogInfo(TextString.format("Deleted %1$d duplicate reading plan assignment(s)",
                                            Integer.valueOf(duplicatesDeleted)));
                                } else {
                                    otLogger.Instance().LogWarning(TextString.format("Deleted %1$d duplicate reading plan assignment(s) and then failed",
                                            Integer.valueOf(duplicatesDeleted)));
                                }
                            }

                            if (!aborted) {
                                // Delete days whose template day no longer exists, moving their assignments
                                daily = DailyReadingManager.getInstance();
                                SortableColumn columnSortSpec = daily.GetMappingTableStringsForTables(ReadingPlan2.TableName(), ReadingPlanDay2.TableName());
                                // Selects this plan's day rows whose zz_template_day_id has no row
                                // in the template's day table.
                                TextString format = TextString.format("        SELECT rowid         FROM %1$s         WHERE %2$s NOT IN (SELECT rowid FROM %3$s.%4$s)              AND %5$s = '%6$d'",
                                        new Object[]{ReadingPlanDay2.TableName().value, "zz_template_day_id", "templateDB",
                                                TemplateDay.TableName().value, columnSortSpec.columnFor(ReadingPlan2.TableName()), plan.GetObjectId()});
                                QueryBuilder daysDeletionQuery = new QueryBuilder(ReadingPlanDay2.TableName());
                                daysDeletionQuery.setFilter(format, null);
                                QueryResult2 dayResults = daily.PerformFetchRequest(daysDeletionQuery);

                                if (dayResults != null && dayResults.items.size() > 0) {
                                    for (int i2 = 0; i2 < dayResults.items.size(); i2++) {
                                        long rowid = ((TimestampId)dayResults.getAt(i2)).value;
                                        if (rowid != 0L) {
                                            otLogger.Instance().LogInfo(String.format("Deleting day %d", Long.valueOf(rowid)));
                                            ManagedObject dayRecord = new ManagedObject(rowid, ReadingPlanDay2.TableName(), daily.GetManagedDataContext());
                                            // Despite its name, dayNumber holds the orphaned day's
                                            // template day id, which is compared with each
                                            // assignment's current template day below.
                                            long dayNumber = dayRecord.getInt64AtColumnNamed("zz_template_day_id");
                                            QueryResult2 assignmentTimestamps = daily.GetAssociatedObjectIds(dayRecord, ReadingPlanAssignment.TableName(), 0);
                                            VerseRecordMarker reading = plan.getTemplate();
                                            if (assignmentTimestamps != null && assignmentTimestamps.items.size() > 0 && reading != null) {
                                                ArrayList assignments = assignmentTimestamps.items;
                                                for (int i3 = 0, n3 = assignments.size(); i3 < n3; i3++) {
                                                    TimestampId assignmentTimestamp = (TimestampId)assignments.get(i3);

                                                    otLogger.Instance().LogInfo(String.format("Deassociating assignment %d", assignmentTimestamp.value));

                                                    ManagedObject assignmentRecord = new ManagedObject(assignmentTimestamp.value, ReadingPlanAssignment.TableName(), daily.GetManagedDataContext());
                                                    // Each assignment is detached from the orphaned day
                                                    // first. It is reattached below only when its
                                                    // template day has changed; otherwise it stays
                                                    // detached.
                                                    daily.DeassociateManagedDataObjects(assignmentRecord, dayRecord);

                                                    long templateAssignmentId = assignmentRecord.getInt64AtColumnNamed("zz_template_assignment_id");
                                                    TemplateDatabase rdg = ((ReadingTemplate)reading).getDatabase();
                                                    DailyReadingAssignment readingPlanAssignment = rdg.hasRow(templateAssignmentId, "template_assignments") ? new DailyReadingAssignment(templateAssignmentId, rdg) : null;
                                                    ReadingDay readingDay = readingPlanAssignment == null ? null : readingPlanAssignment.getTemplateDay();

                                                    if (readingDay == null) {
                                                        continue;
                                                    }

                                                    long dayNum = ((TemplateDay) readingDay).dayId;
                                                    if (dayNum == dayNumber) {
                                                        continue;
                                                    }

                                                    otLogger.Instance().LogInfo(String.format("Moving assignment %d from day %d to day %d",
                                                            Long.valueOf(assignmentTimestamp.value), Long.valueOf(dayNumber), Long.valueOf(dayNum)));
                                                    ReadingPlanDay2 preexistingDay = ReadingPlanDay2.findByPlanDayId(plan.GetObjectId(), (TemplateDay) readingDay);
                                                    // The assignment moves to this plan's day for its
                                                    // new template day, which is created when it does
                                                    // not exist yet. That day's completion is then
                                                    // recomputed.
                                                    ReadingPlanDay2 replacementDay = preexistingDay == null ? ReadingPlanDay2.create(plan, (TemplateDay) readingDay) : preexistingDay;
                                                    if (replacementDay != null) {
                                                        daily.AssociateManagedDataObjects(replacementDay, assignmentRecord);
                                                        replacementDay.updateCompletion();
                                                    }
                                                }
                                            }

                                            // The orphaned day is deleted whether or not its
                                            // assignments moved; a failure here does not abort the
                                            // pass.
                                            daily.handleRecordDeleted(dayRecord);
                                        }
                                    }
                                }
                                // updated is set only when none of the three passes aborted.
                                updated = true;
                            }

                            // The template file is detached whether or not the passes succeeded,
                            // so the next plan can attach its own template.
                            manager.GetManagedDataContext().tableAccess.database.detachDatabase("templateDB");
                        }
                    }

                    if (updated && plan.updateCompletion()) {
                        success = true;
                    } else {
                        success = false;
                    }
                }

                if (success) {
                    // The saved revision now matches the template's, so this plan is not selected
                    // again until the template changes.
                    plan.putInt64AtColumnNamed("template_revision_number",
                            ((ReadingTemplate)plan.getTemplate()).getRevisionNumber());
                    plan.Save();
                }
            }
        }

        // The flag is cleared even when some upgrades failed; those plans still have a mismatched
        // revision and are picked up by that check.
        this.setPlansNeedUpdating(false);
    }

    /**
     * Runs once per database, tracked by meta data row 104. Each plan whose template has no audio
     * support and whose preferred product is of document type 2 gets its preferred product reset
     * to 0.
     */
    public final void cleanupAudioTemplates() {
        ManagedObject recordInfo = this.findMetaDataById(104L);
        if (recordInfo != null && recordInfo.getInt64AtColumnNamed("meta_data_value") > 0L) {
            return;
        }

        QueryResult2 recentPlans = this.getRecentReadingPlans();

        if (recentPlans != null) {
            ArrayList plans = recentPlans.items;
            for (int i = 0, n = plans.size(); i < n; i++) {
                ReadingPlan2 plan = (ReadingPlan2) plans.get(i);
                VerseRecordMarker templateObj = plan.getTemplate();
                // Plans whose template failed to load are left unchanged.
                if (templateObj != null && !((ReadingTemplate)templateObj).supportsAudio()) {
                    long bibleProductId = plan.getInt64AtColumnNamed("preferred_product_id");
                    DocumentProduct bibleProduct = otLibrary.getInstance().getDocument(bibleProductId);
                    if (bibleProduct != null && bibleProduct.getDocumentType() == 2) {
                        plan.putInt64AtColumnNamed("preferred_product_id", 0L);
                        plan.Save();
                    }
                }
            }

            // The completion flag is written only when the plan list loaded, so a failed query
            // makes the cleanup run again at the next start.
            if (recordInfo == null) {
                recordInfo = this.findOrCreateMetaData(104L, "cleanup_audio_complete");
            }

            recordInfo.putInt64AtColumnNamed("meta_data_value", 1L);
            recordInfo.Save();
        }
    }

    /**
     * Drops only the plan list; the template caches stay.
     */
    public final void clearReadingCache() {
        synchronized (mLock) {
            this.cachedReadingPlans = null;
        }
    }

    /**
     * Rebuilds the active reading from setting 1348. The chain runs from the plan assignment row
     * to its day, through the day's reading_plan_id to the plan, then to the template assignment.
     * Any missing link leaves the state unchanged.
     */
    public final void restoreActiveReading() {
        ManagedObject readingPlanAssignment = ReadingPlanAssignment.load(SettingsManager.getInstance().getLong(1348, 0));
        DailyReadingAssignment currentAssignment = null;
        // The day id comes from the assignment row's mapping column. This getInstance call returns
        // the instance being set up, as noted in getInstance.
        ManagedObject readingPlanDay = readingPlanAssignment != null ? ReadingPlanDay2.find(readingPlanAssignment.getInt64AtColumnNamed(DailyReadingManager.getInstance().GetMappingTableStringsForTables(ReadingPlanAssignment.TableName(), ReadingPlanDay2.TableName()).sortColumnName), (TemplateDay) null) : null;
        ReadingPlan2 plan = readingPlanDay != null ? ReadingPlan2.findById(readingPlanDay.getInt64AtColumnNamed("reading_plan_id")) : null;
        VerseRecordMarker template = plan != null ? plan.getTemplate() : null;
        if (template != null) {
            long assignmentId = readingPlanAssignment.getInt64AtColumnNamed("zz_template_assignment_id");
            TemplateDatabase otInstance = ((ReadingTemplate)template).getDatabase();
            if (otInstance.hasRow(assignmentId, "template_assignments")) {
                currentAssignment = new DailyReadingAssignment(assignmentId, otInstance);
            }
        }
        if (currentAssignment != null) {
            // The plan id goes into currentTemplateId, as startReading does.
            this.currentTemplateId = plan.GetObjectId();
            WebTextViewProviderHolder.getInstance();
            // Only prepares pendingButton. The reader is not moved and no JavaScript runs until
            // showReadingButton is called.
            this.showButtonForAssignment(currentAssignment);
        }
    }

    /**
     * Replaces the current assignment under mLock.
     */
    public final void setCurrentAssignment(Assignment newAssignment) {
        synchronized (mLock) {
            if (newAssignment != this.currentAssignment) {
                this.currentAssignment = newAssignment;
            }
        }
    }

    /**
     * Writes the scan version to the metadata table, updating the existing row or inserting one.
     * It returns false when no table access exists or the insert fails.
     */
    public final boolean setLastScannedVersion(int version) {
        boolean isSuccessful;
        BaseDatabase db = this.mManagedDataContext.tableAccess;

        if (db != null) {
            db.beginTransaction();
            ValueDictionary values = new ValueDictionary();
            long versionValue = version;
            values.putLong( versionValue, "value" );

            MutableOTString otString = new MutableOTString(" WHERE ");
            otString.append("key");
            otString.append(" == ? ");
            ValueArray parameters = new ValueArray();
            parameters.addString("templates_last_scanned_version");
            TextString whereClause = new TextString(otString);
            Database connection = db.database;
            // A null connection counts as -1 rows, which falls through to the insert.
            long rows = connection == null ? -1L : connection.update("__7_metadata__", values, whereClause.value, parameters);
            isSuccessful = true;

            // No existing row was updated, so insert one
            if(rows != 1L) {
                ValueDictionary newValues = new ValueDictionary();
                newValues.putString("key", "templates_last_scanned_version");
                newValues.putLong(versionValue, "value");
                Database insertConnection = db.database;
                if ((insertConnection == null ? -1L : insertConnection.Insert("__7_metadata__", newValues)) == -1L) {
                    isSuccessful = false;
                }
            }

            db.endTransaction();
        } else {
            isSuccessful = false;
        }

        // Only version 4, the version getVisibleTemplates checks, ends the rescan requirement.
        if (isSuccessful && version == 4) {
            this.needsRescan = false;
        }

        return isSuccessful;
    }

    /**
     * Prepares pendingButton for an assignment and makes it the current assignment. It returns
     * true only when a button was built, which requires an anchor or both verse locations.
     * pendingButton is cleared first, so a false return leaves no button.
     */
    public final boolean showButtonForAssignment(Assignment entry) {
        if (entry != null) {
            DailyReadingItem buttonInfo = null;
            DailyReadingManager.pendingButton = null;

            DailyReadingAssignment assignment = (DailyReadingAssignment)entry;
            // A negative cachedAssignmentId means assignment_order has not been read yet, so it is
            // read once from the template database and kept.
            if (assignment.cachedAssignmentId < 0L) {
                TemplateDatabase database = assignment.database;
                long rowId = assignment.assignmentId;
                assignment.cachedAssignmentId = database.connection.GetInt64ForColumn(rowId, "template_assignments", "assignment_order");
            }
            // assignment_order is used as a zero-based index into the day's assignment list, so
            // order 0 selects the first assignment.
            int readingNumber = (int) assignment.cachedAssignmentId;
            ReadingDay day = assignment.getTemplateDay();

            ReadingPlan2 plan = ReadingPlan2.find(this.currentTemplateId, this);
            int progress = plan != null
                    ? plan.getCompletedCount()
                    : 0;

            long readingIndex = readingNumber;
            Assignment progressEntry = null;
            ItemList items = day.loadAssignments();
            // An index past the end of the list leaves progressEntry null, so neither locations
            // nor an anchor are found.
            if (items != null && readingIndex < items.items.size()) {
                progressEntry = (Assignment) items.itemAt(readingIndex);
            }

            AssignmentLocationResolver progressLocationHandle = null;
            if (progressEntry != null)
                progressLocationHandle = ((DailyReadingAssignment) progressEntry).getStartLocationHandle();
            otVerseLocation progressVerseLocation = OTBaseObject.asType(progressLocationHandle == null
                    ? null
                    : progressLocationHandle.GetLocation(), otVerseLocation.class);
            otVerseLocation progressEndVerseLocation = OTBaseObject.asType(progressLocationHandle == null
                    ? null
                    : ((DailyReadingAssignment) progressEntry).getEndLocation(), otVerseLocation.class);

            TextString anchor;
            if (progressLocationHandle == null) {
                anchor = null;
            } else {
                // The anchor is read from the template database on first use
                if (progressLocationHandle.anchor == null) {
                    TemplateDatabase database = progressLocationHandle.database;
                    if (database.isOpen) {
                        progressLocationHandle.anchor = database.getTextForColumn(progressLocationHandle.rowId, "anchor", "assignment_locations");
                    }
                }
                anchor = progressLocationHandle.anchor;
            }
            if(anchor != null) {
                String str = anchor.value;
                // Only the fragment is kept: "page.html#v3" gives "#v3". An anchor without '#' is
                // dropped.
                int idx = str.lastIndexOf('#');
                if (idx >= 0) {
                    anchor = anchor.substring( idx, str.length());
                } else {
                    anchor = null;
                }
            }

            // A verse range takes priority over an anchor when both exist.
            if(anchor != null || (progressVerseLocation != null && progressEndVerseLocation != null)) {
                buttonInfo = new DailyReadingItem(1);
                buttonInfo.listener = null;
                buttonInfo.lock = day;
                buttonInfo.currentIndex = progress;
                buttonInfo.nextReadingRequested = false;
                buttonInfo.entryCount = readingNumber;
                ItemList itemsList = day.loadAssignments();
                // The next assignment in the day is attached unless this is the last one; for
                // example, with 3 assignments, reading numbers 0 and 1 have a next assignment and
                // 2 does not.
                if(readingNumber < itemsList.items.size() - 1) {
                    buttonInfo.progress = (Assignment) itemsList.itemAt(readingNumber + 1);
                } else {
                    buttonInfo.progress = null;
                }

                // The button registers itself to receive DAILY_READING_BUTTON_PRESSED.
                otNotificationCenter.Instance().Register(buttonInfo,
                        "DAILY_READING_BUTTON_PRESSED");
                if (progressVerseLocation != null && progressEndVerseLocation != null) {
                    buttonInfo.startLocation = progressVerseLocation;
                    buttonInfo.endLocation = progressEndVerseLocation;
                } else if (anchor != null) {
                    buttonInfo.anchor = anchor.value;
                }
            }

            DailyReadingManager.pendingButton = buttonInfo;

            if(buttonInfo != null ) {
                this.setCurrentAssignment(entry);
                DailyReadingItem pendingButton1 = DailyReadingManager.pendingButton;
                // The manager becomes the button's listener only after the button is published.
                if( pendingButton1.listener != this ) {
                    pendingButton1.listener = this;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Brings one plan up to its template's current revision through syncTemplateAssignments (which
     * upgrades every unfinished plan whose stored revision differs). True when the plan's stored
     * revision now matches the template's.
     */
    public static boolean upgradePlan(ReadingPlan2 plan) {
        getInstance().syncTemplateAssignments();
        // The plan is found again by id to read the revision that syncTemplateAssignments saved.
        ReadingPlan2 reloaded = ReadingPlan2.findById(plan.GetObjectId());
        VerseRecordMarker template = reloaded != null ? reloaded.getTemplate() : null;
        return template != null && ((ReadingTemplate) template).getRevisionNumber() == reloaded.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_TEMPLATE_REVISION_NUMBER);
    }

    /** The default plan's id, kept in meta data row 101; 0 when none is set. */
    public final long getDefaultPlanId() {
        AppDataRecord metaData = findMetaDataById(101L);
        return metaData == null ? 0L : metaData.getInt64AtColumnNamed("meta_data_value");
    }

    /** Stores the default plan's id in meta data row 101 (0 clears it). */
    public final void setDefaultPlanId(long planId) {
        AppDataRecord metaData = findMetaDataById(101L);
        if (metaData == null) {
            metaData = findOrCreateMetaData(101L, "default_plan");
        }
        metaData.putInt64AtColumnNamed("meta_data_value", planId);
        metaData.Save();
    }

    /**
     * The Bibles offered for a template, in display order: the recently opened Bible, the
     * template's recommended products that pass the filter, then every library document that
     * passes it. The filter follows the template's anchor assignments and book ranges; each
     * product is listed once.
     */
    public static java.util.List<SpineGroup> getProductGroups(ReadingTemplateEntry template) {
        java.util.ArrayList<SpineGroup> groups = new java.util.ArrayList<>();
        if (template == null) {
            return groups;
        }
        core.otBook.library.otLibrary lib = core.otBook.library.otLibrary.getInstance();
        // The filter also gets the template's anchor flag and whether it has assignments in books
        // 1–39 and 40–66.
        ObjectFilter filter = new ObjectFilter(new JsonSet(), template.hasAnchorAssignments(), lib,
                template.hasAssignmentsInBookRange(1, 39), template.hasAssignmentsInBookRange(40, 66));
        // The recent and all-documents groups have empty titles; only the recommended group has a
        // heading.
        SpineGroup recent = new SpineGroup("");
        recent.add(new RecentBibleItem());
        groups.add(recent);
        SpineGroup recommended = new SpineGroup(LocalizerHolder.localizer.getStringResource("plan_recommended"));
        java.util.Iterator productIds = template.getBibleProductIds().iterator();
        while (productIds.hasNext()) {
            DocumentProduct doc = lib.getDocument((Long) productIds.next());
            if ((Boolean) filter.invoke(doc)) {
                recommended.add(new DocumentPageAdapter(doc));
            }
        }
        groups.add(recommended);
        SpineGroup all = new SpineGroup("");
        for (Object document : lib.filterDocuments(0, filter).items) {
            all.add(new DocumentPageAdapter((DocumentProduct) document));
        }
        groups.add(all);
        return groups;
    }

    /** The first unfinished recent plan that reads this template, or null when there is none. */
    public final ReadingPlan2 findPlanByTemplateId(long templateId) {
        JsonArray plans = getRecentReadingPlans();
        if (plans == null) {
            return null;
        }
        for (Object item : plans.items) {
            ReadingPlan2 plan = (ReadingPlan2) item;
            if (plan != null && !plan.isCompleted() && plan.getInt64AtColumnNamed(ReadingPlan2.INT_COLUMN_READING_TEMPLATE_ID) == templateId) {
                return plan;
            }
        }
        return null;
    }

    /** True until the plan list has once opened the default plan in this run of the app. */
    private boolean openDefaultPlanPending = true;

    /** True when a default plan is set and that plan still exists. */
    public final boolean hasDefaultPlan() {
        long planId = getDefaultPlanId();
        return planId != 0L && ReadingPlan2.findById(planId) != null;
    }

    public final boolean isOpenDefaultPlanPending() {
        return openDefaultPlanPending;
    }

    /** false once the default plan has been opened, so the plan list does not open it again. */
    public final void setOpenDefaultPlanPending(boolean pending) {
        openDefaultPlanPending = pending;
    }

    /** Attaches the template file (a template database's name) to the reading data as "templateDB". */
    public final boolean attachTemplateDatabase(TextString templateName) {
        return templateName != null && GetManagedDataContext().tableAccess.database.attachDatabase(templateName.value, "templateDB");
    }

    /** Detaches the template file attached as "templateDB". */
    public final boolean detachTemplateDatabase() {
        return GetManagedDataContext().tableAccess.database.detachDatabase("templateDB");
    }

    /**
     * Brings a saved reminder row's alarms in line with it: each week day (flags Sunday 1 through
     * Saturday 64) gets its alarm cancelled and, when the row's day mask holds it, scheduled again
     * at the row's time.
     */
    public final void updateReminder(ReadingPlanReminder reminder) {
        android.content.Context context = quabevio.melvovio.QuabeVioApplication.getInstance();
        long planId = reminder.getInt64AtColumnNamed(GetMappingTableStringsForTables(ReadingPlan2.TableName(), ReadingPlanReminder.TableName()).sortColumnName);
        int reminderId = (int) reminder.GetObjectId();
        long days = reminder.getInt64AtColumnNamed("day");
        int hour = (int) reminder.getInt64AtColumnNamed("hour");
        int minute = (int) reminder.getInt64AtColumnNamed("minute");
        // Steps through the seven day flags 1, 2, 4, 8, 16, 32 and 64. Every day is cancelled
        // first, so a day removed from the mask loses its alarm.
        for (int day = 1; day <= 64; day <<= 1) {
            quabevio.melvovio.fragments.nrp.util.NrpUtil.INSTANCE.cancelAlarm(day, planId, context, reminderId);
            // Example: a mask of 33 schedules days 1 and 32, and only those two alarms remain.
            if ((days & day) == day) {
                quabevio.melvovio.fragments.nrp.util.NrpUtil.INSTANCE.scheduleAlarm(day, hour, minute, context, planId, reminderId);
            }
        }
    }
}
