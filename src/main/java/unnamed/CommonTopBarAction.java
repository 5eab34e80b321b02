/*
 * Packages a mutable state, a boolean and an action so that one of four CommonTopBarKt handlers
 * can run later through Function0; invoke returns the chosen handler's result.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.common.CommonTopBarKt;

import kotlin.jvm.functions.Function0;

// Lambda holder; kind selects which CommonTopBar handler runs
public final class CommonTopBarAction implements Function0 {
    /**
     * 0, 1 and 2 pick the divider-state, optional-divider and back-arrow handlers, and any other
     * value picks the divider-action handler; all four get the same three captured values.
     */
    public final int kind;
    public final MutableState state;
    public final boolean flag;
    public final Function0 action;

    public CommonTopBarAction(MutableState state, boolean flag, Function0 action, int kind) {
        super();
        this.kind = kind;
        this.state = state;
        this.flag = flag;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CommonTopBarKt.setFlagAndInvokeDividerState(this.state, this.flag, this.action);
            case 1:
                return CommonTopBarKt.setFlagAndInvokeOptionalDivider(this.state, this.flag, this.action);
            case 2:
                return CommonTopBarKt.setFlagAndInvokeBackArrow(this.state, this.flag, this.action);
            default:
                return CommonTopBarKt.setFlagAndInvokeDividerAction(this.state, this.flag, this.action);
        }
    }
}
