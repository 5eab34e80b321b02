/*
 * Holds the arguments for one of two LifecycleEffectKt functions and replays them when Compose
 * calls back with a composer and an integer. Kind 0 goes to h and every other kind goes to b, each
 * getting the same captured values in the same order.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LifecycleEffectInvoker2 implements Function2 {

    public final int kind;

    public final Object[] args;

    public final LifecycleOwner owner;

    public final Function1 callback;

    /**
     * index and count are passed through unchanged to whichever function is chosen, and nothing
     * here reads them.
     */
    public final int index;

    public final int count;

    public LifecycleEffectInvoker2(
            Object[] args,
            LifecycleOwner owner,
            Function1 callback,
            int index,
            int count,
            int kind) {
        this.kind = kind;
        this.args = args;
        this.owner = owner;
        this.callback = callback;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object
    invoke(Object p1, Object p2) {
        // The second parameter must be a boxed Integer; unboxing a null there throws
        // NullPointerException before either function runs.
        switch (kind) {
            case 0:
                Composer startComposer = (Composer)p1;
                int intValue = (Integer)p2;
                return LifecycleEffectKt.h(
                    args, owner, callback, index, count, startComposer, intValue
                );
            default:
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                return LifecycleEffectKt.b(
                    this.args, this.owner, this.callback, this.index, this.count, composer, changed
                );
        }
    }
}
