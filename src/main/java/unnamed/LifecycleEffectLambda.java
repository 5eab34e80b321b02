/*
 * A composable lambda that holds a key, a LifecycleOwner, a callback and two int values, and when
 * invoked with a Composer and an int of changed flags passes them all to LifecycleEffectKt.n for
 * kind 0 or to LifecycleEffectKt.s for any other kind.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LifecycleEffectLambda implements Function2 {
    public final int kind;
    public final Object key;
    public final LifecycleOwner owner;
    public final Function1 callback;
    public final int changedBits;
    public final int extraBits;

    /**
     * kind is stored as given; every value except 0 selects the second target.
     */
    public LifecycleEffectLambda(Object key, LifecycleOwner owner,
                                 Function1 callback, int changedBits, int extraBits, int kind) {
        this.kind = kind;
        this.key = key;
        this.owner = owner;
        this.callback = callback;
        this.changedBits = changedBits;
        this.extraBits = extraBits;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                int changedFlags = ((Integer) p2).intValue();
                // The stored values are passed in constructor order, followed by the composer and
                // the flags.
                return LifecycleEffectKt.n(
                    this.key,
                    this.owner,
                    this.callback,
                    this.changedBits,
                    this.extraBits,
                    composer,
                    changedFlags);
            }
            default: {
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) p1;
                int changedFlags = ((Integer) p2).intValue();
                return LifecycleEffectKt.s(
                    this.key,
                    this.owner,
                    this.callback,
                    this.changedBits,
                    this.extraBits,
                    composer,
                    changedFlags);
            }
        }
    }
}
