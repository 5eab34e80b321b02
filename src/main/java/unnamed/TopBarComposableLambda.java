/*
 * Re-runs one of five functions for three top bars (the annotation split screen, the resource
 * guide and the split parallel library screen), using a navigation controller, a view model, a
 * callback and an int captured at construction. The variant chosen in the constructor selects the
 * target. invoke casts its two arguments to Composer and Integer, forwards them after the captured
 * values and returns the target's result.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.lifecycle.ViewModel;

import quabevio.melvovio.common.navigation.Nav3Controller;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;
import quabevio.melvovio.fragments.study.views.ResourceGuideTopBarKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TopBarComposableLambda implements Function2 {
    public final Nav3Controller controller;
    /**
     * Held as the base ViewModel type so that one class can serve every target; each target
     * receives it exactly as given.
     */
    public final ViewModel viewModel;
    public final Function1 callback;
    public final int flags;
    public final int variant;

    public TopBarComposableLambda(Nav3Controller nav3Controller, ViewModel viewModel, Function1 function1, int i, int i2) {
        this.variant = i2;
        this.controller = nav3Controller;
        this.viewModel = viewModel;
        this.callback = function1;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return AnnotationTopBarSplitKt.recomposeAnnotationSplitTopBar(this.controller, this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
            case 1:
                return ResourceGuideTopBarKt.recomposeResourceGuideTopBar(this.controller, this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
            case 2:
                return ResourceGuideTopBarKt.recomposeResourceGuideTopBarOnUpdate(this.controller, this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
            case 3:
                return SplitParallelTopBarKt.restartSplitParallelTopBar(this.controller, this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
            // Variant 4, and every value outside 0 to 3, reaches the recompose function for the
            // split parallel top bar.
            default:
                return SplitParallelTopBarKt.recomposeSplitParallelTopBar(this.controller, this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
        }
    }
}
