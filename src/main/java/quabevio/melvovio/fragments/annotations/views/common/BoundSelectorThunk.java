/*
 * Defers a call that hands the captured Function1 to a handler. Kind 0 goes to the annotation edit
 * text field's handler, and every other kind goes to the search bar's handler. The thunk itself
 * does nothing with the callback but pass it on and return the handler's result.
 */
package quabevio.melvovio.fragments.annotations.views.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 that passes the captured callback to one of two lambda bodies, chosen by kind. */
public final class BoundSelectorThunk implements Function0 {
    public final Function1 callback;
    public final int kind;

    public BoundSelectorThunk(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function1 callback = this.callback;
        switch (i) {
            case 0:
                return AnnotationEditKt$AnnotationEditTextField$6.invokeCallback(callback);
            default:
                return TopBarKt$SearchBar$1$2.invokeCallback(callback);
        }
    }
}
