/*
 * Adapts a platform back-invoked callback to one of three targets, chosen by the constructor's
 * kind: kind 0 calls MaterialBackHandler.handleBackInvoked, kind 1 passes the target to
 * OnBackInvokedInput.a, and any other kind runs the target as a Runnable.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import androidx.navigationevent.OnBackInvokedInput;

import com.google.android.material.motion.MaterialBackHandler;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final int kind;
    public final Object target;

    public BackCallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onBackInvoked() {
        int kind = this.kind;
        Object target = this.target;
        // The cast is made only at dispatch time, so a target whose type does not match its kind
        // is accepted by the constructor and only throws ClassCastException when back is invoked.
        switch (kind) {
            case 0:
                ((MaterialBackHandler) target).handleBackInvoked();
                return;
            case 1:
                OnBackInvokedInput.a((OnBackInvokedInput) target);
                return;
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
