package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

/** Function0 that returns the int index the captured State holds, for one of three overview variants (kind). */
public final class StateValueThunk implements Function0 {
    public final State state;
    public final int kind;

    public StateValueThunk(State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every kind reads the index the captured State holds; the int is boxed to Integer on
        // return, because invoke returns Object.
        return ((Number) state.getValue()).intValue();
    }
}
