/*
 * Turns one overflow menu entry into a no-argument Kotlin function. Invoke hands the dismiss
 * callback and the option callback to the handler picked by index, with onDismiss always first,
 * and returns its result.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen;

public final class LibraryOverflowDropdownDispatcher implements kotlin.jvm.functions.Function0 {
    // Selects which overflow menu entry this instance handles.
    public final int index;
    public final kotlin.jvm.functions.Function1 onOptionSelected;
    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * Parameter order is index, option callback, dismiss callback, but every handler receives the
     * two callbacks in reverse.
     */
    public LibraryOverflowDropdownDispatcher(int i, kotlin.jvm.functions.Function1 function1, kotlin.jvm.functions.Function0 function0) {
        this.index = i;
        this.onOptionSelected = function1;
        this.onDismiss = function0;
    }

    @Override
    public final java.lang.Object invoke() {
        // Index 0, 1 and 2 map to sort, select and manage. Index 3 and any other value, including
        // negatives, map to onHelpClick.
        switch (this.index) {
            case 0:
                return LibraryTopBarKt$LibraryOverflowDropdown$2.onSortClick(this.onDismiss, this.onOptionSelected);
            case 1:
                return LibraryTopBarKt$LibraryOverflowDropdown$2.onSelectClick(this.onDismiss, this.onOptionSelected);
            case 2:
                return LibraryTopBarKt$LibraryOverflowDropdown$2.onManageClick(this.onDismiss, this.onOptionSelected);
            default:
                return LibraryTopBarKt$LibraryOverflowDropdown$2.onHelpClick(this.onDismiss, this.onOptionSelected);
        }
    }
}
