/*
 * Builds the arguments for the list of days from the plan screen's plan and template ids, and
 * pushes that list above the plan screen in the same container.
 */
package quabevio.melvovio.dailyreading;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;

import quabevio.melvovio.QuabeVioApplication;

/**
 * The plan screen's list-of-days button: opens the list of the template's days for this plan.
 */
class ViewDaysClickListener implements View.OnClickListener {
	private final ReadingPlanFragment fragment;

	ViewDaysClickListener(ReadingPlanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Bundle args = new Bundle();
		// Only tablets name window 2; on phones the key is left out.
		if (QuabeVioApplication.isTablet())
			args.putInt("WindowID", 2);
		args.putLong("PlanId", fragment.planId);
		args.putLong("TemplateId", fragment.templateId);
		FlurryAgent.logEvent("Daily Reading - View List of Days");
		fragment.getContainer().push(ReadingPlanListAssignedDays.class, args, fragment);
	}
}
