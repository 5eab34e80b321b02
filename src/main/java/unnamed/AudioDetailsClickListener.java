/*
 * Routes clicks on the audio details screen to one of four static handlers of
 * AudioDetailsFragment, chosen by the type given at construction: 0 is footer close, 1 is close, 2
 * is help, and any other value is delete product. The clicked view goes to the handler along with
 * the fragment.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.audio.AudioDetailsFragment;

public final class AudioDetailsClickListener implements View.OnClickListener {
    public final int type;
    public final AudioDetailsFragment fragment;

    public AudioDetailsClickListener(AudioDetailsFragment audioDetailsFragment, int i) {
        this.type = i;
        this.fragment = audioDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        AudioDetailsFragment audioDetailsFragment = this.fragment;
        // Unlisted type values, negatives included, fall through to the delete-product handler.
        switch (i) {
            case 0:
                AudioDetailsFragment.onFooterCloseClick(audioDetailsFragment, view);
                break;
            case 1:
                AudioDetailsFragment.onCloseClick(audioDetailsFragment, view);
                break;
            case 2:
                AudioDetailsFragment.onHelpClick(audioDetailsFragment, view);
                break;
            default:
                AudioDetailsFragment.onDeleteProductClick(audioDetailsFragment, view);
                break;
        }
    }
}
