/*
 * Packs the arguments of one of six composable calls into a single Kotlin Function2 so they can be
 * replayed later with a Composer and an Integer flags value. A constructor stores up to two object
 * arguments, a long, the changed and defaults ints and a selector. invoke() then switches on the
 * selector, casts the stored objects to the types the chosen target takes, unboxes the flags
 * Integer and forwards everything. The same fields are reused across targets, so which field holds
 * which argument depends on the selector. The specialised constructors fix the selector for cases
 * 2, 3 and 4.
 */
package unnamed;

import androidx.compose.foundation.text.AndroidCursorHandle_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.test.DensityForcedSizeKt;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.BookSetScreenKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BookSetScreenUpdate implements Function2 {
    /**
     * The one long argument, whose place in the forwarded argument list varies by case: it comes
     * first in cases 2 and 3, second in case 4, and third in cases 0, 1 and the default case.
     */
    public final long value;
    /**
     * Cast per case to OffsetProvider, LibraryViewModel, Function0, Function2, String, or
     * Function0 in the default case; a value that does not match the selector throws
     * ClassCastException in invoke().
     */
    public final Object first;
    public final Object second;
    public final int changed;
    public final int defaults;
    // Selects which of the captured calls invoke() runs.
    public final int switching_field;

    /**
     * General constructor: the caller must pass a selector whose case expects exactly the runtime
     * types given as first and second.
     */
    public BookSetScreenUpdate(Object first, Object second, long value, int changed, int defaults, int switchingField) {
        this.switching_field = switchingField;
        this.first = first;
        this.second = second;
        this.value = value;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object flags) {
        // Any selector other than 0 to 4 falls to the default case, so a negative or out-of-range
        // value runs recomposeImageWithAction rather than failing.
        switch (this.switching_field) {
            case 0:
                // The flags argument must be a boxed Integer; a null or any other type fails at
                // the cast or the unboxing.
                return AndroidCursorHandle_androidKt.b((OffsetProvider) this.first, (Modifier) this.second, this.value, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            case 1:
                return BookSetScreenKt.recomposeBookSetScreen((LibraryViewModel) this.first, (NavHostController) this.second, this.value, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            case 2:
                return ColorSelectionKt.recomposeColorSelection(this.value, (Function0) this.first, (Function1) this.second, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            case 3:
                // Passes second before first, which matches the constructor that stores the
                // Modifier in second and the Function2 in first.
                return DensityForcedSizeKt.c(this.value, (Modifier) this.second, (Function2) this.first, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            case 4:
                return LibraryImageViewKt.recomposeLibraryImage((String) this.first, this.value, (Modifier) this.second, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
            default:
                return LibraryImageViewKt.recomposeImageWithAction((Function0) this.first, (Modifier) this.second, this.value, this.changed, this.defaults, (Composer) composer, ((Integer) flags).intValue());
        }
    }

    /**
     * Fixes the selector at 3; the Function2 lands in first and the Modifier in second, the
     * reverse of the parameter order.
     */
    public BookSetScreenUpdate(long value, Modifier second, Function2 first, int changed, int defaults) {
        this.switching_field = 3;
        this.value = value;
        this.second = second;
        this.first = first;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes the selector at 2 for recomposeColorSelection, which takes the long before the two
     * callbacks.
     */
    public BookSetScreenUpdate(long value, Function0 first, Function1 second, int changed, int defaults) {
        this.switching_field = 2;
        this.value = value;
        this.first = first;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }

    /**
     * Fixes the selector at 4; the String goes in first and invoke() casts it back to String.
     */
    public BookSetScreenUpdate(String first, long value, Modifier second, int changed, int defaults) {
        this.switching_field = 4;
        this.first = first;
        this.value = value;
        this.second = second;
        this.changed = changed;
        this.defaults = defaults;
    }
}
