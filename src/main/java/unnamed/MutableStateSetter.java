/*
 * Adapts a Boolean callback to one of two VideoScreenKt functions that act on the same captured
 * MutableState.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.video.views.VideoScreenKt;

import kotlin.jvm.functions.Function1;

public final class MutableStateSetter implements Function1 {
    public final int kind;
    public final MutableState state;

    public MutableStateSetter(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        // A null or non-Boolean argument throws here, before any update happens.
        boolean flag = ((Boolean)value).booleanValue();
        MutableState state = this.state;
        Object result;
        // kind 0 calls updateFlag and every other value calls updateStateFlag. The function's
        // result is returned unchanged.
        switch (kind) {
            case 0:
                result = VideoScreenKt.updateFlag(state, flag);
                break;
            default:
                result = VideoScreenKt.updateStateFlag(state, flag);
                break;
        }

        return result;
    }
}
