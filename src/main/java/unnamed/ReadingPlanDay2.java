/*
 * Managed record in the reading_plan_days table that ties a reading plan to one template day and
 * holds the day's completion date. Row ids are HashUtil.hashLong of a template day id and a plan
 * id, so create and findByPlanDayId derive the same id for the same pair. The table model is built
 * on the first TableModel() call and cached statically, and both TableName() and the instance
 * GetTableName() read it. updateCompletion compares the day's completed assignment rows with the
 * template day's assignments, then sets or clears date_completed before saving.
 */
package unnamed;

import core.otFoundation.device.otDevice;
import core.otFoundation.logging.otLogger;

public final class ReadingPlanDay2 extends ManagedObject {
    public ReadingDay templateDay;
    public static TableModel tableModel;

    public ReadingPlanDay2(long objectId, DailyReadingManager manager,  ReadingDay templateDay) {
        // Calling TableName() here builds the static table model if needed, which GetTableName()
        // later relies on.
        super(objectId, TableName(), manager.GetManagedDataContext());

        this.templateDay = templateDay;
    }

    /*static methods*/
    public static ReadingPlanDay2 find(long objectID, TemplateDay day) {
        // Takes the row id as given and returns null if no such row exists.
        DailyReadingManager manager = DailyReadingManager.getInstance();
        DataContext context = manager.GetManagedDataContext();

        // check if it exists
        if (context.objectExists(objectID, TableName() , false))
            return( new ReadingPlanDay2(objectID, manager,  day) );

        return null;
    }

    public static ReadingPlanDay2 findByPlanDayId(long planDayId, TemplateDay day) {
        // A plan day id of zero or less returns null without touching the database.
        if (planDayId > 0L) {
            DailyReadingManager manager = DailyReadingManager.getInstance();
            DataContext context = manager.GetManagedDataContext();

            // Same hash order as create: the template day id first, then the second id.
            long objectID = HashUtil.hashLong(day.dayId, planDayId);

            // check if it exists
            if (context.objectExists(objectID, TableName() , false))
                return( new ReadingPlanDay2(objectID, manager,  day) );
        }

        return null;
    }

    public static ReadingPlanDay2 create(ReadingPlan2 plan, TemplateDay day) {
        ReadingPlanDay2 newDay = null;

        // Creates a new ReadingPlanDay row.
        ValueDictionary vd = new ValueDictionary();
        long templateDayID = day.dayId;
        vd.putLong(templateDayID, "zz_template_day_id");

        DailyReadingManager manager = DailyReadingManager.getInstance();
        DataContext context = manager.GetManagedDataContext();

        // The row id is the hash of the template day ID and the reading plan ID.
        
        long planId = plan.GetObjectId();
        long objectID = HashUtil.hashLong(templateDayID, planId);
        
        // Insert and association run inside one transaction, which is ended on both success and
        // failure.
        context.beginTransaction();

        // If the insert fails, no association is made and null is returned.
        if (context.insertObject(objectID, vd, TableName())) {
            newDay = new ReadingPlanDay2(objectID, manager, day);

            manager.AssociateManagedDataObjects(newDay, plan);
        }

        context.endTransaction();

        return newDay;
    }

    public static TableModel TableModel()
    {
        // see if the static data table exists and create it if not
        if (ReadingPlanDay2.tableModel == null)
        {
            ReadingPlanDay2.tableModel = new TableModel("reading_plan_days", true);

            SqlColumnDefinition cd = new SqlColumnDefinition();
            cd.columnName = "date_completed";
            cd.dataType = 2;
            cd.notNull = false;
            cd.SetLongValue(0L);
            cd.autoIncrement = false;
            // The definition returned by attachValue is reconfigured below as the second column
            // and added through addColumn.
            cd = ComposeHelpers.attachValue(ReadingPlanDay2.tableModel, cd); 

            cd.columnName = "zz_template_day_id";
            cd.dataType = 2;
            cd.notNull = false;
            cd.autoIncrement = false;
            ReadingPlanDay2.tableModel.addColumn(cd);
        } 

        return ReadingPlanDay2.tableModel;
    }

    public static TextString TableName()
    {
        return ReadingPlanDay2.TableModel().GetTableName();
    }


    // Queries
    public final QueryResult2 fetchDayCompletions()
    {
        DailyReadingManager manager = DailyReadingManager.getInstance();
        SortableColumn map = manager.GetMappingTableStringsForTables(TableName(), ReadingPlanAssignment.TableName());
        WhereClauseBuilder builder = new WhereClauseBuilder();

        String columnName = map.sortColumnName;
        long objectId = GetObjectId();

        // Selects assignment rows whose mapping column equals this day's id and whose
        // date_completed is above 0, the value updateCompletion treats as not completed.
        builder.whereEquals(objectId, columnName);
        builder.whereOperator(0L, "date_completed", " > ");

        

        QueryBuilder query = new QueryBuilder(ReadingPlanAssignment.TableName());
        query.whereClause = builder;
        
        QueryResult2 response = manager.PerformFetchRequest(query);

        return response;
    }

    @Override
    public final TextString GetTableName()
    {
        // Reads the static model directly; constructing any instance has already built it.
        return ReadingPlanDay2.tableModel.GetTableName();
    }

    public final ReadingDay getTemplateDay()
    {
        // Resolution goes from the row's plan id to the plan, its template, the template database,
        // and finally the template_days row. If any step is missing the field stays null, so the
        // next call tries again.
        if (this.templateDay == null)
        {
            long planId = getInt64AtColumnNamed("reading_plan_id");

            ReadingPlan2 plan = ReadingPlan2.findById( planId);

            ReadingTemplate template = null;
            if (plan != null)
            {
                template = (ReadingTemplate) plan.getTemplate();
            }

            TemplateDay templateDay2 = null;
            if (template != null)
            {
                long templateDayId= getInt64AtColumnNamed("zz_template_day_id");
                TemplateDatabase db = template.getDatabase();
                if (db != null && db.containsRow(templateDayId, "template_days"))
                    templateDay2 = new TemplateDay(templateDayId, db);
            }

            this.templateDay = templateDay2;
        }

        return this.templateDay;
    }

    // Are all assignments finished for this day?
    public final boolean isCompleted()
    {
        ReadingDay templateDay2 = this.getTemplateDay();
        if (templateDay2 == null)
        {
            otLogger.Instance().LogError("otReadingPlanDay::IsCompleted ended up with null templateDay");
            return false;
        }
        QueryResult2 completions = fetchDayCompletions();
        ItemList assignments = ((TemplateDay)templateDay2).loadAssignments();
        // Only counts are compared: 3 completed rows against 3 template assignments give true, and
        // 2 against 3 give false.
        return completions.items.size() == assignments.items.size() ;
    }

    // Updates the reading plan day object's completion date.  If you haven't marked all items
    // in this day read since the last time you ran this, this method will unmark your completion.
    public final void updateCompletion()
    {

        ReadingDay templateDay2 = this.getTemplateDay();
        if (templateDay2 == null) 
        {
            return;
        } 

        QueryResult2 completions = this.fetchDayCompletions();
        ItemList assignments = ((TemplateDay)templateDay2).loadAssignments();

        // A null query result or assignment list counts as not completed and clears the date.
        boolean isCompleted = completions != null && assignments != null && (completions.items.size() == assignments.items.size());

        if (isCompleted)
        {
            if (completions.items.size() == assignments.items.size())
            {
                long completionDate = this.getInt64AtColumnNamed("date_completed");
                // Only the first completion stamps the time and logs reading_completed; later
                // calls keep the original timestamp.
                if (completionDate == 0) // not completed
                {
                    
                    otDevice device = otDevice.Instance();
                    completionDate = device.GetTimeStamp();
                    this.putInt64AtColumnNamed("date_completed", completionDate);
                    
                    // Report the completion.

                    long planId = getInt64AtColumnNamed("reading_plan_id");
                    ReadingPlan2 plan = ReadingPlan2.findById( planId);
                    if (plan != null)
                    {
                        DailyReadingManager.getInstance().logReadingEvent("reading_completed", plan);
                    }
                    
                }
            }

            // Saved even when the date was already set.
            this.Save();
        }
        else
        {
            if (this.getInt64AtColumnNamed("date_completed") != 0) // this day is not completed
            {
                // Un-marking resets an earlier completion date to 0, the not-completed value.
                this.putInt64AtColumnNamed("date_completed", 0L); // clear completed flag
            }
            this.Save();
        }
    }


}
