/*
 * Acts as a ViewTreeObserver global-layout listener and, on each layout pass, forwards to a static
 * handler for the captured object. Type 0 goes to AndroidComposeView, type 1 to OTFragmentDialog
 * and any other value to OTFragmentPopup.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import androidx.compose.ui.platform.AndroidComposeView;

import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;

public final class GlobalLayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The field is only declared as KeyEvent.Callback; each case casts it to the class its handler
     * needs, so its runtime class must match type.
     */
    public final KeyEvent.Callback $fragment;

    public final int type;

    public GlobalLayoutForwarder(KeyEvent.Callback callback, int type) {
        this.type = type;
        this.$fragment = callback;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        switch (this.type) {
            case 0:
                AndroidComposeView.e((AndroidComposeView) this.$fragment);
                return;
            case 1:
                OTFragmentDialog.handleGlobalLayout((OTFragmentDialog) this.$fragment);
                return;
            default:
                OTFragmentPopup.handleGlobalLayout((OTFragmentPopup) this.$fragment);
                return;
        }
    }
}
