/*
 * Acts as Compose content that re-invokes a navigation event handler. It captures the event state,
 * an enabled flag, two callbacks and two ints. invoke unboxes the int passed by Compose and
 * forwards all of it, with the Composer, to the NavigationEventHandlerKt function chosen by mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigationevent.compose.NavigationEventHandlerKt;
import androidx.navigationevent.compose.NavigationEventState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NavigationHandlerContent implements Function2 {

    /**
     * Mode 0 calls b. Any other value calls g.
     */
    public final int mode;

    public final NavigationEventState state;
    public final boolean enabled;
    public final Function0 onBack;
    public final Function0 onForward;
    public final int flags;
    public final int keyFlags;
    /**
     * The last argument is the mode. i and i2 become flags and keyFlags and are forwarded in that
     * order.
     */
    public NavigationHandlerContent(NavigationEventState navigationEventState, boolean z, Function0 function0, Function0 function02, int i, int i2, int i3) {
        this.mode = i3;
        this.state = navigationEventState;
        this.enabled = z;
        this.onBack = function0;
        this.onForward = function02;
        this.flags = i;
        this.keyFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                return NavigationEventHandlerKt.b(this.state, this.enabled, this.onBack, this.onForward, this.flags, this.keyFlags, composer, intValue);
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return NavigationEventHandlerKt.g(this.state, this.enabled, this.onBack, this.onForward, this.flags, this.keyFlags, composer2, intValue2);
        }
    }
}
