/*
 * Event holding a list of reminders and the integer ThreadID given at construction. Both are final
 * and read back through getters unchanged.
 */
package quabevio.melvovio.fragments.nrp.events.data;

import java.util.List;

import unnamed.ReadingPlanReminder;

public class RemindersDataEvent {
	private final List<ReadingPlanReminder> data;
	private final int ThreadID;

	public RemindersDataEvent(int ThreadID, List<ReadingPlanReminder> data) {
		this.ThreadID = ThreadID;
		this.data = data;
	}

	public List<ReadingPlanReminder> getData() {
		return data;
	}

	public int getThreadID() {
		return ThreadID;
	}
}
