/*
 * Routes an Android CancellationSignal cancel to one of three handlers picked by kind. The stored
 * target is cast to the type that handler takes: a coroutine Job, a TextFieldSelectionManager or a
 * TransformedTextFieldState.
 */
package unnamed;

import android.os.CancellationSignal;

import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34;
import androidx.compose.foundation.text.input.internal.TransformedTextFieldState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.ui.scrollcapture.ComposeScrollCaptureCallback_androidKt;

import kotlinx.coroutines.Job;

public final class ScopedCancelListener implements CancellationSignal.OnCancelListener {
    public final Object target;
    public final int kind;

    /**
     * The target's type must match kind; nothing checks this until onCancel casts it.
     */
    public ScopedCancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ComposeScrollCaptureCallback_androidKt.a((Job) target);
                return;
            case 1:
                HandwritingGestureApi34.d((TextFieldSelectionManager) target);
                return;
            // Every kind other than 0 and 1 lands here, so its target must be a
            // TransformedTextFieldState.
            default:
                HandwritingGestureApi34.b((TransformedTextFieldState) target);
        }
    }
}
