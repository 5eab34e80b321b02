/*
 * Turns a single-argument event on the overview into a handler call that also receives the
 * captured state model. Kind 0 expects an AnnotationOverviewTabsEnum and reports a sort tab
 * change. The other kinds expect an AnnotationItem and go to the toggle-selection handler (1), the
 * delete handler (2) or the update handler (any other value).
 */
package quabevio.melvovio.fragments.annotations.views.common;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem;
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationOverviewTabsEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;

import kotlin.jvm.functions.Function1;

/** Function1 that passes the captured state model and its argument to one of several lambda bodies, chosen by kind. */
public final class AnnotationOverviewTabSelector implements Function1 {
    public final AnnotationOverviewStateModel model;
    public final int kind;

    public AnnotationOverviewTabSelector(AnnotationOverviewStateModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast happens inline, so a non-enum argument fails with ClassCastException
                // before the handler is reached.
                return AnnotationOverviewKt$AnnotationOverview$1.onSortTabChanged(model, (AnnotationOverviewTabsEnum) obj);
            case 1:
                {
                    AnnotationItem item = (AnnotationItem) obj;
                    return AnnotationOverviewKt$AnnotationOverview$4.toggleItemSelection(model, item);
                }
            case 2:
                {
                    AnnotationItem item = (AnnotationItem) obj;
                    return AnnotationOverviewKt$AnnotationOverview$4.deleteItem(model, item);
                }
            // Any kind above 2, as well as a negative one, routes to the update handler.
            default:
                {
                    AnnotationItem item = (AnnotationItem) obj;
                    return AnnotationOverviewKt$AnnotationOverview$4.updateItem(model, item);
                }
        }
    }
}
