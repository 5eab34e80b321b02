package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.TextUnit;

import kotlin.jvm.functions.Function1;

/** Function1 that stores its argument in the captured MutableState; kind tells what the state holds. */
public final class StateCallbackSelector implements Function1 {
    public final MutableState state;
    public final int kind;

    public StateCallbackSelector(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
            case 1:
                {
                    // Kinds 0 and 1 (menu expanded, dialog visible) store a Boolean; unboxing throws
                    // NullPointerException on a null argument.
                    boolean value = ((Boolean) obj).booleanValue();
                    state.setValue(value);
                    return kotlin.Unit.INSTANCE;
                }
            // Kind 2 and every other value store the tab text size, a TextUnit.
            default:
                {
                    TextUnit value = (TextUnit) obj;
                    state.setValue(value);
                    return kotlin.Unit.INSTANCE;
                }
        }
    }
}
