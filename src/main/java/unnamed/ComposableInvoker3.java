/*
 * Packs the arguments of one of two Compose calls into a two-argument function, so the call can be
 * passed as a lambda and run later. The string constructor stores hyperlink-option arguments. The
 * function constructor stores toolbar-layout arguments, reusing the same generic fields in a
 * different order.
 */
package unnamed;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.unit.Constraints;

import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;
import quabevio.melvovio.settings.views.hyperlinkSettings.HyperlinkSettingsKt;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Selects one of two composable callbacks by kind.
public final class ComposableInvoker3 implements Function2 {
    /**
     * Fixed by the constructor used: 0 for the string constructor and 1 for the function
     * constructor. invoke reads the shared fields according to this value.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final long number;
    public final Function third;
    public final Object fourth;
    public final Function fifth;
    public final int intArg;

    public ComposableInvoker3(String str, String str2, long j, Function0 function0, Function0 function02, Function0 function03, int i) {
        this.kind = 0;
        this.first = str;
        this.second = str2;
        this.number = j;
        this.third = function0;
        this.fourth = function02;
        this.fifth = function03;
        this.intArg = i;
    }

    public ComposableInvoker3(Function2 function2, Function2 function22, int i, Function3 function3, long j, MutableTransitionState mutableTransitionState, Function2 function23) {
        this.kind = 1;
        this.first = function2;
        this.second = function22;
        this.intArg = i;
        this.third = function3;
        this.number = j;
        this.fourth = mutableTransitionState;
        this.fifth = function23;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // For kind 0 the call arguments must be a Composer and a boxed int; for any other kind
        // they must be a SubcomposeMeasureScope and Constraints. Passing the other pair makes the
        // casts throw ClassCastException.
        switch (this.kind) {
            case 0:
                return HyperlinkSettingsKt.callOpenHyperLinkOptions((String) this.first, (String) this.second, this.number, (Function0) this.third, (Function0) this.fourth, (Function0) this.fifth, this.intArg, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return MainToolbarViewsKt.measureToolbarLayout((Function2) this.first, (Function2) this.second, this.intArg, (Function3) this.third, this.number, (MutableTransitionState) this.fourth, (Function2) this.fifth, (SubcomposeMeasureScope) obj, (Constraints) obj2);
        }
    }
}
