/*
 * Routes clicks from several views to one of nine static handlers on AudioPlayerFragment, so one
 * listener class can serve them all. The constructor fixes the fragment and a kind code. onClick
 * then passes the fragment and the clicked view to the handler that the kind selects.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;

public final class AudioPlayerClickListener implements View.OnClickListener {
    /**
     * Chooses the handler: 0 through 7 map to lambda$initViews$0 through lambda$initViews$7, and
     * any other value, including negatives, falls to lambda$initViews$8.
     */
    public final int kind;
    public final AudioPlayerFragment fragment;

    public AudioPlayerClickListener(AudioPlayerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case returns right after its call, so exactly one handler runs per click.
        switch (this.kind) {
            case 0:
                AudioPlayerFragment.lambda$initViews$0(this.fragment, view);
                return;
            case 1:
                AudioPlayerFragment.lambda$initViews$1(this.fragment, view);
                return;
            case 2:
                AudioPlayerFragment.lambda$initViews$2(this.fragment, view);
                return;
            case 3:
                AudioPlayerFragment.lambda$initViews$3(this.fragment, view);
                return;
            case 4:
                AudioPlayerFragment.lambda$initViews$4(this.fragment, view);
                return;
            case 5:
                AudioPlayerFragment.lambda$initViews$5(this.fragment, view);
                return;
            case 6:
                AudioPlayerFragment.lambda$initViews$6(this.fragment, view);
                return;
            case 7:
                AudioPlayerFragment.lambda$initViews$7(this.fragment, view);
                return;
            default:
                AudioPlayerFragment.lambda$initViews$8(this.fragment, view);
                return;
        }
    }
}
