/*
 * Click listener holding a ReadingPlanFeaturedFragment, with its mode fixed at construction. On
 * click it passes the fragment and the clicked view to a static handler chosen by mode: 0 calls
 * onBackClicked, and any other value calls onMenuIconClicked.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.nrp.ReadingPlanFeaturedFragment;

public final class ReadingPlanClickListener2 implements View.OnClickListener {
    public final int mode;
    public final ReadingPlanFeaturedFragment fragment;

    public ReadingPlanClickListener2(ReadingPlanFeaturedFragment readingPlanFeaturedFragment, int i) {
        this.mode = i;
        this.fragment = readingPlanFeaturedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        ReadingPlanFeaturedFragment readingPlanFeaturedFragment = this.fragment;
        switch (i) {
            case 0:
                ReadingPlanFeaturedFragment.onBackClicked(readingPlanFeaturedFragment, view);
                return;
            default:
                ReadingPlanFeaturedFragment.onMenuIconClicked(readingPlanFeaturedFragment, view);
                return;
        }
    }
}
