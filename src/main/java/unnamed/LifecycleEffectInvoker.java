/*
 * Holds the arguments of a lifecycle-effect composable so the Compose runtime can call it again
 * with a fresh composer and int flag. Both branches pass the three keys, lifecycle owner, effect
 * callback and the two stored ints in the same order, then the runtime's composer and flag; only
 * the library entry differs, kind 0 selecting one and any other value the other.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposes one of two lifecycle effect composables; kind selects which one
public final class LifecycleEffectInvoker implements Function2 {
    /**
     * Captured at creation and passed as stored; it is separate from the int the runtime supplies
     * on each invoke.
     */
    public final int changed;
    public final LifecycleOwner lifecycleOwner;
    public final Function1 effects;
    public final Object key1;
    public final Object key2;
    public final Object key3;
    public final int defaultFlags;
    public final int kind;

    public LifecycleEffectInvoker(Object obj, Object obj2, Object obj3, LifecycleOwner lifecycleOwner, Function1 function1, int i, int i2, int i3) {
        this.kind = i3;
        this.key1 = obj;
        this.key2 = obj2;
        this.key3 = obj3;
        this.lifecycleOwner = lifecycleOwner;
        this.effects = function1;
        this.changed = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is unboxed in either branch, so a null or non-Integer value fails
        // before the library call.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = (Integer) obj2;
                return LifecycleEffectKt.d(this.key1, this.key2, this.key3, this.lifecycleOwner, this.effects, this.changed, this.defaultFlags, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = (Integer) obj2;
                return LifecycleEffectKt.k(this.key1, this.key2, this.key3, this.lifecycleOwner, this.effects, this.changed, this.defaultFlags, composer2, intValue2);
        }
    }
}
