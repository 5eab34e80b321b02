/*
 * Re-invokes one of three library split-screen composable functions, using a view model, a
 * callback and an int captured at construction, and dispatches on a variant fixed in the
 * constructor. invoke receives a Composer and an Integer from its caller and passes them through
 * unchanged after the captured values. It returns whatever the chosen function returns.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.mainLibrarySplitScreen.SplitLibraryMainScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetCloudViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetDeviceViewKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LibrarySplitScreenLambda implements Function2 {
    public final LibrarySplitViewModel viewModel;
    public final Function1 callback;
    /**
     * Passed unchanged as the third argument of every target function; this class never reads or
     * alters it.
     */
    public final int flags;
    public final int variant;

    public LibrarySplitScreenLambda(LibrarySplitViewModel librarySplitViewModel, Function1 function1, int i, int i2) {
        this.variant = i2;
        this.viewModel = librarySplitViewModel;
        this.callback = function1;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                return SplitLibraryBookSetCloudViewKt.recomposeSplitLibraryBookSetCloudView(this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
            case 1:
                return SplitLibraryBookSetDeviceViewKt.updateSplitLibraryBookSetDeviceView(this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
            // Variant 2, and any value other than 0 and 1, reaches the main screen function.
            default:
                return SplitLibraryMainScreenKt.rerunLibrarySplitMainScreen(this.viewModel, this.callback, this.flags, (Composer) obj, (Integer) obj2);
        }
    }
}
