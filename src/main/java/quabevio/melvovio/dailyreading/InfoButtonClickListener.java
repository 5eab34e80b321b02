package quabevio.melvovio.dailyreading;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import quabevio.melvovio.QuabeVioApplication;

/**
 * The plan screen's info button: opens the plan-name screen for this plan (its template's title
 * and description, the name to change, the default-plan checkbox).
 */
class InfoButtonClickListener implements View.OnClickListener {
	private final ReadingPlanFragment fragment;

	InfoButtonClickListener(ReadingPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		if (QuabeVioApplication.isTablet())
			args.putInt("WindowID", 2);
		args.putLong("PlanId", fragment.planId);
		args.putLong("TemplateId", fragment.templateId);
		FlurryAgent.logEvent("Daily Reading - Selected Plan Info");
		fragment.getContainer().push(NewReadingPlanName.class, args, fragment);
	}
}
