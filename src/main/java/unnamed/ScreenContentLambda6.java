/*
 * One-argument function whose two constructors each fix the kind. The first constructor (kind 0)
 * stores an id, a NavHostController and a LibraryViewModel; when called with a route, it forwards
 * them to onTabSelected. The second constructor (kind 1) stores a list, a Function4 and an id;
 * when called with a LazyListScope, it adds recommended resources to it.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetMainScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenRoutes;
import quabevio.melvovio.store.views.ProductDetailsViewKt;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class ScreenContentLambda6 implements Function1 {
    public final int kind;
    public final long id;
    /**
     * The first and second slots are untyped. Their real types depend on which constructor filled
     * them.
     */
    public final Object first;
    public final Object second;

    public ScreenContentLambda6(long l, NavHostController navHostController, LibraryViewModel libraryViewModel) {
        this.kind = 0;
        this.id = l;
        this.first = navHostController;
        this.second = libraryViewModel;
    }

    public ScreenContentLambda6(List list, Function4 function4, long l) {
        this.kind = 1;
        this.first = list;
        this.second = function4;
        this.id = l;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.kind;
        Object second = this.second;
        Object first = this.first;
        long l = this.id;
        // Kind 1 lands in the default branch; kind 0 falls out of the switch. The casts hold only
        // because each constructor pairs its kind with matching field types.
        switch (n) {
            default: {
                LazyListScope lazyListScope = (LazyListScope)object;
                return ProductDetailsViewKt.addRecommendedResources((List)first, (Function4)second, l, lazyListScope);
            }
            case 0: 
        }
        // The id is passed first, then the controller, view model and selected route.
        NavHostController navHostController = (NavHostController)first;
        LibraryViewModel libraryViewModel = (LibraryViewModel)second;
        BookSetMainScreenRoutes bookSetMainScreenRoutes = (BookSetMainScreenRoutes)object;
        return BookSetMainScreenKt.onTabSelected(l, navHostController, libraryViewModel, bookSetMainScreenRoutes);
    }
}
