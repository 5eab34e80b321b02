/*
 * Binds a SemanticsNode and an int id as a no-argument function. Variant 0 passes them to
 * ActionsKt.l and any other value to ActionsKt.i, and the boolean result is boxed for the
 * Function0 caller.
 */
package unnamed;

import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.test.ActionsKt;

import kotlin.jvm.functions.Function0;

public final class SemanticsActionLambda implements Function0 {
    public final int id;
    public final int variant;
    public final SemanticsNode semanticsNode;

    /**
     * The id comes second and the variant third.
     */
    public SemanticsActionLambda(SemanticsNode semanticsNode, int i, int i2) {
        this.variant = i2;
        this.semanticsNode = semanticsNode;
        this.id = i;
    }

    @Override
    public final Object invoke() {
        boolean result;
        switch (this.variant) {
            case 0:
                result = ActionsKt.l(this.semanticsNode, this.id);
                break;
            default:
                result = ActionsKt.i(this.semanticsNode, this.id);
                break;
        }
        return Boolean.valueOf(result);
    }
}
