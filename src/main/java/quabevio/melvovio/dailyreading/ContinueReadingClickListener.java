package quabevio.melvovio.dailyreading;

import android.view.View;

import com.flurry.android.FlurryAgent;

import unnamed.DailyReadingManager;

/**
 * The plan screen's start/continue button: reading starts at the plan's next unread assignment,
 * then every fragment in window 2 is popped (as the assignment list does after starting one).
 */
class ContinueReadingClickListener implements View.OnClickListener {
	private final ReadingPlanFragment fragment;

	ContinueReadingClickListener(ReadingPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		DailyReadingManager.getInstance().startReading(fragment.planId);
		FlurryAgent.logEvent("Daily Reading - Continue Reading");
		fragment.getContainer().popAllInWin2();
	}
}
