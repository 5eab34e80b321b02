/*
 * Defers one of two annotation overview handlers behind a zero-argument Kotlin function. Both
 * handlers receive the captured overview state model and two Compose mutable states in the same
 * order.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;

import kotlin.jvm.functions.Function0;

public final class AnnotationOverviewSupplier implements Function0 {
    public final int mode;
    public final AnnotationOverviewStateModel model;
    /**
     * The state objects themselves are passed through on each invoke, so the handler works with
     * their values at call time, not their values at construction.
     */
    public final MutableState firstState;
    public final MutableState secondState;

    public AnnotationOverviewSupplier(AnnotationOverviewStateModel model, MutableState firstState, MutableState secondState, int mode) {
        this.mode = mode;
        this.model = model;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        // Mode 0 selects annotationOverviewContentAction; every other value selects
        // annotationOverviewAction.
        switch (this.mode) {
            case 0:
                return AnnotationOverviewKt.annotationOverviewContentAction(this.model, this.firstState, this.secondState);
            default:
                return AnnotationOverviewKt.annotationOverviewAction(this.model, this.firstState, this.secondState);
        }
    }
}
