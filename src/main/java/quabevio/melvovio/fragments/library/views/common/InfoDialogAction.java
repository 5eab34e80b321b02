package quabevio.melvovio.fragments.library.views.common;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InfoDialogAction implements Function0 {

    // selects which dialog action invoke() runs
    public final int kind;
    public final Function function;

    /**
     * The function's type must match the kind or invoke() throws ClassCastException.
     */
    public InfoDialogAction(Function function, int i) {
        this.kind = i;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 need a Function1. Every other kind needs a Function0.
        switch (this.kind) {
            case 0:
                return LibraryOverflowMenuKt$DestructiveDialog$5.hideDialog((Function1) this.function);
            case 1:
                return LibraryOverflowMenuKt$ShowResourceInfoDialog$2.hideResourceInfo((Function1) this.function);
            default:
                return LibraryOverflowMenuKt$ShowBasicItemInfoDialog$1.hideBasicItemInfo((Function0) this.function);
        }
    }
}
