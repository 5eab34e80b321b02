package quabevio.melvovio.fragments.annotations.views.common;

import kotlin.jvm.functions.Function0;

/** Function0 for the add-category (kind 0) or add-note (any other kind) button: runs the captured callback. */
public final class FabButtonThunk implements Function0 {
    public final Function0 callback;
    public final int kind;

    public FabButtonThunk(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Both buttons run the callback they were given.
        callback.invoke();
        return kotlin.Unit.INSTANCE;
    }
}
