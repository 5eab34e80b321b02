/*
 * Captures a one-argument callback and a recommended element so that a click or tap handler from
 * RecommendedItemsViewKt can run later without arguments.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.RecommendedElement2;
import quabevio.melvovio.store.views.RecommendedItemsViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Lambda holder; kind selects which RecommendedItemsView handler runs
public final class RecommendedItemsInvoker implements Function0 {
    /**
     * 0 selects onProductClicked and every other value selects onProductTapped; both receive the
     * same callback and element, and invoke returns their result.
     */
    public final int kind;
    public final Function1 callback;
    public final RecommendedElement2 element;

    public RecommendedItemsInvoker(Function1 callback, RecommendedElement2 element, int kind) {
        super();
        this.kind = kind;
        this.callback = callback;
        this.element = element;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RecommendedItemsViewKt.onProductClicked(this.callback, this.element);
            default:
                return RecommendedItemsViewKt.onProductTapped(this.callback, this.element);
        }
    }
}
