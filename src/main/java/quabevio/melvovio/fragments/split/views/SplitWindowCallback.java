/*
 * Sends layout and integer callbacks from the split window and study-center composables through
 * one Kotlin Function1, with the selector picking the helper. Selectors 0 and 1 expect a
 * LayoutCoordinates argument and the rest expect an Integer. Each caller must match its selector
 * to the right argument type.
 */
package quabevio.melvovio.fragments.split.views;

import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

public final class SplitWindowCallback implements Function1 {
    // Picks which lambda body invoke runs.
    public final int selector;

    public SplitWindowCallback(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (selector) {
            case 0:
                return OpenStudyCenterButtonKt$OpenStudyCenterButton$3$1.storeOpenStudyCenterPosition((LayoutCoordinates) p1);
            case 1:
                return SplitWindowKt$SplitWindow$9$1.onTopBarPositioned((LayoutCoordinates) p1);
            case 2:
                return SplitWindowKt$SplitWindow$9$2.echoOffsetEnter((Integer) p1);
            default:
                // Selector 3 runs this branch, and so does every other value not matched above.
                return SplitWindowKt$SplitWindow$9$2.echoOffsetExit((Integer) p1);
        }
    }
}
