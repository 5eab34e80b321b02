/*
 * Forwards a single argument, together with the captured callback, to one of three overview
 * handlers; no state model is involved. Kind 0 passes an AnnotationItem to the open-item handler,
 * kind 1 passes a Category2 to the open-category handler, and any other kind passes an
 * AnnotationItem to the forward handler. The argument is cast per kind, so passing a Category2 to
 * kind 0 or 2 throws ClassCastException.
 */
package quabevio.melvovio.fragments.annotations.views.common;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem;
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2;

import kotlin.jvm.functions.Function1;

/** Function1 that passes the captured callback and its argument to one of three lambda bodies, chosen by kind. */
public final class CallbackItemSelector implements Function1 {
    public final Function1 callback;
    public final int kind;

    public CallbackItemSelector(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Function1 callback = this.callback;
        switch (i) {
            case 0:
                return AnnotationOverviewKt$AnnotationOverview$4.openItem(callback, (AnnotationItem) obj);
            case 1:
                return AnnotationOverviewKt$AnnotationOverview$4.openCategory(callback, (Category2) obj);
            default:
                return AnnotationOverviewKt$AnnotationOverview$4.forwardItem(callback, (AnnotationItem) obj);
        }
    }
}
