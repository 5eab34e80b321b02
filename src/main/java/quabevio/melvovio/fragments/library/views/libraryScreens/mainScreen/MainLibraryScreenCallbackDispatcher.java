/*
 * Adapts six one-argument callbacks to a single Function1: the stored target and the incoming
 * argument are cast according to index, then passed to the matching handler, whose result is
 * returned. Index 0 to 4 treat the target as a LibraryViewModel and differ in argument type:
 * ILibraryItem, Boolean twice, LibraryFilter, then Integer. The default case treats the target as
 * a MutableState and the argument as a TextUnit.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen;

public final class MainLibraryScreenCallbackDispatcher implements kotlin.jvm.functions.Function1 {
    // Selects which callback runs; also decides how target and the argument are cast.
    public final int index;
    public final java.lang.Object target;

    public MainLibraryScreenCallbackDispatcher(java.lang.Object obj, int i) {
        this.index = i;
        this.target = obj;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {
        int i = this.index;
        java.lang.Object obj2 = this.target;
        // Index 1 and 2 both take a Boolean, so swapping them still casts cleanly but runs the
        // other handler. The index alone decides between onSelectionModeChange and
        // onSearchActiveChange.
        switch (i) {
            case 0:
                return DeviceViewKt$DeviceScreen$1$2.selectItem((quabevio.melvovio.fragments.library.viewModels.LibraryViewModel) obj2, (quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem) obj);
            case 1:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onSelectionModeChange((quabevio.melvovio.fragments.library.viewModels.LibraryViewModel) obj2, (java.lang.Boolean) obj);
            case 2:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onSearchActiveChange((quabevio.melvovio.fragments.library.viewModels.LibraryViewModel) obj2, (java.lang.Boolean) obj);
            case 3:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onFilterChange((quabevio.melvovio.fragments.library.viewModels.LibraryViewModel) obj2, (quabevio.melvovio.fragments.library.models.LibraryFilter) obj);
            case 4:
                return MainLibraryScreenKt$MainLibraryScreen$2$1.onSortChange((quabevio.melvovio.fragments.library.viewModels.LibraryViewModel) obj2, (java.lang.Integer) obj);
            default:
                // Any index above 4 or below 0 lands here, so a view model target with such an
                // index fails this MutableState cast.
                return LibraryTopBarKt$LibraryTopBarTabs$3$1$2.updateTextSize((androidx.compose.runtime.MutableState) obj2, (androidx.compose.ui.unit.TextUnit) obj);
        }
    }
}
