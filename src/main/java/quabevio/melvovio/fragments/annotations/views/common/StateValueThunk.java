package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

/** Function0 that returns the int one of three lambda bodies computes from the captured State, chosen by kind. */
public final class StateValueThunk implements Function0 {
    public final State state;
    public final int kind;

    public StateValueThunk(State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // The int is boxed to Integer on return, because invoke returns Object. Any kind other
        // than 0 or 1 reads through the tags variant.
        int value;
        switch (this.kind) {
            case 0:
                value = AnnotationOverviewKt$NotesHighlightsSavedPassagesVariant$1$1.readIndexValue(state);
                return value;
            case 1:
                value = AnnotationOverviewKt$RibbonsVariant$1$1.readIndex(state);
                return value;
            default:
                value = AnnotationOverviewKt$TagsVariant$1$1.readIndexValue(state);
                return value;
        }
    }
}
