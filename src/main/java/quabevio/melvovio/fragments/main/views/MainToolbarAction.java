/*
 * Gathers seven single-argument callbacks behind one variant code, and keeps no captured state, so
 * the invoke argument is the only input each branch receives.
 */
package quabevio.melvovio.fragments.main.views;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function1;

public final class MainToolbarAction implements Function1 {
    public final int variant;

    public MainToolbarAction(int i) {
        this.variant = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object argument) {
        // Codes 0 to 5 each cast the argument to Integer and call a different helper of the same
        // toolbar class; the helper suffixes do not follow the case order. Any other code casts
        // the argument to ViewModel for initViewModel instead, so an Integer passed there fails
        // the cast.
        switch (this.variant) {
            case 0:
                return MainToolbarViewsKt$NewToolbar$2$1$placeable$1.negateInt2((Integer) argument);
            case 1:
                return MainToolbarViewsKt$NewToolbar$2$1$placeable$1.negateInt4((Integer) argument);
            case 2:
                return MainToolbarViewsKt$NewToolbar$2$1$placeable$1.negateInt6((Integer) argument);
            case 3:
                return MainToolbarViewsKt$NewToolbar$2$1$placeable$1.negateInt1((Integer) argument);
            case 4:
                return MainToolbarViewsKt$NewToolbar$2$1$placeable$1.negateInt5((Integer) argument);
            case 5:
                return MainToolbarViewsKt$NewToolbar$2$1$placeable$1.negateInt3((Integer) argument);
            default:
                return MainViewPopupsKt$MainViewPopups$10$1.initViewModel((ViewModel) argument);
        }
    }
}
