/*
 * Row object for reading plan assignments, managed through the daily reading manager's data
 * context. The table model is built once, on first use, into a static field and is reused by
 * TableName and GetTableName. findExisting returns an object only when the id already exists in
 * that table, and null otherwise.
 */
package unnamed;

public final class ReadingPlanAssignment
extends ManagedObject {
    public static TableModel tableModel;

    public ReadingPlanAssignment(long l, DailyReadingManager dailyReadingManager) {
        super(l, ReadingPlanAssignment.TableName(), dailyReadingManager.GetManagedDataContext());
    }

    public static ReadingPlanAssignment load(long l) {
        return findExisting(l);
    }

    public static ReadingPlanAssignment findExisting(long l) {
        DailyReadingManager dailyReadingManager = DailyReadingManager.getInstance();
        if (dailyReadingManager.GetManagedDataContext().objectExists(l, ReadingPlanAssignment.TableName(), false)) {
            return new ReadingPlanAssignment(l, dailyReadingManager);
        }
        return null;
    }

    public static TextString TableName() {
        return ReadingPlanAssignment.TableModel().GetTableName();
    }

    public static TableModel TableModel() {
        if (tableModel == null) {
            tableModel = new TableModel("reading_plan_assignments", true);
            SqlColumnDefinition readingTime = new SqlColumnDefinition();
            readingTime.columnName = "reading_time";
            // All three columns use dataType 2, allow null and do not auto-increment. The first
            // two default to 0; the third sets no default.
            readingTime.dataType = 2;
            readingTime.notNull = false;
            readingTime.SetLongValue(0L);
            readingTime.autoIncrement = false;
            // adds the column to the model and hands back a fresh definition
            SqlColumnDefinition dateCompleted = ComposeHelpers.attachValue(tableModel, readingTime);
            dateCompleted.columnName = "date_completed";
            dateCompleted.dataType = 2;
            dateCompleted.notNull = false;
            dateCompleted.SetLongValue(0L);
            dateCompleted.autoIncrement = false;
            SqlColumnDefinition templateAssignmentId = ComposeHelpers.attachValue(tableModel, dateCompleted);
            templateAssignmentId.columnName = "zz_template_assignment_id";
            templateAssignmentId.dataType = 2;
            templateAssignmentId.notNull = false;
            templateAssignmentId.autoIncrement = false;
            // The last definition is added with addColumn directly, since no further fresh
            // definition is needed after it.
            tableModel.addColumn(templateAssignmentId);
        }
        return tableModel;
    }

    @Override
    public final TextString GetTableName() {
        // Reads the static field directly, so TableModel() must have run first. The constructor's
        // call to TableName() ensures this for every instance.
        return tableModel.GetTableName();
    }
}
