/*
 * Adapts a click or long click on an overview row into a call on a static handler. The selector
 * captures the state model and the outer callback once. On each invoke it casts its single
 * argument to Category2 or AnnotationItem according to kind and forwards all three values. Kind 0
 * handles a category click, 1 an item click, 2 a category long click, and any other value an item
 * long click. The handler's return value is passed back unchanged.
 */
package quabevio.melvovio.fragments.annotations.views.common;

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem;
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;

import kotlin.jvm.functions.Function1;

/** Function1 that passes the captured state model, the captured callback and its argument to one of several lambda bodies, chosen by kind. */
public final class AnnotationOverviewCallbackSelector implements Function1 {
    public final AnnotationOverviewStateModel model;
    public final Function1 callback;
    public final int kind;

    /**
     * The two-argument form fixes kind at 0, so this selector always routes to the category-click
     * handler.
     */
    public AnnotationOverviewCallbackSelector(AnnotationOverviewStateModel model, Function1 callback) {
        this.kind = 0;
        this.callback = callback;
        this.model = model;
    }

    public AnnotationOverviewCallbackSelector(AnnotationOverviewStateModel model, Function1 callback, int kind) {
        this.kind = kind;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        Function1 cb = this.callback;
        switch (i) {
            case 0:
                AnnotationOverviewStateModel model = this.model;
                // A Category2 argument is required here; any other object throws
                // ClassCastException before the handler runs.
                Category2 cat = (Category2) obj;
                return AnnotationOverviewKt$AnnotationOverview$4.onCategoryClick(model, this.callback, cat);
            case 1:
                AnnotationItem note = (AnnotationItem) obj;
                return AnnotationOverviewKt$AnnotationOverview$4.onItemClick(this.model, cb, note);
            case 2:
                Category2 cat2 = (Category2) obj;
                return AnnotationOverviewKt$AnnotationOverview$4.onCategoryLongClick(this.model, cb, cat2);
            // Every kind other than 0, 1 and 2 lands here, so an unexpected kind is treated as an
            // item long click.
            default:
                AnnotationItem note2 = (AnnotationItem) obj;
                return AnnotationOverviewKt$AnnotationOverview$4.onItemLongClick(this.model, cb, note2);
        }
    }
}
