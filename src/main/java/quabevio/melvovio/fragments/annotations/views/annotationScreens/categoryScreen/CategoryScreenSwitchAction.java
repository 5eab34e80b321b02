/*
 * Implements Kotlin's Function0 and serves two category-screen actions through one class. A kind
 * code picks the static helper that gets the single captured object.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen;

import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel;

import kotlin.jvm.functions.Function1;

public final class CategoryScreenSwitchAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object obj;

    public CategoryScreenSwitchAction(Object obj, int i) {
        this.kind = i;
        this.obj = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.obj;
        // Only 0 selects the Function1 branch; every other kind casts the object to
        // CategoryCreationOrEditStateModel. A mismatched pairing of kind and object throws
        // ClassCastException when the action runs.
        switch (i) {
            case 0:
                return CategoryEditParentCategoryScreenKt$CategoryEditParentCategoryScreen$2.a((Function1) obj);
            default:
                return CateogryCreationOrEditScreenKt$CategoryCreationOrEditScreen$1$1.a((CategoryCreationOrEditStateModel) obj);
        }
    }
}
