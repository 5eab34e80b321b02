package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.views.ReadingPlanDaySelector;

/**
 * A click listener that makes one call on the object it holds, chosen by kind: 10 opens the time
 * picker of a reading-plan reminder row.
 */
public final class BackClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public BackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 10:
                ReadingPlanDaySelector.changeReminderTime((ReadingPlanDaySelector) this.target, view);
                return;
            default:
                return;
        }
    }
}
