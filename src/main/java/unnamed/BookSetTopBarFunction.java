/*
 * Adapts a two-argument Compose call into one of two top-bar renderers, capturing all of the bar's
 * inputs when it is constructed. Variant 0 renders the regular book-set top bar and any other
 * variant renders the split-library one. Both receive the same seven captured values in the same
 * order, followed by the Composer and the int taken from invoke's arguments.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetTopBarKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BookSetTopBarFunction implements Function2 {
    public final int variant;
    public final int level;
    public final boolean showDivider;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Modifier modifier;
    public final int titleRes;
    public final int subtitleRes;

    /**
     * The variant is the last int parameter, not the first. Parameter order therefore differs from
     * field order: level is n, titleRes is n2, subtitleRes is n3 and variant is n4.
     */
    public BookSetTopBarFunction(int n, boolean bl, Function0 function0, Function0 function02, Modifier modifier, int n2, int n3, int n4) {
        this.variant = n4;
        this.level = n;
        this.showDivider = bl;
        this.onFirst = function0;
        this.onSecond = function02;
        this.modifier = modifier;
        this.titleRes = n2;
        this.subtitleRes = n3;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        // Case 0 is empty and falls out of the switch to the regular renderer below. Every other
        // value, negative included, takes the split-library default branch.
        switch (this.variant) {
            default: {
                Composer composer = (Composer)object;
                // The second argument must be a boxed Integer, because unboxing null throws
                // NullPointerException.
                int n = (Integer)object2;
                return SplitLibraryBookSetTopBarKt.renderSplitLibraryBookSetTopBar(this.level, this.showDivider, this.onFirst, this.onSecond, this.modifier, this.titleRes, this.subtitleRes, composer, n);
            }
            case 0: 
        }
        Composer composer = (Composer)object;
        int n = (Integer)object2;
        return BookSetTopBarKt.renderBookSetTopBar(this.level, this.showDivider, this.onFirst, this.onSecond, this.modifier, this.titleRes, this.subtitleRes, composer, n);
    }
}
