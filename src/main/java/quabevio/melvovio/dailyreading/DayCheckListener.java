package quabevio.melvovio.dailyreading;

import android.widget.CompoundButton;

import unnamed.DailyReadingAssignment;
import unnamed.ReadingPlan2;
import unnamed.TemplateDay;

/**
 * The checkbox of one assignment row of a plan day: checking marks the assignment completed for
 * the screen's plan, unchecking clears its completion (the day's and the plan's completion follow).
 * On the list of a plan's days, the checkbox of a day does the same for every assignment of the day.
 */
class DayCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ReadingPlanAssignment fragment;
	private final ReadingPlanListAssignedDays daysFragment;
	private final int row;

	DayCheckListener(ReadingPlanAssignment fragment, int row) {
		this.fragment = fragment;
		this.daysFragment = null;
		this.row = row;
	}

	DayCheckListener(ReadingPlanListAssignedDays daysFragment, int row) {
		this.fragment = null;
		this.daysFragment = daysFragment;
		this.row = row;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (daysFragment != null) {
			TemplateDay day = (TemplateDay) daysFragment.getItem(0, row);
			if (isChecked) {
				day.markCompleted(daysFragment.planId);
			} else {
				day.markIncomplete(daysFragment.planId);
			}
			return;
		}
		// There is a single section, so the row index alone finds the assignment.
		DailyReadingAssignment assignment = (DailyReadingAssignment) fragment.getItem(0, row);
		if (isChecked) {
			assignment.markAssignmentCompleted(ReadingPlan2.findById(fragment.planId), true);
		} else {
			assignment.markIncomplete(fragment.planId);
		}
	}
}
