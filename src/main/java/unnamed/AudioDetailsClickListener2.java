/*
 * Click handler that captures a fragment and a document product, and on click passes both plus the
 * clicked view to a static AudioDetailsFragment method chosen by mode: 0 calls
 * onRemoveFavoriteClick, and any other value calls onAddFavoriteClick.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.audio.AudioDetailsFragment;

public final class AudioDetailsClickListener2 implements View.OnClickListener {
    public final int mode;
    public final DocumentProduct item;
    public final AudioDetailsFragment fragment;

    public AudioDetailsClickListener2(AudioDetailsFragment audioDetailsFragment, DocumentProduct documentProduct, int i) {
        this.mode = i;
        this.fragment = audioDetailsFragment;
        item = documentProduct;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                AudioDetailsFragment.onRemoveFavoriteClick(this.fragment, this.item, v);
                return;
            default:
                AudioDetailsFragment.onAddFavoriteClick(this.fragment, this.item, v);
                return;
        }
    }
}
