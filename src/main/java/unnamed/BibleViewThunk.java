/*
 * Wraps one of four study-bible calls as a no-argument Kotlin function. The constructor stores the
 * action and the bible, and invoke() uses kind to pick which call to forward them to. This lets a
 * single class serve as the open, select or show callback for a library item view.
 */
package unnamed;

import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.SplitLibraryItemViewKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BibleViewThunk implements Function0 {
    /**
     * Chooses the call made by invoke(): 0 is open, 1 is select and 2 is show, all on
     * LibraryItemViewKt; any other value goes to the split view's open.
     */
    public final int kind;
    public final Function2 action;
    public final StudyBible studyBible;

    public BibleViewThunk(Function2 function2, StudyBible studyBible, int i) {
        this.kind = i;
        this.action = function2;
        this.studyBible = studyBible;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LibraryItemViewKt.openStudyBible(this.action, this.studyBible);
            case 1:
                return LibraryItemViewKt.selectStudyBible(this.action, this.studyBible);
            case 2:
                return LibraryItemViewKt.showStudyBible(this.action, this.studyBible);
            // This branch catches every kind other than 0–2, including negative values, so a kind
            // that is out of range still opens the bible through the split view.
            default:
                return SplitLibraryItemViewKt.openStudyBible(this.action, this.studyBible);
        }
    }
}
