/*
 * Holds two untyped operands and, on dispose, hands them to one of two static disposal routines
 * picked by kind.
 */
package unnamed;

import androidx.datastore.core.MulticastFileObserver;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.android.HandlerContext;

public final class DisposeAction implements DisposableHandle {
    public final int kind;
    public final Object first;
    public final Object second;

    public DisposeAction(final Object first, final Object second, final int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void dispose() {
        // Kind 0 expects a HandlerContext and a Runnable, and any other kind expects a String and
        // a Function1. The casts happen only here, so a mismatched pair surfaces as
        // ClassCastException at dispose time.
        switch (this.kind) {
            case 0: {
                HandlerContext.a((HandlerContext) this.first, (Runnable) this.second);
                return;
            }
            default: {
                MulticastFileObserver.Companion.a((String) this.first, (Function1) this.second);
                return;
            }
        }
    }
}
