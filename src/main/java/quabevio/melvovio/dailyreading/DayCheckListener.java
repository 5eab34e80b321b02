package quabevio.melvovio.dailyreading;

import android.widget.CompoundButton;

import unnamed.DailyReadingAssignment;
import unnamed.ReadingPlan2;

/**
 * The checkbox of one assignment row of a plan day: checking marks the assignment completed for
 * the screen's plan, unchecking clears its completion (the day's and the plan's completion follow).
 */
class DayCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ReadingPlanAssignment fragment;
	private final int row;

	DayCheckListener(ReadingPlanAssignment fragment, int row) {
		this.fragment = fragment;
		this.row = row;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// There is a single section, so the row index alone finds the assignment.
		DailyReadingAssignment assignment = (DailyReadingAssignment) fragment.getItem(0, row);
		if (isChecked) {
			assignment.markAssignmentCompleted(ReadingPlan2.findById(fragment.planId), true);
		} else {
			assignment.markIncomplete(fragment.planId);
		}
	}
}
