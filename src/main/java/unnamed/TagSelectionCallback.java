/*
 * Adapts a TagSelectionViewModel to a one-argument function. Kind 0 casts the argument to String
 * and passes it to onSearchTextChanged. Any other kind casts it to an AnnotationTag and passes it
 * to deleteTagAndReload.
 */
package unnamed;

import quabevio.melvovio.fragments.annotations.viewModels.TagSelectionViewModel;

import kotlin.jvm.functions.Function1;

public final class TagSelectionCallback implements Function1 {
	public final int kind;
	public final TagSelectionViewModel viewModel;

	public TagSelectionCallback(TagSelectionViewModel tagSelectionViewModel, int kind) {
		this.kind = kind;
		this.viewModel = tagSelectionViewModel;
	}

	@Override
	public final Object invoke(Object object) {
		switch (this.kind) {
			case 0: {
				return TagSelectionViewModel.onSearchTextChanged(this.viewModel, (String)object);
			}
			default: {
				return TagSelectionViewModel.deleteTagAndReload(this.viewModel, (AnnotationTag)object);
			}
		}
	}
}
