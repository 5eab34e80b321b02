/*
 * Routes clicks from views in the ebook playback info fragment to one of the fragment's static
 * handlers. The handler is picked by the action index fixed at construction, so one listener class
 * can serve several buttons.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.audio.EbookPlaybackInfoFragment;

public final class EbookPlaybackClickListener implements View.OnClickListener {
    public final int action;
    public final EbookPlaybackInfoFragment fragment;

    public EbookPlaybackClickListener(EbookPlaybackInfoFragment ebookPlaybackInfoFragment, int i) {
        this.action = i;
        this.fragment = ebookPlaybackInfoFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        EbookPlaybackInfoFragment ebookPlaybackInfoFragment = this.fragment;
        // Indexes 0 to 4 each map to their own handler. Any other value, negatives included, falls
        // to the default handler. The fragment and the clicked view are passed through unchanged.
        switch (i) {
            case 0:
                EbookPlaybackInfoFragment.onFirstActionClick(ebookPlaybackInfoFragment, view);
                return;
            case 1:
                EbookPlaybackInfoFragment.onSecondActionClick(ebookPlaybackInfoFragment, view);
                return;
            case 2:
                EbookPlaybackInfoFragment.onThirdActionClick(ebookPlaybackInfoFragment, view);
                return;
            case 3:
                EbookPlaybackInfoFragment.onFourthActionClick(ebookPlaybackInfoFragment, view);
                return;
            case 4:
                EbookPlaybackInfoFragment.onFifthActionClick(ebookPlaybackInfoFragment, view);
                return;
            default:
                EbookPlaybackInfoFragment.onDefaultActionClick(ebookPlaybackInfoFragment, view);
                return;
        }
    }
}
