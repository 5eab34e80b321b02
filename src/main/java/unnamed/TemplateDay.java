/*
 * One day of a reading-plan template, identified by dayId and read through the owning
 * TemplateDatabase. Column values and the assignment list are read lazily and kept in fields, so
 * only the first call queries. Per-plan completion lives in ReadingPlanDay2 rows and in each
 * assignment's records.
 */
package unnamed;

public final class TemplateDay extends OTBaseObject implements ReadingDay {
   public final TemplateDatabase owner;
   public ItemList assignments;
   public final long dayId;
   public TextString tableNameCache;
   public long dayNumber;
   /**
    * -1 means not read yet from template_days (read lazily by the schedule screen).
    */
   public long dayOfMonth = -1L;
   public long month = -1L;
   /**
    * The day's description, null until the status list first reads it.
    */
   public TextString description;

   public TemplateDay(long dayId, TemplateDatabase owner) {
      this.owner = owner;
      this.assignments = null;
      this.dayId = dayId;
      this.tableNameCache = null;
      this.dayNumber = -1L;
   }

   public static TextString TableName() {
      return new TextString("template_days");
   }

   /**
    * Returns the existing plan-day record, or creates one when none exists and the plan is found.
    * Returns null when neither holds.
    */
   public final ReadingPlanDay2 findCompletion(long planId) {
      ReadingPlanDay2 planDay = ReadingPlanDay2.findByPlanDayId(planId, this);
      if (planDay == null) {
         ReadingPlan2 plan = ReadingPlan2.findById(planId);
         if (plan != null) {
            return ReadingPlanDay2.create(plan, this);
         }
      }

      return planDay;
   }

   public final long getDayNumber() {
      if (this.dayNumber < 0L) {
         this.dayNumber = this.owner.database.GetInt64ForColumn(this.dayId, "template_days", "day_number");
      }

      return this.dayNumber;
   }

   /**
    * Returns the first assignment whose record for the plan is missing or has date_completed of 0
    * or less. Returns null when all are done or no list loads.
    */
   public final Assignment findIncompleteAssignment(long planId) {
      ItemList list = this.loadAssignments();
      if (list != null) {
         for (int i = 0; i < list.items.size(); i++) {
            Assignment assignment = (Assignment)list.get(i);
            ManagedObject record = assignment.findOrCreateAssignment(planId);
            if (record == null || record.getInt64AtColumnNamed("date_completed") <= 0L) {
               return assignment;
            }
         }
      }

      return null;
   }

   public final ItemList loadAssignments() {
      // The list is assigned before the query runs, so later calls return it without querying
      // again. With no owner it stays null.
      if (this.assignments == null) {
         TemplateDatabase owner = this.owner;
         if (owner != null) {
            this.assignments = new ItemList(Assignment.class);
            TextString tableName = new TextString("template_assignments");
            // For example, dayId 7 gives SELECT id FROM template_assignments WHERE template_day_id
            // = 7 ORDER BY assignment_order. The rows go to a TaskHandler built with this day.
            Object[] arguments = new Object[]{tableName.value, "template_day_id", this.dayId, "assignment_order"};
            owner.Query(String.format("SELECT id FROM %1$s WHERE %2$s = %3$d ORDER BY %4$s", arguments), new TaskHandler(this, 1));
         }
      }

      return this.assignments;
   }

   /** The first of this day's assignments that plan planId has not completed yet; null when all are done. */
   public final DailyReadingAssignment findAssignmentForPlan(long planId) {
      ItemList assignments = loadAssignments();
      if (assignments != null) {
         for (Object item : assignments.items) {
            DailyReadingAssignment assignment = (DailyReadingAssignment) item;
            if (!assignment.isAssignmentCompleted(planId)) {
               return assignment;
            }
         }
      }
      return null;
   }

   public final boolean isCompleted(long planId) {
      // The row id is HashUtil.hashLong(dayId, planId). The day counts as completed only if that
      // row exists with date_completed above 0.
      long id = HashUtil.hashLong(this.dayId, planId);
      String filter = String.format("SELECT id FROM %1$s WHERE id = ? AND %2$s > 0", ReadingPlanDay2.TableName().value, "date_completed");
      QueryBuilder query = new QueryBuilder(ReadingPlanDay2.TableName());
      query.setFilterString(filter, ValueArray.fromLong(id));
      return DailyReadingManager.getInstance().GetManagedDataContext().runQuery(query, false).items.size() > 0;
   }

   @Override
   public final boolean IsEqual(OTBaseObject other) {
      // Equal when other is a ReadingDay, taken as a TemplateDay, with the same dayId. Identity is
      // not required.
      ReadingDay day = OTBaseObject.asType(other, ReadingDay.class);
      if (day != null) {
         long otherDayId = ((TemplateDay)day).dayId;
         if (this.dayId == otherDayId) {
            return true;
         }
      }

      return false;
   }

   /**
    * The day's description from template_days, read once and kept (null when it has none).
    */
   public final TextString getDescription() {
      if (this.description == null) {
         String text = this.owner.database.GetStringForColumn(this.dayId, "template_days", "description");
         // With no text the field stays null, so the next call reads the column again.
         if (text != null) {
            this.description = new TextString(text);
         }
      }

      return this.description;
   }

   /**
    * Marks every assignment of this day completed for the plan; the day's and the plan's
    * completion follow.
    */
   public final void markCompleted(long planId) {
      ReadingPlan2 plan = ReadingPlan2.findById(planId);
      ItemList list = this.loadAssignments();
      // A missing plan or assignment list changes nothing.
      if (plan == null || list == null) {
         return;
      }
      for (int i = 0; i < list.items.size(); i++) {
         ((DailyReadingAssignment) list.get(i)).markAssignmentCompleted(plan, true);
      }
   }

   /**
    * Clears the completion of every assignment of this day for the plan.
    */
   public final void markIncomplete(long planId) {
      ItemList list = this.loadAssignments();
      if (list == null) {
         return;
      }
      for (int i = 0; i < list.items.size(); i++) {
         ((DailyReadingAssignment) list.get(i)).markIncomplete(planId);
      }
   }
}
