/*
 * Acts as a stateless two-argument function whose variant picks one of five static library calls.
 * Variant 0 calls ThreadContextKt.b and 1 calls ThreadContextKt.a with a ThreadContextElement and
 * a context element. Variant 2 calls TouchInjectionScopeKt.e with two Longs. Variant 3 calls
 * WindowInsetsSizeKt.a, and any other value calls WindowInsetsSizeKt.b, each with window insets
 * and a density.
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsSizeKt;
import androidx.compose.ui.test.TouchInjectionScopeKt;
import androidx.compose.ui.unit.Density;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.ThreadContextElement;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class SwitchFunction2 implements Function2 {
    public final int variant;

    public SwitchFunction2(int n) {
        this.variant = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.variant) {
            default: {
                WindowInsets windowInsets = (WindowInsets)object;
                Density density = (Density)object2;
                return WindowInsetsSizeKt.b(windowInsets, density);
            }
            case 3: {
                WindowInsets windowInsets = (WindowInsets)object;
                Density density = (Density)object2;
                return WindowInsetsSizeKt.a(windowInsets, density);
            }
            case 2: {
                // These are casts without unboxing, so null Longs reach TouchInjectionScopeKt.e
                // unchanged.
                Long l = (Long)object;
                Long l2 = (Long)object2;
                return TouchInjectionScopeKt.e(l, l2);
            }
            case 1: {
                ThreadContextElement threadContextElement = (ThreadContextElement)object;
                CoroutineContext.Element element = (CoroutineContext.Element)object2;
                return ThreadContextKt.a(threadContextElement, element);
            }
            // Case 0 is empty and falls out of the switch to the ThreadContextKt.b call below.
            case 0: 
        }
        // The first argument is passed uncast, so a value of any type reaches ThreadContextKt.b,
        // and only the second must be a CoroutineContext.Element.
        Object object3 = object;
        CoroutineContext.Element element = (CoroutineContext.Element)object2;
        return ThreadContextKt.b(object3, element);
    }
}
