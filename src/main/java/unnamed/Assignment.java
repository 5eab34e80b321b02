package unnamed;

/**
 * One reading of a template day. DailyReadingAssignment is the one that implements it.
 */
public interface Assignment extends LibraryItem {
    /**
     * The plan's completion record for this reading, created when the plan has none yet.
     */
    ReadingPlanAssignment findOrCreateAssignment(long planId);
}
