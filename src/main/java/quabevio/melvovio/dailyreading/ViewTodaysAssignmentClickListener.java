package quabevio.melvovio.dailyreading;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;

import unnamed.TemplateDay;

/**
 * The plan screen's today's-assignment button: opens the assignments of the plan's next unread
 * day (the assignment list takes the template day's id under "TemplateId"). A plan with no unread
 * day left gets the plan-complete message instead.
 */
class ViewTodaysAssignmentClickListener implements View.OnClickListener {
	private final ReadingPlanFragment fragment;

	ViewTodaysAssignmentClickListener(ReadingPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		TemplateDay day = (TemplateDay) fragment.plan.getNextUnreadDay();
		if (day == null) {
			new AlertDialog.Builder(fragment.getActivity())
					.setTitle(R.string.daily_reading)
					.setMessage(R.string.complete_plan_msg)
					.setPositiveButton(R.string.close, null).create().show();
			return;
		}
		Bundle args = new Bundle();
		if (QuabeVioApplication.isTablet())
			args.putInt("WindowID", 2);
		args.putLong("PlanId", fragment.planId);
		args.putLong("TemplateId", day.dayId);
		FlurryAgent.logEvent("Daily Reading - View Todays Assignment");
		fragment.getContainer().push(ReadingPlanAssignment.class, args, fragment);
	}
}
