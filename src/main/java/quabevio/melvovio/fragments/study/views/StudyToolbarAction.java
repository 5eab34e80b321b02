/*
 * Pairs a toolbar callback with a MutableState and, on invoke, hands both to one of two
 * RGImageToolbar helpers picked by the selector. Both helpers take the state first and the action
 * second, the reverse of the constructor's order.
 */
package quabevio.melvovio.fragments.study.views;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class StudyToolbarAction implements Function0 {
    // Picks which lambda body invoke runs.
    public final int selector;
    /**
     * Not called here; it is passed on to the chosen helper.
     */
    public final Function0 action;
    public final MutableState state;

    public StudyToolbarAction(Function0 action, MutableState state, int selector) {
        this.selector = selector;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                {
                    Function0 action = this.action;
                    return RelatedContentViewsKt$RGImageToolbar$2$3.dismissMenuThenFullscreen(this.state, action);
                }
            // Any selector other than 0 takes this branch and runs dismissMenuThenOpen.
            default:
                {
                    Function0 action = this.action;
                    return RelatedContentViewsKt$RGImageToolbar$2$3.dismissMenuThenOpen(this.state, action);
                }
        }
    }
}
