/*
 * Defers building one drawer list item until invoke is called, holding the view model and the
 * ManagedObject the item is built from. Selector 0 builds an annotation category item and any
 * other value builds a reading history item. Invoke returns whatever the chosen static method
 * returns.
 */
package quabevio.melvovio.fragments.drawer.viewModels;

import kotlin.jvm.functions.Function0;

import unnamed.AnnotationCategory;
import unnamed.HistoryEvent;
import unnamed.ManagedObject;

// Runs the DrawerViewModel loading lambda picked by selector
public final class DrawerViewModelLoadAction implements Function0 {
    public final int selector;
    public final DrawerViewModel model;
    public final ManagedObject source;

    public DrawerViewModelLoadAction(DrawerViewModel model, ManagedObject source, int selector) {
        this.selector = selector;
        this.model = model;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // source is cast to AnnotationCategory or HistoryEvent according to selector, so it must
        // be the matching subtype or the cast throws.
        switch (selector) {
            case 0:
                return DrawerViewModel$loadOtAnnotations$1.createAnnotationCategoryItem(model, (AnnotationCategory) source);
            default:
                return DrawerViewModel$loadReadingHistory$1.createHistoryItem(model, (HistoryEvent) source);
        }
    }
}
