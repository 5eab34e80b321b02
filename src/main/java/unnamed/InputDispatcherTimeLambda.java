/*
 * Wraps three zero-argument reads of an AndroidInputDispatcher in a Function0, with kind choosing
 * which read runs.
 */
package unnamed;

import androidx.compose.ui.test.AndroidInputDispatcher;

import kotlin.jvm.functions.Function0;

public final class InputDispatcherTimeLambda implements Function0 {
    public final int kind;
    public final AndroidInputDispatcher dispatcher;

    public InputDispatcherTimeLambda(AndroidInputDispatcher androidInputDispatcher, int kind) {
        this.kind = kind;
        this.dispatcher = androidInputDispatcher;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        float value;
        switch (this.kind) {
            case 0:
                // Kind 0 returns the call's result unchanged, while the other kinds produce a
                // float that is boxed below.
                return AndroidInputDispatcher.d(this.dispatcher);
            case 1:
                value = AndroidInputDispatcher.h(this.dispatcher);
                break;
            default:
                value = AndroidInputDispatcher.a(this.dispatcher);
                break;
        }
        // Boxing is needed because Function0 returns Object.
        return Float.valueOf(value);
    }
}
