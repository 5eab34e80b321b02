/*
 * Maps an integer selector to one of nine parameterless
 * AnnotationTopBarSplitKt$AnnotationSplitTopBar$1 helpers, so one Function0 class can serve as
 * each back-press callback of the split top bar. caseId is the only state it keeps, so two
 * instances with the same selector behave the same way.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen;

import kotlin.jvm.functions.Function0;

public final class AnnotationSplitTopBarAction implements Function0 {
    public final int caseId;

    public AnnotationSplitTopBarAction(int i) {
        this.caseId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selectors 0 through 7 each have their own helper; 8 and above, and all negative values,
        // reach noOpAction, so an unmapped selector still calls a helper instead of throwing.
        switch (this.caseId) {
            case 0:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedNoteEditor();
            case 1:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedOverview();
            case 2:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedCategories();
            case 3:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedNoteIcon();
            case 4:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedEditTags();
            case 5:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedFontSize();
            case 6:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedCategoryCreation();
            case 7:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.onBackPressedTagCreation();
            default:
                return AnnotationTopBarSplitKt$AnnotationSplitTopBar$1.noOpAction();
        }
    }
}
