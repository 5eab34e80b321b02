package unnamed;

/**
 * One day of a reading-plan template. TemplateDay is the one that implements it.
 */
public interface ReadingDay extends LibraryItem {
    long getDayNumber();

    ItemList loadAssignments();

    /** The first of this day's assignments that plan planId has not completed yet; null when all are done. */
    default DailyReadingAssignment findAssignmentForPlan(long planId) {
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
}
