/*
 * Represents one reading-plan template assignment row, read lazily from template_assignments, and
 * links it to per-plan progress rows. Start, end and template-day ids are cached on first read
 * with -1 meaning not loaded, so a stored negative id is read again on every call. Per-plan rows
 * are keyed by a hash of the assignment id and the plan id, so findPlanAssignment,
 * isAssignmentCompleted and findOrCreateAssignment all address the same row. Completion is a
 * positive date_completed timestamp, and both marking methods save the row and post
 * DailyReadingAssignmentStatusChanged.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.device.otDevice;

public final class DailyReadingAssignment extends OTBaseObject implements Assignment {
    public final TemplateDatabase database;
    public final long assignmentId;
    public long cachedStartLocationId;
    public long cachedEndLocationId;
    public long templateDayId;
    public TextString titleOverride;
    public long cachedAssignmentId;

    public DailyReadingAssignment(long assignmentId, TemplateDatabase database) {
        this.database = database;
        this.assignmentId = assignmentId;
        this.cachedStartLocationId = -1L;
        this.cachedEndLocationId = -1L;
        this.templateDayId = -1L;
        this.cachedAssignmentId = -1L;
        this.titleOverride = null;
    }

    /**
     * Builds the display title. A non-empty stored title wins; otherwise, when both ends are verse
     * locations, the start-to-end range is formatted with fullTitle passed through. Anything else
     * gives an empty string.
     */
    public final String getTitleText(boolean fullTitle) {
        AssignmentLocationResolver startHandle = getStartLocationHandle();
        BookLocation startLoc = startHandle.GetLocation();
        BookLocation endLoc = getEndLocation();

        // The stored title is fetched only when none is cached and the database supports titles. A
        // null result stays uncached, so the lookup runs again on the next call.
        if (titleOverride == null) {
            TemplateDatabase db = this.database;
            if (db.supportsTitles) {
                this.titleOverride = db.getStringForColumn(this.assignmentId, "title", "template_assignments");
            }
        }

        TextString title;

        // An empty stored title falls through to the verse range, just as a null one does.
        if (titleOverride != null && titleOverride.value.length() > 0) {
            title = titleOverride;
        } else if (startLoc instanceof otVerseLocation && endLoc instanceof otVerseLocation) {
            otLocationRange range = new otLocationRange(startLoc, endLoc);
            title = range.formatTitle(fullTitle);
        } else {
            title = null;
        }

        if (title == null) {
            return "";
        }
        return title.value;
    }

    /**
     * Reads end_location_id once, then wraps the cached id in a new resolver on each call.
     */
    public final AssignmentLocationResolver getEndLocationHandle() {
        if (this.cachedEndLocationId < 0L) {
            long verseId = this.database.connection.GetInt64ForColumn(this.assignmentId, "template_assignments", "end_location_id");
            this.cachedEndLocationId = verseId;
        }

        return new AssignmentLocationResolver(this.cachedEndLocationId, this.database);
    }

    public final AssignmentLocationResolver getStartLocationHandle() {
        if (this.cachedStartLocationId < 0L) {
            long verseId = this.database.connection.GetInt64ForColumn(this.assignmentId, "template_assignments", "start_location_id");
            this.cachedStartLocationId = verseId;
        }

        return new AssignmentLocationResolver(this.cachedStartLocationId, this.database);
    }

    /**
     * Returns the plan's existing row for this assignment, or inserts one linked to the plan and
     * its plan day. Returns null when the plan, the template day or its plan day is missing, when
     * there is no managed data context, or when the insert fails.
     */
    public final ReadingPlanAssignment findOrCreateAssignment(long planId) {
        DailyReadingManager.getInstance();
        long assignmentId = this.assignmentId;
        ReadingPlanAssignment existing = ReadingPlanAssignment.findExisting(HashUtil.hashLong(assignmentId, planId));

        if (existing == null) {
            ManagedObject plan = ReadingPlan2.findById(planId);
            TemplateDay templateDay = this.getTemplateDay();
            ManagedObject planDay = templateDay != null ? templateDay.findCompletion(planId) : null;

            if (planDay != null && plan != null) {
                DailyReadingManager manager = DailyReadingManager.getInstance();
                DataContext ctx = manager.GetManagedDataContext();

                if (ctx != null) {
                    ValueDictionary values = new ValueDictionary();
                    // The new row's id hashes this assignment id with the plan object's id. Its
                    // plan and plan-day columns are named by the data model's mapping-table
                    // lookups.
                    long newHash = HashUtil.hashLong(assignmentId, plan.GetObjectId());

                    SortableColumn planCol = manager.GetMappingTableStringsForTables(ReadingPlanAssignment.TableName(), ReadingPlan2.TableName());
                    SortableColumn planDayCol = manager.GetMappingTableStringsForTables(ReadingPlanAssignment.TableName(), ReadingPlanDay2.TableName());

                    values.putLong(assignmentId, "zz_template_assignment_id");
                    values.putLong(plan.GetObjectId(), planCol.sortColumnName);
                    values.putLong(planDay.GetObjectId(), planDayCol.sortColumnName);

                    if (ctx.insertRow(newHash, values, ReadingPlanAssignment.TableName())) {
                        return new ReadingPlanAssignment(newHash, manager);
                    }
                }
            }

            return null;
        }

        return existing;
    }

    /** Records this assignment as read (markAssignmentCompleted) or unread (markIncomplete) in plan. */
    public final void saveProgress(ReadingPlan2 plan, boolean completed) {
        if (completed) {
            markAssignmentCompleted(plan, true);
        } else if (plan != null) {
            markIncomplete(plan.GetObjectId());
        }
    }

    public final BookLocation getEndLocation() {
        return getEndLocationHandle().GetLocation();
    }

    /**
     * Loads template_day_id once, then checks that a template day row with that id exists. The
     * holder starts at 0, so a missing row leaves rowId at 0 and the method returns null.
     */
    public final TemplateDay getTemplateDay() {
        String table = TemplateDay.TableName().value;

        if (this.templateDayId < 0L) {
            this.templateDayId = this.database.connection.GetInt64ForColumn(this.assignmentId, "template_assignments", "template_day_id");
        }

        String query = String.format("SELECT id FROM %1$s WHERE %2$s = %3$d", table, "id", Long.valueOf(this.templateDayId));
        TimestampId rowIdHolder = new TimestampId(0L);
        this.database.Query(query, new DatabaseRowHandler(rowIdHolder, 6));
        long rowId = rowIdHolder.value;

        if (rowId > 0L) {
            return new TemplateDay(rowId, this.database);
        }
        return null;
    }

    /** This assignment's row for plan planId (its id is the hash of both ids); null when the plan has none. */
    public final ReadingPlanAssignment findPlanAssignment(long planId) {
        return ReadingPlanAssignment.load(HashUtil.hashLong(this.assignmentId, planId));
    }

    /**
     * True only when the row keyed by the assignment and plan hash has date_completed above 0. A
     * plan with no such row reads as not completed.
     */
    public final boolean isAssignmentCompleted(long planId) {
        long hashedId = HashUtil.hashLong(this.assignmentId, planId);

        String query = String.format("SELECT id FROM %1$s WHERE id = ? AND %2$s > 0", ReadingPlanAssignment.TableName().value, "date_completed");

        QueryBuilder dataQuery = new QueryBuilder(ReadingPlanAssignment.TableName());
        dataQuery.setFilterString(query, ValueArray.fromLong(hashedId));

        return DailyReadingManager.getInstance().GetManagedDataContext().query(dataQuery, false).items.size() > 0;
    }

    /**
     * Stamps completion on the plan's row, creating the row if needed. Returns early when there is
     * no plan, no template day or no row.
     */
    public final void markAssignmentCompleted(ReadingPlan2 plan, boolean isCompleted) {
        if (plan == null) {
            return;
        }

        TemplateDay day = this.getTemplateDay();
        if (day == null) {
            return;
        }

        ReadingPlanDay2 planDay = day.findCompletion(plan.GetObjectId());

        ReadingPlanAssignment assignment = findOrCreateAssignment(plan.GetObjectId());
        if (assignment == null) {
            return;
        }

        // Keeps the first completion time: the timestamp is written only while date_completed is 0
        // or below, so marking twice does not move it.
        if (assignment.getInt64AtColumnNamed("date_completed") <= 0L) {
            assignment.putInt64AtColumnNamed("date_completed", otDevice.CurrentDevice().GetTimeStamp());
        }

        SortableColumn planDayCol = DailyReadingManager.DataModel().GetMappingTableStringsForTables(ReadingPlanAssignment.TableName(), ReadingPlanDay2.TableName());

        // Links the row to its plan day only while that link column is still 0.
        if (planDay != null && 0L == assignment.getInt64AtColumnNamed(planDayCol.sortColumnName)) {
            assignment.putInt64AtColumnNamed(planDayCol.sortColumnName, planDay.GetObjectId());
        }

        assignment.Save();

        // Day and plan completion are recomputed only when isCompleted is true. The row is saved
        // and the notification is posted either way.
        if (isCompleted) {
            if (planDay != null) {
                planDay.updateCompletion();
            }
            plan.updateCompletion();
        }

        otNotificationCenter.Instance().PostNotification(this, "DailyReadingAssignmentStatusChanged", assignment);
    }

    /**
     * Clears this assignment's completion for the plan (date_completed 0), then recomputes the
     * day and plan completion and posts the status change, as unchecking it in a list does.
     */
    public final void markIncomplete(long planId) {
        // Clearing also goes through findOrCreateAssignment, so a plan with no row gets one
        // inserted before it is cleared.
        ReadingPlanAssignment assignment = findOrCreateAssignment(planId);
        if (assignment == null) {
            return;
        }
        assignment.putInt64AtColumnNamed("date_completed", 0L);
        assignment.Save();
        TemplateDay day = this.getTemplateDay();
        ReadingPlanDay2 planDay = day != null ? day.findCompletion(planId) : null;
        if (planDay != null) {
            planDay.updateCompletion();
        }
        ReadingPlan2 plan = ReadingPlan2.findById(planId);
        if (plan != null) {
            plan.updateCompletion();
        }
        otNotificationCenter.Instance().PostNotification(this, "DailyReadingAssignmentStatusChanged", assignment);
    }
}
