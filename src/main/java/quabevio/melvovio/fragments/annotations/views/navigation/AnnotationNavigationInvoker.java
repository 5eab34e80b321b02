/*
 * Acts as one Kotlin Function1 that runs the disposable-effect body of one of nine annotation and
 * category screens, chosen by screenIndex. The constructor stores a LifecycleOwner, a ViewModel
 * and the index. Each invoke call casts its argument to DisposableEffectScope and the stored
 * ViewModel to the type that screen expects, then returns whatever that screen's static lambda
 * body returns. The index and the ViewModel must be paired correctly when the object is built,
 * because a mismatched ViewModel type only fails with ClassCastException on the first invoke.
 */
package quabevio.melvovio.fragments.annotations.views.navigation;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import quabevio.melvovio.fragments.annotations.viewModels.AnnotationCreateHighlightViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditHighlighterViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationEditTagsViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.CategoryEditParentCategoryViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.HighlighterSelectionViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.TagSelectionViewModel;

import kotlin.jvm.functions.Function1;

public final class AnnotationNavigationInvoker implements Function1 {
    public final LifecycleOwner owner;
    public final ViewModel viewModel;
    /**
     * Selects the screen body: 0 through 7 map to the cases below, and any other value, including
     * negatives, falls through to tag selection.
     */
    public final int screenIndex;

    public AnnotationNavigationInvoker(LifecycleOwner owner, ViewModel viewModel, int screenIndex) {
        this.screenIndex = screenIndex;
        this.owner = owner;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.screenIndex) {
            case 0: {
                // The casts happen at call time, so an index built with the wrong ViewModel type
                // fails here and not in the constructor.
                return AnnotationNavigationKt$annotationCreateHighlight$1.invoke$lambda$0$0(this.owner, (AnnotationCreateHighlightViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 1: {
                return AnnotationNavigationKt$annotationEdit$2.invoke$lambda$0(this.owner, (NoteEditorViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 2: {
                return AnnotationNavigationKt$annotationEditHighlighter$1.invoke$lambda$0(this.owner, (AnnotationEditHighlighterViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 3: {
                return AnnotationNavigationKt$annotationEditTags$2.invoke$lambda$0(this.owner, (AnnotationEditTagsViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 4: {
                return AnnotationNavigationKt$annotationOverview$3.invoke$lambda$0(this.owner, (AnnotationsOverviewViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 5: {
                return AnnotationNavigationKt$categoryCreationOrEdit$2.invoke$lambda$0(this.owner, (CategoryCreationOrEditViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 6: {
                return AnnotationNavigationKt$categoryEditParentCategory$2.invoke$lambda$0(this.owner, (CategoryEditParentCategoryViewModel)this.viewModel, (DisposableEffectScope)object);
            }
            case 7: {
                return AnnotationNavigationKt$highlighterColorSelection$1.invoke$lambda$0(this.owner, (HighlighterSelectionViewModel)this.viewModel, (DisposableEffectScope)object);
            }
        }
        // Default branch: index 8 or any value outside 0 to 7 lands here, so the stored ViewModel
        // must then be a TagSelectionViewModel.
        return AnnotationNavigationKt$tagSelection$2.invoke$lambda$0(this.owner, (TagSelectionViewModel)this.viewModel, (DisposableEffectScope)object);
    }
}
