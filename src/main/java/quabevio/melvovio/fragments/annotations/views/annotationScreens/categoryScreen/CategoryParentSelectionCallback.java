/*
 * Implements Kotlin's Function1 and hands the chosen ParentCategory to one static helper,
 * returning its result.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen;

import quabevio.melvovio.fragments.annotations.models.dataModels.ParentCategory;

public final class CategoryParentSelectionCallback implements kotlin.jvm.functions.Function1 {
    public CategoryParentSelectionCallback() {
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast first, so a value of another type throws ClassCastException before
        // the helper runs; null passes the cast.
        return CategoryEditParentCategoryScreenKt$CategoryEditParentCategoryScreen$3.a((ParentCategory) obj);
    }
}
