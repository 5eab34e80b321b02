/*
 * Wraps one of two bottom edit bar actions as a no-argument function. The thunk holds the
 * MutableState, the state model and the callback. On invoke it hands all three to either the
 * edit-tags opener or the remove-tags-from-selection handler. Nothing is computed here; the
 * handler's result is returned as is.
 */
package quabevio.melvovio.fragments.annotations.views.common;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Function0 that passes the captured state, state model and callback to one of two edit-bar lambda bodies, chosen by kind. */
public final class AnnotationOverviewEditThunk implements Function0 {
    public final MutableState state;
    public final AnnotationOverviewStateModel model;
    public final Function1 callback;
    public final int kind;

    public AnnotationOverviewEditThunk(MutableState state, AnnotationOverviewStateModel model, Function1 callback, int kind) {
        this.kind = kind;
        this.state = state;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Kind 0 opens tag editing; any other kind, not only 1, removes tags from the current
        // selection.
        switch (this.kind) {
            case 0:
                {
                    AnnotationOverviewStateModel model = this.model;
                    Function1 callback = this.callback;
                    return AnnotationOverviewKt$BottomEditBar$1$8.openEditTags(state, model, callback);
                }
            default:
                {
                    AnnotationOverviewStateModel model = this.model;
                    Function1 callback = this.callback;
                    return AnnotationOverviewKt$BottomEditBar$1$9.removeTagsFromSelection(state, model, callback);
                }
        }
    }
}
