/*
 * A no-argument action for the library overflow menu. Which constructor is used sets kind, and
 * kind decides what payload holds. The item constructor sets kind 1 with a LibraryOverflowItem,
 * and the Function1 constructor sets kind 0 with that Function1. invoke passes function0 together
 * with the payload to the matching helper.
 */
package quabevio.melvovio.fragments.library.views.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class OverflowAction implements Function0 {

    // selects which action invoke() runs
    public final int kind;
    public final Function0 function0;
    /**
     * Either a Function1 or a LibraryOverflowItem, depending on kind. It is cast back in invoke.
     */
    public final Object payload;

    public OverflowAction(Function0 function0, LibraryOverflowItem item) {
        this.kind = 1;
        this.function0 = function0;
        this.payload = item;
    }

    public OverflowAction(Function1 function1, Function0 function0) {
        this.kind = 0;
        this.payload = function1;
        this.function0 = function0;
    }

    @Override
    public final Object invoke() {
        // Both branches receive function0 as their first argument.
        Function0 function0 = this.function0;
        switch (this.kind) {
            case 0:
                Function1 function1 = (Function1) this.payload;
                return LibraryOverflowMenuKt$DestructiveDialog$4.dismissAndConfirm(function0, function1);

            default:
                LibraryOverflowItem item = (LibraryOverflowItem) this.payload;
                return LibraryOverflowMenuKt$LibraryOverflowMenu$2.dismissAndInvoke(function0, item);
        }
    }
}
