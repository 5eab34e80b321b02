/*
 * Pairs one reading day with the int array passed in as completed and returns both unchanged.
 */
package quabevio.melvovio.fragments.nrp.data;

import unnamed.ReadingDay;

public class ReadingPlanDaysData {
	ReadingDay day;
	int[] completed;

	public ReadingPlanDaysData(ReadingDay day, int[] completed) {
		this.day = day;
		this.completed = completed;
	}

	public int[] getCompleted() {
		return completed;
	}

	public ReadingDay getDay() {
		return day;
	}
}
