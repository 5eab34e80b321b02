/*
 * Feeds one-argument Compose callbacks into a shared MutableState. The state is captured once, and
 * each invoke passes it, with the incoming value, to the helper picked by the selector.
 */
package quabevio.melvovio.fragments.study.views;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

public final class StudyStateCallback implements Function1 {
    // Picks which lambda body invoke runs.
    public final int selector;
    /**
     * The same reference goes to every call on this instance; nothing here copies it.
     */
    public final MutableState state;

    public StudyStateCallback(MutableState state, int selector) {
        this.selector = selector;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (selector) {
            case 0:
                return LookupViewKt$LookupView$1.onSearchBarPositioned(this.state, (LayoutCoordinates) p1);
            case 1:
                {
                    // Unboxes the Boolean before the call, so a null argument throws
                    // NullPointerException here.
                    boolean bool = ((Boolean) p1).booleanValue();
                    return LookupViewKt$LookupView$2.setBooleanState(this.state, bool);
                }
            default:
                {
                    // Same unboxing as selector 1, but this branch runs for every selector other
                    // than 0 and 1.
                    boolean bool = ((Boolean) p1).booleanValue();
                    return RelatedContentViewsKt$ResourceGuide$2.updateFlag(this.state, bool);
                }
        }
    }
}
