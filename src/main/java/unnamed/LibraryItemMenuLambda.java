/*
 * Compose content lambda that re-enters one of two library item composables, passing the same
 * captured item, image type, two callbacks and index. The constructor used fixes which one runs.
 * The two constructors differ only in the order of their Function0 and LibraryImageEnum
 * parameters, and that order alone sets mode.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.library.models.LibraryImageEnum;
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem;
import quabevio.melvovio.fragments.library.views.common.LibraryOverflowMenuKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.updatesScreen.UpdatesScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LibraryItemMenuLambda implements Function2 {
    /**
     * 0 routes to the library overflow menu; any other value routes to the updates screen item.
     */
    public final int mode;
    public final ILibraryItem item;
    public final LibraryImageEnum imageType;
    public final Function0 onSelect;
    public final Function0 onDismiss;
    public final int index;

    public LibraryItemMenuLambda(ILibraryItem item, LibraryImageEnum imageType, Function0 onSelect, Function0 onDismiss, int index) {
        this.mode = 0;
        this.item = item;
        this.imageType = imageType;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return LibraryOverflowMenuKt.recomposeLibraryOverflowMenu(this.item, this.imageType, this.onSelect, this.onDismiss, this.index, composer, intValue);
            }
            default: {
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return UpdatesScreenKt.recomposeUpdateItem(this.item, this.imageType, this.onSelect, this.onDismiss, this.index, composer, intValue);
            }
        }
    }

    /**
     * The parameter order (item, onSelect, imageType, ...) selects mode 1, the updates screen
     * item.
     */
    public LibraryItemMenuLambda(ILibraryItem item, Function0 onSelect, LibraryImageEnum imageType, Function0 onDismiss, int index) {
        this.mode = 1;
        this.item = item;
        this.onSelect = onSelect;
        this.imageType = imageType;
        this.onDismiss = onDismiss;
        this.index = index;
    }
}
