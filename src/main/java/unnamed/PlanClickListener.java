/*
 * One click listener class serves four actions on a plan row. The mode fixed at construction picks
 * which static MyPlansAdapter handler receives the adapter, the plan and the clicked view.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.adapters.MyPlansAdapter;
import quabevio.melvovio.fragments.nrp.data.CurrentPlan;

public final class PlanClickListener implements View.OnClickListener {
    public final int mode;
    public final MyPlansAdapter this$0;
    public final CurrentPlan $plan;

    public PlanClickListener(final MyPlansAdapter this$0, final CurrentPlan $plan, final int mode) {
        this.mode = mode;
        this.this$0 = this$0;
        this.$plan = $plan;
    }

    @Override
    public final void onClick(final View view) {
        switch(mode) {
            case 0:
                MyPlansAdapter.continueReadingClick(this.this$0, this.$plan, view);
                return;
            case 1:
                MyPlansAdapter.openScheduleFromList(this.this$0, this.$plan, view);
                return;
            case 2:
                MyPlansAdapter.openScheduleFromPortrait(this.this$0, this.$plan, view);
                return;
            // Every mode other than 0, 1 and 2, negative values included, goes to createGoalClick.
            default:
                MyPlansAdapter.createGoalClick(this.this$0, this.$plan, view);
                return;
        }
    }
}
