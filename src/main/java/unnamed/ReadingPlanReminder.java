/*
 * Managed row in the reading_plan_reminders table, tied to a reading plan through the daily
 * reading manager's data context. findOrCreateReminder looks up a reminder by plan and session id
 * and falls back to createReminder, which inserts, links and saves a new row. The schema is built
 * once into a static TableModel that TableName and GetTableName read.
 */
package unnamed;

public final class ReadingPlanReminder extends ManagedObject {

    public static TableModel tableModel;

    public ReadingPlanReminder(long row, DailyReadingManager dailyReadingManager) {
        // Calling TableName here builds the static tableModel, so GetTableName can read it once
        // any instance exists; a null manager passes a null data context.
        super(row, TableName(), dailyReadingManager == null ? null : dailyReadingManager.GetManagedDataContext());
    }

    public static ReadingPlanReminder createReminder(ReadingPlan2 readingPlan, long dayOfYear) {
        long row = DailyReadingManager.getInstance().GetManagedDataContext().insertRow(TableName(), null);
        ReadingPlanReminder reminder = new ReadingPlanReminder(row, DailyReadingManager.getInstance());
        // Links the new row to the plan before its defaults are written and saved.
        DailyReadingManager.getInstance().AssociateManagedDataObjects(reminder, readingPlan);
        // New reminders default to day 0 at 10:00, with dayOfYear stored as template_session_id.
        reminder.putInt64AtColumnNamed("day", 0L);
        reminder.putInt64AtColumnNamed("hour", 10L);
        reminder.putInt64AtColumnNamed("minute", 0L);
        reminder.putInt64AtColumnNamed("template_session_id", dayOfYear);
        reminder.Save();
        return reminder;
    }

    public static ReadingPlanReminder findOrCreateReminder(ReadingPlan2 readingPlan, long dayOfYear) {
        // The name the mapping returns for the plan table is used as the plan column in the WHERE
        // clause below.
        String planTable = DailyReadingManager.getInstance().GetMappingTableStringsForTables(ReadingPlan2.TableName(), TableName()).getSortColumnFor(ReadingPlan2.TableName());
        TextString table = planTable == null ? null : new TextString(planTable);
        // For example, plan id 7 and day 42 give WHERE the mapped column = 7 AND
        // template_session_id = 42, selecting the matching reminder's id.
        TextString query = TextString.format(
                "SELECT id FROM %1$s WHERE %2$s = %3$d AND %4$s = %5$d",
                TableName().value, table.value, readingPlan.GetObjectId(), "template_session_id", dayOfYear
        );

        SqliteRowCursor cursor = DailyReadingManager.getInstance().GetManagedDataContext().connection.executeQuery(query.value, null);
        long row = 0L;
        try {
            if (cursor != null && cursor.isReadable()) {
                row = cursor.readLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.Dispose();
            }
        }

        // A row of 0 means no readable match, so a new reminder is created instead.
        if (row > 0L) {
            return new ReadingPlanReminder(row, DailyReadingManager.getInstance());
        } else {
            return createReminder(readingPlan, dayOfYear);
        }
    }

    public static TableModel TableModel() {
        // Built lazily on first use and then cached in the static field.
        if (tableModel == null) {
            tableModel = new TableModel("reading_plan_reminders", false);

            // day
            SqlColumnDefinition dayCol = new SqlColumnDefinition();
            dayCol.columnName = "day";
            dayCol.dataType = 2;
            dayCol.notNull = false;
            dayCol.SetLongValue(0L);
            dayCol.autoIncrement = false;
            // attachValue receives the filled day column, and the definition it returns is reused
            // for hour; minute is obtained the same way.
            SqlColumnDefinition hourCol = ComposeHelpers.attachValue(tableModel, dayCol);

            // hour
            hourCol.columnName = "hour";
            hourCol.dataType = 2;
            hourCol.notNull = false;
            hourCol.SetLongValue(0L);
            hourCol.autoIncrement = false;
            SqlColumnDefinition minuteCol = ComposeHelpers.attachValue(tableModel, hourCol);

            // minute
            minuteCol.columnName = "minute";
            minuteCol.dataType = 2;
            minuteCol.notNull = false;
            minuteCol.SetLongValue(0L);
            minuteCol.autoIncrement = false;
            tableModel.addColumn(minuteCol);
            tableModel.setColumnOption(2);

            // template_session_id
            SqlColumnDefinition sessionCol = new SqlColumnDefinition();
            sessionCol.columnName = "template_session_id";
            sessionCol.dataType = 2;
            sessionCol.notNull = true;
            sessionCol.autoIncrement = false;
            sessionCol.SetLongValue(0L);
            tableModel.addColumn(sessionCol);
            tableModel.setColumnOption(1);
        }

        return tableModel;
    }

    public static TextString TableName() {
        return TableModel().GetTableName();
    }

    @Override
    public final TextString GetTableName() {
        return tableModel.GetTableName();
    }
}
