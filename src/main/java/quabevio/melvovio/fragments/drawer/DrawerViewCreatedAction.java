/*
 * Packs one of two drawer actions into a Function0, so item is used only when invoke runs. What
 * item must be depends on selector: a SnapshotStateList for 0, and a Function0 for any other
 * value.
 */
package quabevio.melvovio.fragments.drawer;

import androidx.compose.runtime.snapshots.SnapshotStateList;

import kotlin.jvm.functions.Function0;

// Runs the DrawerFragment2 onViewCreated lambda picked by selector
public final class DrawerViewCreatedAction implements Function0 {
    public final int selector;
    public final Object item;

    public DrawerViewCreatedAction(Object item, int selector) {
        this.selector = selector;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        Object item = this.item;
        // An item of the wrong type for its selector fails with a ClassCastException here, when
        // invoke runs, not when the object is constructed.
        switch (selector) {
            case 0:
                return DrawerFragment2$onViewCreated$3$1.popBackStackIfMultiple((SnapshotStateList) item);
            default:
                return DrawerFragment2$onViewCreated$3$1.runAndReturnUnit((Function0) item);
        }
    }
}
