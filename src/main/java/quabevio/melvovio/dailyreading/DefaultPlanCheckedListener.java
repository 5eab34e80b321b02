package quabevio.melvovio.dailyreading;

import android.widget.CompoundButton;

import unnamed.DailyReadingManager;

/**
 * The new-plan screen's default-plan checkbox: checking it makes the screen's plan the default
 * plan, unchecking it clears the default (0).
 */
class DefaultPlanCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final NewReadingPlanName fragment;

	DefaultPlanCheckedListener(NewReadingPlanName fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		DailyReadingManager.getInstance().setDefaultPlanId(isChecked ? fragment.planId : 0L);
	}
}
