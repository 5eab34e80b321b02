/*
 * A no-argument action that runs a wrapped function, with kind choosing how the function is
 * called. The function's type must match kind: Function1 for kinds 0 and 1, Function0 for the
 * rest. Each call returns Unit.
 */
package quabevio.melvovio.fragments.library.views.common;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InfoDialogAction implements Function0 {

    // selects which dialog this closes
    public final int kind;
    /**
     * Held as the common Function type and cast in invoke according to kind.
     */
    public final Function function;

    public InfoDialogAction(Function function, int i) {
        this.kind = i;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            case 1:
                // The destructive and resource info dialogs close by reporting false.
                ((Function1) this.function).invoke(Boolean.FALSE);
                return kotlin.Unit.INSTANCE;
            // Every kind other than 0 and 1 calls the function with no arguments.
            default:
                ((Function0) this.function).invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
