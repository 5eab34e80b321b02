package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;

import java.util.Collection;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 that passes the captured state model and two more values to one of two lambda bodies, chosen by the constructor used. */
public final class AnnotationOverviewSelectorThunk implements Function0 {
    public final Object functionRef; // a ContainingWindowEnum or a Collection, depending on kind
    public final AnnotationOverviewStateModel model;
    public final Object callback; // a Function1 or a MutableState, depending on kind
    public final int kind;

    /**
     * The kind follows from the constructor used. Kind 0 therefore always holds a
     * ContainingWindowEnum and a Function1, and its casts in invoke cannot fail.
     */
    public AnnotationOverviewSelectorThunk(ContainingWindowEnum functionRef, AnnotationOverviewStateModel model, Function1 callback) {
        this.kind = 0;
        this.functionRef = functionRef;
        this.callback = callback;
        this.model = model;
    }

    /**
     * Kind 1 always holds a Collection and a MutableState. The state model comes first here but
     * second in the other constructor.
     */
    public AnnotationOverviewSelectorThunk(AnnotationOverviewStateModel model, Collection functionRef, MutableState callback) {
        this.kind = 1;
        this.model = model;
        this.functionRef = functionRef;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Only 0 and 1 are ever stored, so the default branch serves kind 1 alone.
        switch (this.kind) {
            case 0:
                ContainingWindowEnum window = (ContainingWindowEnum) functionRef;
                Function1 cb = (Function1) callback;
                return AnnotationOverviewKt$AnnotationOverview$3.onAddNote(window, model, cb);
            default:
                Collection selected = (Collection) functionRef;
                MutableState expanded = (MutableState) callback;
                return AnnotationOverviewKt$BottomEditBar$1$5.confirmDelete(model, selected, expanded);
        }
    }
}
