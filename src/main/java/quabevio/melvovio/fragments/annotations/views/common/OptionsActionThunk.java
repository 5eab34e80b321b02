package quabevio.melvovio.fragments.annotations.views.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 that passes the captured action and callback to one of the two FAB option bodies, chosen by kind. */
public final class OptionsActionThunk implements Function0 {
    public final Function1 callback;
    public final Function0 action;
    public final int kind;

    /**
     * Here the kind comes first. Both bodies receive action before callback, the reverse of the
     * constructor order.
     */
    public OptionsActionThunk(int kind, Function1 callback, Function0 action) {
        this.kind = kind;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Kind 0 adds a note. Every other value adds a category.
        switch (this.kind) {
            case 0:
                return AnnotationsFABKt$Options$1$1$1.runAddNoteAndDisable(action, callback);
            default:
                return AnnotationsFABKt$Options$1$1$1.runAddCategoryAndDisable(action, callback);
        }
    }
}
