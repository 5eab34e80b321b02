/*
 * Binds a ReadingPlanInfoFragment and a selector into a click listener. Each click passes the
 * fragment and the clicked View to one of five static button handlers on that fragment class. Any
 * selector other than 0 to 3 runs the fifth handler.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment;

public final class ReadingPlanInfoClickListener implements View.OnClickListener {
    public final ReadingPlanInfoFragment fragment;
    // Selects which click handler onClick() runs.
    public final int switching_field;

    /**
     * The fragment is held for as long as the listener lives and is passed to whichever handler
     * the selector picks.
     */
    public ReadingPlanInfoClickListener(ReadingPlanInfoFragment readingPlanInfoFragment, int switchingField) {
        this.switching_field = switchingField;
        this.fragment = readingPlanInfoFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                ReadingPlanInfoFragment.onFirstButtonClick(this.fragment, view);
                return;
            case 1:
                ReadingPlanInfoFragment.onSecondButtonClick(this.fragment, view);
                return;
            case 2:
                ReadingPlanInfoFragment.onThirdButtonClick(this.fragment, view);
                return;
            case 3:
                ReadingPlanInfoFragment.onFourthButtonClick(this.fragment, view);
                return;
            default:
                ReadingPlanInfoFragment.onFifthButtonClick(this.fragment, view);
                return;
        }
    }
}
