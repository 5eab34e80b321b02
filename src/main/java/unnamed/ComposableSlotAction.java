/*
 * Defers one of three composable calls until Compose supplies a Composer and a changed-flags
 * integer. The untyped target is cast at invoke time to the receiver that call needs, so the
 * selector and the target's type must agree when the object is built: 0 needs a BoxScope, 1 an
 * IMainToolbarViewModel, and any other value a LibrarySplitViewModel. The long value and the flags
 * pass through unchanged.
 */
package unnamed;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonLoadingKt;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetMainScreenKt;
import quabevio.melvovio.fragments.main.viewmodel.IMainToolbarViewModel;
import quabevio.melvovio.fragments.main.views.MainToolbarViewsKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSlotAction implements Function2 {
    public final int selector;
    /**
     * Held as Object so one class serves all three receivers; a mismatched type throws
     * ClassCastException only when invoke runs, not at construction.
     */
    public final Object target;
    public final long value;
    public final int flags;

    public ComposableSlotAction(Object target, long value, int flags, int selector) {
        this.selector = selector;
        this.target = target;
        this.value = value;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        switch (selector) {
            case 0: {
                BoxScope target = (BoxScope) this.target;
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                return CommonLoadingKt.loadingIndicator(target, value, flags, composer, changed);
            }
            case 1: {
                IMainToolbarViewModel target = (IMainToolbarViewModel) this.target;
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                return MainToolbarViewsKt.mainToolbarContent(target, value, flags, composer, changed);
            }
            default: {
                LibrarySplitViewModel target = (LibrarySplitViewModel) this.target;
                Composer composer = (Composer) composerValue;
                int changed = (Integer) changedValue;
                return SplitLibraryBookSetMainScreenKt.splitLibraryBookSetContent(target, value, flags, composer, changed);
            }
        }
    }
}
