/*
 * Acts as Compose content that re-invokes a lifecycle effect function. It captures two key
 * objects, a lifecycle owner, an effect callback and two flag ints. invoke adds the Composer and
 * an unboxed int from Compose and forwards them to the LifecycleEffectKt function chosen by mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.LifecycleEffectKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LifecycleEffectContent implements Function2 {

    /**
     * Mode 0 calls m. Every other value calls i.
     */
    public final int mode;

    public final Object first;
    public final Object second;
    public final LifecycleOwner owner;
    public final Function1 onEffect;
    public final int keyFlags;
    public final int flags;
    /**
     * The last argument is the mode. The two before it are stored as keyFlags and flags, in that
     * order, and are passed on in the same order.
     */
    public LifecycleEffectContent(Object obj, Object obj2, LifecycleOwner lifecycleOwner, Function1 function1, int i, int i2, int i3) {
        this.mode = i3;
        this.first = obj;
        this.second = obj2;
        this.owner = lifecycleOwner;
        this.onEffect = function1;
        this.keyFlags = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return LifecycleEffectKt.m(this.first, this.second, this.owner, this.onEffect, this.keyFlags, this.flags, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return LifecycleEffectKt.i(this.first, this.second, this.owner, this.onEffect, this.keyFlags, this.flags, composer2, intValue2);
        }
    }
}
