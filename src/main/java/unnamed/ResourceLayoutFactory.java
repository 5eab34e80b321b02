/*
 * Two lambdas share this class, and the constructor used fixes the kind. Kind 0 holds a library
 * view mode, width, span, ResourceAdapter and item list, and turns a Context into the result of
 * LibraryResourceLayoutKt.b. Kind 1 holds a float range, span, list, float and another function,
 * and turns a Float into the result of ScrubberSliderKt.g. primary, secondary and width are shared
 * slots whose meaning depends on kind.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum;
import quabevio.melvovio.fragments.library.views.common.LibraryResourceLayoutKt;
import quabevio.melvovio.fragments.library.views.common.ScrubberSliderKt;
import quabevio.melvovio.fragments.library.views.common.adapter.ResourceAdapter;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.ClosedFloatingPointRange;

public final class ResourceLayoutFactory implements Function1 {
    public final int kind;
    public final Object primary;
    public final float width;
    public final int span;
    public final Object secondary;
    public final List items;

    /**
     * Sets kind 0: primary holds the view mode and secondary holds the adapter.
     */
    public ResourceLayoutFactory(LibraryViewModeEnum viewMode, float width, int span, ResourceAdapter adapter, List list) {
        this.kind = 0;
        this.primary = viewMode;
        this.width = width;
        this.span = span;
        this.secondary = adapter;
        this.items = list;
    }

    /**
     * Sets kind 1: primary holds the range, secondary holds the function, and the float argument
     * goes into the width slot.
     */
    public ResourceLayoutFactory(ClosedFloatingPointRange range,
                                 int span, List list, float f2, Function1 layoutFactory) {
        this.kind = 1;
        this.primary = range;
        this.span = span;
        this.items = list;
        this.width = f2;
        this.secondary = layoutFactory;
    }

    @Override
    public final Object invoke(Object p1) {
        // Each branch casts the shared slots back to the types its constructor stored, so kind
        // must never change independently of them.
        switch (this.kind) {
            case 0: {
                LibraryViewModeEnum resourceViewMode =
                    (LibraryViewModeEnum) this.primary;
                ResourceAdapter resourceAdapter =
                    (ResourceAdapter) this.secondary;
                // Kind 0 expects a Context argument.
                android.content.Context context = (android.content.Context) p1;
                return LibraryResourceLayoutKt.b(
                    resourceViewMode,
                    this.width,
                    this.span,
                    resourceAdapter,
                    this.items,
                    context);
            }
            default: {
                ClosedFloatingPointRange range =
                    (ClosedFloatingPointRange) this.primary;
                Function1 layoutFactoryPos =
                    (Function1) this.secondary;
                // Kind 1 expects a Float argument; a null argument fails on unboxing.
                float y = ((Float) p1).floatValue();
                // The stored float, kept in the width slot, is passed after the list and before
                // the function.
                return ScrubberSliderKt.g(
                    range,
                    this.span,
                    this.items,
                    this.width,
                    layoutFactoryPos,
                    y);
            }
        }
    }
}
