/*
 * Zero-argument callback that holds one Function0 and, on invoke, hands it to one of thirty static
 * functions and returns that function's result. Only kind picks the target, and the targets are
 * grouped by class: 0 AccountStatusOverviewScreenKt, 1 AnnotationEditTagsScreenKt, 2
 * AnnotationNoteEditorScreenKt, 3 BookSetMainScreenKt, 4 to 6 BookSetTopBarKt, 7
 * BookSetUpgradesAvailableButtonKt, 8 to 10 CommonLibraryInformationDisplayKt, 11 CommonTopBarKt,
 * 12 DisplaySettingsViewsKt, 13 to 17 LibraryImageViewKt, and 18 upward LibraryItemViewKt.
 */
package unnamed;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.fragments.accountStatus.views.overviewScreen.AccountStatusOverviewScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.AnnotationEditTagsScreenKt;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.library.views.common.CommonLibraryInformationDisplayKt;
import quabevio.melvovio.fragments.library.views.common.LibraryImageViewKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetMainScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.BookSetTopBarKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common.BookSetUpgradesAvailableButtonKt;

import kotlin.jvm.functions.Function0;

public final class ScreenContentThunk implements Function0 {
    public final int kind;
    public final Function0 content;

    /**
     * The wrapped function comes first and the kind second. Nothing checks the kind, so an unknown
     * value is accepted silently.
     */
    public ScreenContentThunk(Function0 function0, int i) {
        this.kind = i;
        this.content = function0;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Function0 function0 = this.content;
        // A new case must use a kind that no caller passes today. Every number from 29 up already
        // reaches the default branch, so giving one of them its own case changes what its existing
        // callers get.
        switch (i) {
            case 0:
                return AccountStatusOverviewScreenKt.b(function0);
            case 1:
                return AnnotationEditTagsScreenKt.e(function0);
            case 2:
                return AnnotationNoteEditorScreenKt.X(function0);
            case 3:
                return BookSetMainScreenKt.a(function0);
            case 4:
                return BookSetTopBarKt.h(function0);
            case 5:
                return BookSetTopBarKt.e(function0);
            case 6:
                return BookSetTopBarKt.b(function0);
            case 7:
                return BookSetUpgradesAvailableButtonKt.b(function0);
            case 8:
                return CommonLibraryInformationDisplayKt.e(function0);
            case 9:
                return CommonLibraryInformationDisplayKt.j(function0);
            case 10:
                return CommonLibraryInformationDisplayKt.a(function0);
            case 11:
                return CommonTopBarKt.u(function0);
            case 12:
                return DisplaySettingsViewsKt.g(function0);
            case 13:
                return LibraryImageViewKt.k(function0);
            case 14:
                return LibraryImageViewKt.u(function0);
            case 15:
                return LibraryImageViewKt.g(function0);
            case 16:
                return LibraryImageViewKt.t(function0);
            case 17:
                return LibraryImageViewKt.q(function0);
            case 18:
                return LibraryItemViewKt.z(function0);
            case 19:
                return LibraryItemViewKt.y(function0);
            case 20:
                return LibraryItemViewKt.L1(function0);
            case 21:
                return LibraryItemViewKt.k1(function0);
            case 22:
                return LibraryItemViewKt.l1(function0);
            case 23:
                return LibraryItemViewKt.V0(function0);
            case 24:
                return LibraryItemViewKt.O(function0);
            case 25:
                return LibraryItemViewKt.W1(function0);
            case 26:
                return LibraryItemViewKt.H(function0);
            case 27:
                return LibraryItemViewKt.O2(function0);
            case 28:
                return LibraryItemViewKt.J(function0);
            // Kind 29 and every value not listed above, negatives included, call
            // LibraryItemViewKt.j1, so a mistyped kind runs this branch instead of failing.
            default:
                return LibraryItemViewKt.j1(function0);
        }
    }
}
