package quabevio.melvovio.dailyreading;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Refreshes the assigned-days list on the main thread: a message with what 1 (the list's refresh
 * message) redraws its rows from the plan's current completions.
 */
class AssignedDaysHandler extends Handler {
	private final ReadingPlanListAssignedDays fragment;

	AssignedDaysHandler(ReadingPlanListAssignedDays fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && fragment.mAdapter != null) {
			fragment.mAdapter.notifyDataSetChanged();
		}
	}
}
