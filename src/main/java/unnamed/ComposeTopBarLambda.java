/*
 * Carries the arguments of one of three verse-range or top-bar composables so Compose can call the
 * same composable again on recomposition, with id choosing which. invoke receives the Composer and
 * an Integer, unboxes the Integer and forwards it with the captured title, actions, enabled flag
 * and flags.
 */
package unnamed;

import androidx.compose.runtime.Composer;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationCreateHighlightScreenKt;
import quabevio.melvovio.fragments.copy.views.CopyVerseViewKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeTopBarLambda implements Function2 {
    public final int id;
    public final boolean enabled;
    public final Function0 firstAction;
    public final String title;
    public final Function0 secondAction;
    public final int flags;

    /**
     * Parameter order is not field order: flags come first and the selector id second.
     */
    public ComposeTopBarLambda(int i, int i2, String str, Function0 function0, Function0 function02, boolean z) {
        this.id = i2;
        this.enabled = z;
        this.firstAction = function0;
        this.title = str;
        this.secondAction = function02;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Ids 0 and 1 have their own branches; 2 and every other id reach the split-library top
        // bar. The Integer argument is unboxed, so null throws NullPointerException.
        switch (this.id) {
            case 0:
                return AnnotationCreateHighlightScreenKt.recomposeVerseRangeSelector(this.title, this.firstAction, this.enabled, this.secondAction, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return CopyVerseViewKt.restartVerseRangeSelector(this.title, this.firstAction, this.enabled, this.secondAction, this.flags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return SplitParallelTopBarKt.recomposeSplitLibraryBookSetManagementTopBar(this.title, this.firstAction, this.enabled, this.secondAction, this.flags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Fixes id at 2, which takes the default branch.
     */
    public ComposeTopBarLambda(String title, Function0 firstAction, boolean enabled, Function0 secondAction, int flags) {
        this.id = 2;
        this.title = title;
        this.firstAction = firstAction;
        this.enabled = enabled;
        this.secondAction = secondAction;
        this.flags = flags;
    }
}
