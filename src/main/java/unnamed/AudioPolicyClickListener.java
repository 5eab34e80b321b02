/*
 * Click listener that forwards a click, together with four values captured at construction, to one
 * of two static handlers chosen by the variant number. The fields are typed loosely, so each
 * branch casts them to the concrete types its handler takes. A listener built with values of other
 * types fails only when a click arrives, with a ClassCastException.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;
import quabevio.melvovio.views.settings.PolicyView;

public final class AudioPolicyClickListener implements View.OnClickListener {
    public final KeyEvent.Callback host;
    public final Object primary;
    public final Object secondary;
    public final OTBaseObject record;
    public final int variant;

    public AudioPolicyClickListener(KeyEvent.Callback callback, Object obj, Object obj2, OTBaseObject oTBaseObject, int i) {
        this.variant = i;
        this.host = callback;
        this.primary = obj;
        this.secondary = obj2;
        this.record = oTBaseObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                AudioPlayerFragment.onBookmarkDialogClick((AlertDialog) this.host, (LexemeSource) this.primary, (AudioPlayerFragment) this.secondary, (ManagedTableRecord) this.record, view);
                return;
            // Every variant other than 0 goes to the policy view handler.
            default:
                PolicyView.onPolicyClick((PolicyView) this.host, (TextView) this.primary, (ImageView) this.secondary, (LocalizedItem) this.record, view);
                return;
        }
    }
}
