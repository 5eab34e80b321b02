package unnamed;

import core.otBook.dailyReading.templateParser.otReadingTemplateParserException;
import core.otBook.location.otVerseLocation;
import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;

public class ReadingTemplateParser extends ReadingTemplateParser2 {
    /**
     * Null until onTemplateInfoEnd opens the template database; every other hook writes through
     * it.
     */
    public TemplateDatabase db = null;
    /**
     * Checked only after the wait in onTemplateInfoEnd returns; a null value then fails the parse
     * with "No web data".
     */
    public DailyReadingTemplates webData = null;

    /**
     * Counts template_sessions rows. Only when at least one exists does it read each template
     * day's id, day_of_month and month, and hand the rows to a TaskHandler bound to this parser.
     */
    @Override
    public final void onParsingComplete() {
        {
            long numSessions = 0;
            {
                String sql = String.format(
                        "SELECT COUNT(*) FROM %1$s",
                        "template_sessions");
                // The row handler is given c, and c.value is read back as the session count after
                // the query; starting at 0 means no rows count as no sessions.
                TimestampId c = new TimestampId(0L);
                db.Query(sql, new DatabaseRowHandler(c, 7));
                numSessions = c.value;
            }
            if (numSessions > 0L) {
                String sql = String.format(
                        "SELECT %1$s, %2$s, %3$s FROM %4$s ORDER BY %2$s, %3$s, %5$s",
                        "id",
                        "day_of_month",
                        "month",
                        "template_days",
                        "day_number");
                db.Query(sql, new TaskHandler(this, 0));
            }
        }
    }

    /**
     * Runs the base parse, then checks every assignment of every day. Both end points must be
     * present, and when both are verse locations the start must not come after the end; for
     * example, a start of 2:5 with an end of 2:3 fails.
     */
    @Override
    public final void parse(DatabaseFile f) {
        try {
            super.parse(f);
            ArrayList days = template.getDays().items;
            int dayCount = days.size();
            for (int i = 0; i < dayCount; i++) {
                TemplateDay day = (TemplateDay) days.get(i);
                ArrayList dayAssignments = day.loadAssignments().items;
                int assignmentCount = dayAssignments.size();
                for (int j = 0; j < assignmentCount; j++) {
                    DailyReadingAssignment assn = (DailyReadingAssignment) dayAssignments.get(j);
                    BookLocation blocStart = assn.getStartLocationHandle().GetLocation();
                    BookLocation blocEnd = assn.getEndLocation();
                    // A missing end point throws at once, so later days and assignments are not
                    // checked.
                    if (blocStart == null || blocEnd == null) {
                        throw new otReadingTemplateParserException(String.format(
                                "Missing begin or end location for day %1$d",
                                day.getDayNumber()));
                    } else {
                        otVerseLocation begin = blocStart.getVerseLocation2();
                        otVerseLocation end = blocEnd.getVerseLocation2();
                        // Order is compared only when both ends resolve to verse locations; any
                        // other pair passes.
                        if (begin != null && end != null && begin.compareLocation(end) > 0) {
                            throw new otReadingTemplateParserException(String.format(
                                    "Start verse > end verse for day %1$d",
                                    day.getDayNumber()));
                        }
                    }
                }
            }
        } catch (otReadingTemplateParserException e) {
            // An invalid template leaves its database file behind, so remove it
            DatabaseFile delete = null;
            // Any otReadingTemplateParserException from the base parse or the checks above lands
            // here and is not rethrown, so parse returns normally after the cleanup.
            if (this.db != null) {
                TextString db_fn = db.getFileName();
                if (db_fn != null) {
                    // The file is found by looking up db's file name among application data items,
                    // and is deleted only when that lookup yields a DatabaseFile.
                    delete = OTBaseObject.asType(
                            AppServices.getApplicationData().GetItemFromPath(
                                    db_fn.value), DatabaseFile.class);
                    if (delete != null) {
                        delete.delete();
                    }
                }
            }
        }
    }

    /**
     * Inserts one template_sessions row holding just the name; onParsingComplete later counts
     * these rows.
     */
    @Override
    public final void addSession(TextString name) {
        {
            ValueDictionary vals = new ValueDictionary();
            vals.putStringValue("session_name", name);
            db.insert(vals, "template_sessions");
        }
    }

    /**
     * Stores the assignment under the caller's id with start and end location ids and order; the
     * title column is written only when a description is given. An insert result of 0 or less
     * throws, naming the inherited dayNumber.
     */
    @Override
    public final DailyReadingAssignment createAssignment(long assignmentId,
                                                         long beginId,
                                                         long endId,
                                                         int order,
                                                         String description) {
        ValueDictionary vals = ComposeHelpers.createNamedValue(assignmentId, "id");
        vals.putLong(beginId, "start_location_id");
        vals.putLong(endId, "end_location_id");
        vals.putLong(order, "assignment_order");
        if (description != null) {
            vals.putString("title", description);
        }
        TemplateDatabase database = db;
        DailyReadingAssignment result;
        if (database.insert(vals, "template_assignments") > 0L) {
            result = new DailyReadingAssignment(vals.getRowId(), database);
        } else {
            result = null;
        }
        if (result == null) {
            throw new otException(
                    String.format("Failed to create a reading template assigmment for day number %1$d", dayNumber));
        }
        return result;
    }

    /**
     * Closes the current day and requires at least one collected assignment. The day id comes from
     * HashUtil.hashLong, folded over each assignment id in list order and seeded with 0, not from
     * a database sequence.
     */
    @Override
    public final void endDay() {
        long dayId = 0;
        ItemList days = assignments;
        if (days.items
                .size() == 0) {
            throw new
                    otReadingTemplateParserException(
                    "Reading Template Day Assignment Tag Not Found");
        } else {
            for (int i = 0; i < days.items
                    .size(); i++) {
                DailyReadingAssignment rdr = (DailyReadingAssignment) days.get(i);
                dayId = HashUtil.hashLong(rdr.assignmentId, dayId);
            }
            ValueDictionary vals = ComposeHelpers.createNamedValue(dayId, "id");
            vals.putOTString("description", dayDescription);
            vals.putLong(dayNumber, "day_number");
            vals.putLong(templateId, "reading_template_id");
            // Calendar columns are written only when both month and day are positive, and year
            // only then and only if positive. For example, month 3 with day 0 stores none of them.
            if (!(month <= 0 || day <= 0)) {
                vals.putLong(day, "day_of_month");
                vals.putLong(month, "month");
                if (year > 0) {
                    vals.putLong(year, "year");
                }
            }
            TemplateDatabase database = db;
            TemplateDay dayAdded = database.insert(vals, "template_days") > 0L
                    ? new TemplateDay(vals.getRowId(), database)
                    : null;
            if (dayAdded == null) {
                throw new otException(
                        TextString.format(
                                "Failed to create a reading template day number %1$d",
                                dayNumber));
            } else {
                for (int i = 0; i < days.items
                        .size(); i++) {
                    DailyReadingAssignment rdr = (DailyReadingAssignment) days.get(i);
                    // Links each assignment to the new day both in memory and in its
                    // template_day_id column. A day id of 0 or less leaves every assignment
                    // unlinked.
                    if (dayId > 0) {
                        rdr.templateDayId = dayId;
                        SqliteDataContext context = rdr.database.context;
                        if (context != null) {
                            context.PutInt64InColumn(rdr.assignmentId, "template_assignments", "template_day_id", dayId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps an existing assignment_locations row by id, or gives null when no such row exists.
     */
    @Override
    public final AssignmentLocationResolver findLocation(long id) {
        if (db.rowExists(id, "assignment_locations")) {
            return new AssignmentLocationResolver(id, db);
        }
        return null;
    }

    /**
     * The location's key becomes the row id. Verse locations are stored as book, chapter and
     * verse, and any other location as product id and anchor. Returns null when the insert reports
     * no row.
     */
    @Override
    public final AssignmentLocationResolver createLocation(BookLocation bloc) {
        TemplateDatabase database = db;
        ValueDictionary vals = new ValueDictionary();
        vals.putLong(bloc.getKey(), "id");
        otVerseLocation verse = OTBaseObject.asType(bloc, otVerseLocation.class);
        if (verse != null) {
            vals.putLong(verse.book, "book");
            vals.putLong(verse.chapter, "chapter");
            vals.putLong(verse.verse, "verse");
        } else {
            vals.putLong(bloc.productId, "product_id");
            vals.putOTString("anchor", bloc.anchor);
        }
        if (database.insert(vals, "assignment_locations") > 0L) {
            return new AssignmentLocationResolver(vals.getRowId(), database);
        }
        return null;
    }

    /**
     * Assigns db, which is assigned nowhere else in this class, so it must finish before the other
     * hooks write. Each failure here throws otReadingTemplateParserException.
     */
    @Override
    public final void onTemplateInfoEnd() {
        TemplateDatabase opened = null;
        {
            otLogger.Instance().LogInfo("Fetching web template data...");
            {
                // await blocks this thread until the event handed to the callback dispatcher is
                // set; webData is examined only after that.
                ManualResetEvent done = new ManualResetEvent(false);
                DailyReadingTemplates.fetchTemplateDetails(
                        0,
                        templateId,
                        new CallbackDispatcher2(this, done, 17));
                done.await();
            }
            if (webData == null) {
                otLogger.Instance().LogError(
                        String.format("Unable to load web template data for template ID %d", templateId));
                throw new otReadingTemplateParserException("No web data");
            }
            {
                // Each of the five fields below follows one rule. A non-empty web value replaces
                // the XML value and is logged when equalsString reports a difference. An empty or
                // missing web value keeps the XML value.
                String val = webData.getStringValue("title");
                if (val == null || val.length() == 0) {
                    otLogger.Instance().LogInfo("No title found in web template data");
                } else {
                    if (title != null && !title.equalsString(val, true)) {
                        otLogger.Instance().LogInfo(
                                String.format(
                                        "Overriding XML title '%1$s' with web title '%2$s'",
                                        title.value,
                                        val));
                    }
                    title = null;
                    title = new TextString(val);
                }
            }
            {
                String val = webData.getStringValue("description");
                if (val == null || val.length() == 0) {
                    otLogger.Instance().LogInfo(
                            "No description found in web template data");
                } else {
                    if (description != null && !description.equalsString(val, true)) {
                        otLogger.Instance().LogInfo(
                                String.format(
                                        "Overriding XML description '%1$s' with web description '%2$s'",
                                        description.value,
                                        val));
                    }
                    description = null;
                    description = new TextString(val);
                }
            }
            {
                String val = webData.getStringValue("author");
                if (val == null || val.length() == 0) {
                    otLogger.Instance().LogInfo(
                            "No author found in web template data");
                } else {
                    if (author != null && !author.equalsString(val, true)) {
                        otLogger.Instance().LogInfo(
                                String.format(
                                        "Overriding XML author '%1$s' with web author '%2$s'",
                                        author.value,
                                        val));
                    }
                    author = null;
                    author = new TextString(val);
                }
            }
            {
                // The web "publisher" value fills the source field, which later goes into the
                // source column.
                String val = webData.getStringValue("publisher");
                if (val == null || val.length() == 0) {
                    otLogger.Instance().LogInfo(
                            "No publisher found in web template data");
                } else {
                    if (source != null && !source.equalsString(val, true)) {
                        otLogger.Instance().LogInfo(
                                String.format(
                                        "Overriding XML publisher '%1$s' with web publisher '%2$s'",
                                        source.value,
                                        val));
                    }
                    source = null;
                    source = new TextString(val);
                }
            }
            {
                String val = webData.getStringValue("copyright");
                if (val == null || val.length() == 0) {
                    otLogger.Instance().LogInfo(
                            "No copyright found in web template data");
                } else {
                    if (copyright != null && !copyright.equalsString(val, true)) {
                        otLogger.Instance().LogInfo(
                                String.format(
                                        "Overriding XML copyright '%1$s' with web copyright '%2$s'",
                                        copyright.value,
                                        val));
                    }
                    copyright = null;
                    copyright = new TextString(val);
                }
            }
            {
                // The cast requires the reading plans folder to be a FileDirectory. A template id
                // of 42 gives the file readingtemplate_42.sqlite.
                Directory storage = AppServices.getReadingPlansFolder();
                TemplateDatabase database = new TemplateDatabase();
                String fileName = TextString.format("readingtemplate_%1$d.sqlite", templateId).value;
                DatabaseFile file = ((FileDirectory) storage).openFile(2, fileName);
                if (file != null && database.open(file, 2)) {
                    DatabaseSession handle = database.context.GetDatabaseHandle();
                    try {
                        handle.Execute("PRAGMA encoding='UTF-16le'");
                        handle.Execute("PRAGMA journal_mode=DELETE");
                        database.createTemplatesTable();
                        database.createBiblesTable();
                        database.createDaysTable();
                        database.createAssignmentsTable();
                        database.createLocationsTable();
                        database.createSessionsTable();
                    } finally {
                        if (handle != null) {
                            handle.Dispose();
                        }
                    }
                    opened = database;
                }
            }
            // A missing file or a failed open leaves opened null, which fails here.
            db = opened;
            if (db == null) {
                throw new otReadingTemplateParserException(
                        "There was an error creating a new managed reading template");
            }
            {
                // The row is built from the header fields after the web overrides above have been
                // applied.
                ValueDictionary vals = new ValueDictionary();
                vals.putLong(templateId, "id");
                vals.putOTString("title", title);
                vals.putOTString("title_abbr", abbrTitle);
                vals.putLong(categoryId, "category_id");
                vals.putOTString("author", author);
                vals.putOTString("source", source);
                vals.putOTString("source_contact", sourceContact);
                vals.putOTString("copyright", copyright);
                vals.putLong(created, "creation_date");
                vals.putLong(modified, "modified_date");
                vals.putLong(revision, "revision_number");
                vals.putOTString("template_type", type);
                vals.putLong(difficulty, "difficulty");
                vals.putOTString("description", description);
                vals.putLong(productId, "product_id");
                TemplateDatabase database = db;
                database.insert(vals, "reading_templates");
                // template wraps the inserted row id. The insert result itself is not checked;
                // only a null template afterwards fails.
                template = new ReadingTemplateEntry(vals.getRowId(), database);
                // One template_bibles row per preferred Bible product id, each tied to templateId.
                ArrayList coll = preferredBible.items;
                for (int i = 0; i < coll.size(); i++) {
                    long product_id = (Long) coll.get(i);
                    vals = ComposeHelpers.createNamedValue(
                            product_id,
                            "product_id");
                    vals.putLong(templateId, "template_id");
                    db.insert(vals, "template_bibles");
                }
            }
            if (template == null) {
                throw new otReadingTemplateParserException(
                        "There was an error creating a new managed reading template");
            }
        }
    }
}
