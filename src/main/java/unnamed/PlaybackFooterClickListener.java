/*
 * Click listener that forwards the clicked View, together with the captured
 * PlaybackFooterFragment, to one of four static fragment handlers chosen by kind. Kinds 0 to 2
 * select the view, button and control handlers, and any other kind goes to the bar handler.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.audio.PlaybackFooterFragment;

public final class PlaybackFooterClickListener implements View.OnClickListener {
    public final int kind;
    public final PlaybackFooterFragment fragment;

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        PlaybackFooterFragment playbackFooterFragment = this.fragment;
        switch (i) {
            case 0:
                PlaybackFooterFragment.onFooterViewClicked(playbackFooterFragment, view);
                return;
            case 1:
                PlaybackFooterFragment.onFooterButtonClicked(playbackFooterFragment, view);
                return;
            case 2:
                PlaybackFooterFragment.onFooterControlClicked(playbackFooterFragment, view);
                return;
            default:
                PlaybackFooterFragment.onFooterBarClicked(playbackFooterFragment, view);
                return;
        }
    }

    /**
     * The fragment comes first and the kind second. The kind is not checked, so unknown values
     * reach the bar handler.
     */
    public PlaybackFooterClickListener(PlaybackFooterFragment playbackFooterFragment, int i) {
        this.kind = i;
        this.fragment = playbackFooterFragment;
    }
}
