/*
 * Kotlin Function2 that stores the arguments of one of two composables and calls it again with a
 * Composer and an int. The first constructor sets variant 0, the book set search screen; the
 * second sets variant 1, a sized popup. The three Object fields hold different types in each
 * variant, so each constructor's assignments must match the casts in invoke.
 */
package unnamed;

import androidx.compose.runtime.Composer;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2 {
    public final int variant;
    /**
     * Passed as the first argument of the book set search screen in variant 0, and as the third
     * argument of the popup in variant 1.
     */
    public final long longArg;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final int changed;

    public ScreenContentLambda(final long j, final LibraryViewModel libraryViewModel, final NavHostController navHostController, final NavHostController navHostController2, final int changed) {
        this.variant = 0;
        this.longArg = j;
        this.firstArg = libraryViewModel;
        this.secondArg = navHostController;
        this.thirdArg = navHostController2;
        this.changed = changed;
    }

    /**
     * p0 must be a Composer and p1 a boxed Integer; in both variants, changed is passed on just
     * before them.
     */
    @Override
    public final Object invoke(final Object p0, final Object p1) {
        switch (this.variant) {
            case 0: {
                final LibraryViewModel libraryViewModel = (LibraryViewModel) this.firstArg;
                final NavHostController navHostController = (NavHostController) this.secondArg;
                final NavHostController navHostController2 = (NavHostController) this.thirdArg;
                final Composer composer = (Composer) p0;
                final int intValue = (Integer) p1;
                return BookSetSearchScreenKt.recomposeBookSetSearchScreen(this.longArg, libraryViewModel, navHostController, navHostController2, this.changed, composer, intValue);
            }
            default: {
                final PopupSizePreferenceEnum popupSize = (PopupSizePreferenceEnum) this.firstArg;
                final Function0 onDismiss = (Function0) this.secondArg;
                final Function2 children = (Function2) this.thirdArg;
                final Composer composer = (Composer) p0;
                final int intValue = (Integer) p1;
                return MainViewPopupsKt.recomposeSizedPopup(popupSize, onDismiss, this.longArg, children, this.changed, composer, intValue);
            }
        }
    }

    /**
     * The long comes third in this parameter list but still lands in longArg, which invoke passes
     * between onDismiss and children.
     */
    public ScreenContentLambda(final PopupSizePreferenceEnum popupSize, final Function0 onDismiss, final long id, final Function2 children, final int changed) {
        this.variant = 1;
        this.firstArg = popupSize;
        this.secondArg = onDismiss;
        this.longArg = id;
        this.thirdArg = children;
        this.changed = changed;
    }
}
