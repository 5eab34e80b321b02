/*
 * One Function1 class covering sixteen behaviours, chosen by mode, each closing over the same
 * Function3. Modes 0 to 11 pass a FlowLayoutOverflowState to companion helpers of the four Compose
 * flow overflow classes. Modes 12 and up pass a String to URL handlers of the product details
 * view. The result of the chosen call is returned unchanged.
 */
package unnamed;

import androidx.compose.foundation.layout.ContextualFlowColumnOverflow;
import androidx.compose.foundation.layout.ContextualFlowRowOverflow;
import androidx.compose.foundation.layout.FlowColumnOverflow;
import androidx.compose.foundation.layout.FlowLayoutOverflowState;
import androidx.compose.foundation.layout.FlowRowOverflow;

import quabevio.melvovio.store.views.ProductDetailsViewKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class OverflowStateHandler implements Function1 {
    public final Function3 overflowFunction;
    public final int mode;

    public OverflowStateHandler(Function3 overflowFunction, int mode) {
        this.mode = mode;
        this.overflowFunction = overflowFunction;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument type depends on mode, so a mode paired with the wrong argument throws
        // ClassCastException at the cast.
        switch (this.mode) {
            case 0: {
                // Modes 0 to 2 call a, b and c in that order on the ContextualFlowColumnOverflow
                // companion; the null receiver works only because Java resolves these calls
                // statically.
                return ((ContextualFlowColumnOverflow.Companion) null).a(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 1: {
                return ((ContextualFlowColumnOverflow.Companion) null).b(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 2: {
                return ((ContextualFlowColumnOverflow.Companion) null).c(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 3: {
                // For ContextualFlowRowOverflow, modes 3 to 5 map to b, c and a, which is not the
                // column order above.
                return ((ContextualFlowRowOverflow.Companion) null).b(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 4: {
                return ((ContextualFlowRowOverflow.Companion) null).c(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 5: {
                return ((ContextualFlowRowOverflow.Companion) null).a(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 6: {
                // Modes 6 to 8 call FlowColumnOverflow c, a and b; modes 9 to 11 call
                // FlowRowOverflow a, c and b.
                return ((FlowColumnOverflow.Companion) null).c(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 7: {
                return ((FlowColumnOverflow.Companion) null).a(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 8: {
                return ((FlowColumnOverflow.Companion) null).b(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 9: {
                return ((FlowRowOverflow.Companion) null).a(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 10: {
                return ((FlowRowOverflow.Companion) null).c(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 11: {
                return ((FlowRowOverflow.Companion) null).b(this.overflowFunction, (FlowLayoutOverflowState) obj);
            }
            case 12: {
                // From mode 12 on, the argument is a String handed, together with the same
                // Function3, to the ProductDetailsViewKt handlers.
                return ProductDetailsViewKt.phoneLayoutUrlClick(this.overflowFunction, (String) obj);
            }
            case 13: {
                return ProductDetailsViewKt.openUrl(this.overflowFunction, (String) obj);
            }
            case 14: {
                return ProductDetailsViewKt.tabletLayoutUrlAction(this.overflowFunction, (String) obj);
            }
            default: {
                // Mode 15 and every value above it fall through to tabletLayoutUrlAction2.
                return ProductDetailsViewKt.tabletLayoutUrlAction2(this.overflowFunction, (String) obj);
            }
        }
    }
}
