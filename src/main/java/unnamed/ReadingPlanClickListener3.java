/*
 * Click listener for the reading plan list that forwards its fragment and the clicked view to a
 * static handler chosen by variant.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.ReadingPlanListFragment;

public final class ReadingPlanClickListener3 implements View.OnClickListener {
    public final ReadingPlanListFragment fragment;
    public final int variant;

    public ReadingPlanClickListener3(ReadingPlanListFragment readingPlanListFragment, int i) {
        this.variant = i;
        this.fragment = readingPlanListFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view2) {
        int i = this.variant;
        ReadingPlanListFragment readingPlanListFragment = this.fragment;
        // Only variant 0 navigates back; every other value, negatives included, goes to search.
        switch (i) {
            case 0:
                ReadingPlanListFragment.navigateBack(readingPlanListFragment, view2);
                break;
            default:
                ReadingPlanListFragment.navigateToSearch(readingPlanListFragment, view2);
                break;
        }
    }
}
