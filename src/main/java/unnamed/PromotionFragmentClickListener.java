/*
 * Routes a view click to one of two PromotionFragment handlers, passing the stored fragment and
 * the clicked view; case 0 runs the back-arrow handler and any other number the download-button
 * handler.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.store.fragments.PromotionFragment;

public final class PromotionFragmentClickListener implements View.OnClickListener {
    public final int caseIndex;
    /**
     * Held by the listener for as long as the view keeps it.
     */
    public final PromotionFragment fragment;

    public PromotionFragmentClickListener(PromotionFragment promotionFragment, int i) {
        this.caseIndex = i;
        this.fragment = promotionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.caseIndex;
        PromotionFragment promotionFragment = this.fragment;
        switch (i) {
            case 0:
                PromotionFragment.onBackArrowClick(promotionFragment, view);
                return;
            default:
                PromotionFragment.onDownloadButtonClick(promotionFragment, view);
                return;
        }
    }
}
