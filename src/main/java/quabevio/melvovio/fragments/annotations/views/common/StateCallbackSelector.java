package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.TextUnit;

import kotlin.jvm.functions.Function1;

/** Function1 that passes the captured MutableState and its argument to one of several lambda bodies, chosen by kind. */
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
                {
                    // Unboxing throws NullPointerException on a null argument, so kinds 0 and 1
                    // need a non-null Boolean.
                    boolean value = ((Boolean) obj).booleanValue();
                    return AnnotationOverviewKt$AnnotationOverview$4.setMenuExpanded(state, value);
                }
            case 1:
                {
                    boolean value = ((Boolean) obj).booleanValue();
                    return AnnotationOverviewKt$AnnotationOverview$4.setDialogVisible(state, value);
                }
            // Kind 2 and every other value take a TextUnit. Kind 2 goes to the
            // AnnotationTopBarTabs holder and the rest to the ReadingHistoryTabs holder.
            case 2:
                {
                    TextUnit value = (TextUnit) obj;
                    return TopBarKt$AnnotationTopBarTabs$3$1$2.onTextSizeChanged(state, value);
                }
            default:
                TextUnit value2 = (TextUnit) obj;
                return TopBarKt$ReadingHistoryTabs$3$1$2.onTextSizeChanged(state, value2);
        }
    }
}
