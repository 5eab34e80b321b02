/*
 * A click listener that routes each click to one of two static handlers on
 * ReadingPlanRemindersFragment, passing the fragment captured at construction and the clicked
 * view. Index 0 selects onContinueClick, and any other index selects onBackClick.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.ReadingPlanRemindersFragment;

public final class ReadingPlanReminderClickListener implements View.OnClickListener {

    public final int dispatchIndex;
    public final ReadingPlanRemindersFragment fragment;

    public ReadingPlanReminderClickListener(ReadingPlanRemindersFragment fragment, int dispatchIndex) {
        this.dispatchIndex = dispatchIndex;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (this.dispatchIndex) {
            case 0:
                ReadingPlanRemindersFragment.onContinueClick(fragment, view);
                break;
            default:
                ReadingPlanRemindersFragment.onBackClick(fragment, view);
                break;
        }
    }
}
