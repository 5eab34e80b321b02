package quabevio.melvovio.dailyreading;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import quabevio.melvovio.R;

import unnamed.ReadingPlan2;
import unnamed.TextString;

/**
 * The new-plan screen's done button: with a name typed, a new plan is made from the template (plan
 * id -1) or the plan is renamed, and the screen closes; an empty name stays on screen with a toast.
 */
class DoneButtonClickListener implements View.OnClickListener {
	private final NewReadingPlanName fragment;

	DoneButtonClickListener(NewReadingPlanName fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		EditText planNameText = (EditText) fragment.layout.findViewById(R.id.plan_name);
		fragment.planName = planNameText.getText().toString();
		if (fragment.planName.length() > 0) {
			TextString name = new TextString(fragment.planName);
			if (fragment.planId == -1L) {
				ReadingPlan2.createFromTemplate(name, fragment.template);
			} else {
				ReadingPlan2 plan = ReadingPlan2.findById(fragment.planId);
				plan.putStringAtColumnNamed(ReadingPlan2.COLUMN_NAME, name);
				plan.Save();
			}
			fragment.getContainer().pop(fragment);
		} else {
			Toast.makeText(view.getContext(), R.string.please_type_in_a_plan_name, Toast.LENGTH_LONG).show();
		}
	}
}
