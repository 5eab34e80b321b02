/*
 * Binds one MutableState to a no-argument handler so it can serve as a click or dismiss action.
 * Invoke picks the handler by kind and returns its result. Kinds 0 and 1 go to the highlighter
 * item handlers, 2 and 3 to the annotation item's delete dialog handlers, 4 and 5 to overview
 * handlers, and 6 to 8 to bottom edit bar handlers. Any other kind goes to the category item
 * handler.
 */
package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

/** Function0 that passes the captured MutableState to one of several lambda bodies, chosen by kind. */
public final class MutableStateSelectorThunk implements Function0 {
    public final MutableState state;
    public final int kind;

    public MutableStateSelectorThunk(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MutableState state = this.state;
        switch (i) {
            case 0:
                return AnnotationEditKt$HighlighterItem$1$5.toggleState(state);
            case 1:
                return AnnotationEditKt$HighlighterItemWithCheckmark$2$2.toggleState(state);
            case 2:
                return AnnotationOverviewKt$AnnotationItem$3$3.showDeleteConfirmDialog(state);
            case 3:
                return AnnotationOverviewKt$AnnotationItem$3$7.hideDeleteConfirmDialog(state);
            case 4:
                return AnnotationOverviewKt$AnnotationOverview$4.collapseMenu(state);
            case 5:
                return AnnotationOverviewKt$AnnotationOverview$4.hideDialog(state);
            case 6:
                return AnnotationOverviewKt$BottomEditBar$1$10.hideDeleteDialog(state);
            case 7:
                return AnnotationOverviewKt$BottomEditBar$1$3.resetNoEditSelection(state);
            case 8:
                return AnnotationOverviewKt$BottomEditBar$1$6.hideDeleteDialog(state);
            // Kind 9, and any value outside 0 to 8, reaches the category item's
            // show-delete-confirm handler.
            default:
                return AnnotationOverviewKt$CategoryItem$3$3.showDeleteConfirm(state);
        }
    }
}
