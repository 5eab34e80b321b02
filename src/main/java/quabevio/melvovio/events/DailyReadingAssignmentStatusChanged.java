/*
 * Event carrying one reading plan assignment, stored by the constructor and returned unchanged by
 * getAssignment.
 */
package quabevio.melvovio.events;

public class DailyReadingAssignmentStatusChanged  {
    unnamed.ReadingPlanAssignment assignment;

    public DailyReadingAssignmentStatusChanged(unnamed.ReadingPlanAssignment assignment) {
        this.assignment = assignment;
    }

    public unnamed.ReadingPlanAssignment getAssignment() {
        return assignment;
    }
}
