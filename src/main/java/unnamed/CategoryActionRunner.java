/*
 * Wraps a category state model and a callback as a no-argument Kotlin function. On every invoke
 * the kind fixed at construction picks the category handler that receives them: 0 cancels
 * creation, 1 confirms changes, and any other value deletes the category. invoke returns that
 * handler's result.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.models.stateModels.CategoryCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.categoryScreen.CateogryCreationOrEditScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;

import kotlin.jvm.functions.Function0;

public final class CategoryActionRunner implements Function0 {
	public final int kind;
	public final CategoryCreationOrEditStateModel stateModel;
	public final Function0 callback;

	/**
	 * The trailing int is the kind; the model and callback are passed to every handler unchanged.
	 */
	public CategoryActionRunner(CategoryCreationOrEditStateModel categoryCreationOrEditStateModel, Function0 function0, int i) {
		this.kind = i;
		this.stateModel = categoryCreationOrEditStateModel;
		this.callback = function0;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return AnnotationTopBarSplitKt.onCategoryCreationCancel(this.stateModel, this.callback);
			case 1:
				return CateogryCreationOrEditScreenKt.confirmCategoryChanges(this.stateModel, this.callback);
			default:
				return CateogryCreationOrEditScreenKt.deleteCategoryConfirmed(this.stateModel, this.callback);
		}
	}
}
