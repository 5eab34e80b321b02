/*
 * Gathers thirty one-argument callbacks for text fields, annotation screens, navigation and the
 * first-run Bible chooser behind a single Function1 class. The only state is the case number, so
 * the same class serves every callback; invoke casts its argument to the type the chosen target
 * takes and returns whatever that target returns, with nothing carried between calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.text.BasicSecureTextFieldKt;
import androidx.compose.foundation.text.BasicSecureTextField_androidKt;
import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.BasicTextKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.lifecycle.ViewModel;
import androidx.navigation3.runtime.NavKey;

import quabevio.melvovio.common.verseChooser.viewmodels.AudioVerseChooserViewModel;
import quabevio.melvovio.firstRun.models.IFirstRunBible;
import quabevio.melvovio.firstRun.models.StoreFirstRunBible;
import quabevio.melvovio.firstRun.views.BibleChooserScreenKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItem;
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy;
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteEditorFontSizeScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationNavigationKt;

import com.melvovio.bible.BaseActivity;

import kotlin.jvm.functions.Function1;

public final class ScreenFunctionDispatcher implements Function1 {
    /**
     * Cases 0 to 28 each map to one call, and 29 or any number outside 0 to 28 uses
     * storeBibleGridKey.
     */
    public final int caseIndex;

    public ScreenFunctionDispatcher(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        int i = this.caseIndex;
        switch (i) {
            case 0:
                // A wrong argument type for the chosen case fails at the cast with
                // ClassCastException, before the target runs.
                return AnnotatedStringKt.c((AnnotatedString.Annotation) p0);
            case 1:
                return AnnotationChangeNoteEditorFontSizeScreenKt.fontSizeKey((Integer) p0);
            // Cases 2 and 4 to 10 all take a ViewModel and go to different targets, so swapping
            // two of these numbers changes behaviour without any cast failing.
            case 2:
                return AnnotationNavigationKt.ignoreGroupingViewModel((ViewModel) p0);
            case 3:
                return AnnotationNavigationKt.ignoreOverviewNavKey((NavKey) p0);
            case 4:
                return AnnotationNavigationKt.ignoreChangeNoteIconViewModel((ViewModel) p0);
            case 5:
                return AnnotationNavigationKt.ignoreTagSelectionViewModel((ViewModel) p0);
            case 6:
                return AnnotationNavigationKt.ignoreEditTagsViewModel((ViewModel) p0);
            case 7:
                return AnnotationNavigationKt.ignoreCategoryEditParentViewModel((ViewModel) p0);
            case 8:
                return AnnotationNavigationKt.ignoreNavigationViewModel((ViewModel) p0);
            case 9:
                return AnnotationNavigationKt.ignoreCategoryCreationViewModel((ViewModel) p0);
            case 10:
                return AnnotationNavigationKt.ignoreAnnotationEditViewModel((ViewModel) p0);
            // Cases 11 and 13 both take an AnnotationItemLazy, one going to lazyItemKey and the
            // other to lazyItemContentType; a swap between them still type-checks.
            case 11:
                return AnnotationOverviewKt.lazyItemKey((AnnotationItemLazy) p0);
            case 12:
                return AnnotationOverviewKt.categoryKey((Category2) p0);
            case 13:
                return AnnotationOverviewKt.lazyItemContentType((AnnotationItemLazy) p0);
            case 14:
                return AnnotationsOverviewViewModel.openAnnotationItem((AnnotationItem) p0);
            case 15:
                return AnnotationsOverviewViewModel.downloadUndownloadedProducts((AnnotationItem) p0);
            case 16:
                return AudioVerseChooserViewModel.noOpStartPlaying((LocatedTitledItem) p0);
            case 17:
                return BaseActivity.fromResources((Resources) p0);
            case 18:
                return BasicSecureTextFieldKt.c((SemanticsPropertyReceiver) p0);
            case 19:
                return BasicSecureTextField_androidKt.a((Context) p0);
            // Cases 20 to 23 all take a TextLayoutResult and go to four different BasicTextFieldKt
            // functions, so only the number tells them apart.
            case 20:
                return BasicTextFieldKt.h((TextLayoutResult) p0);
            case 21:
                return BasicTextFieldKt.q((TextLayoutResult) p0);
            case 22:
                return BasicTextFieldKt.p((TextLayoutResult) p0);
            case 23:
                return BasicTextFieldKt.e((TextLayoutResult) p0);
            case 24:
                // The argument is cast to Long but not unboxed here, so null reaches l unchanged.
                return BasicTextKt.l((Long) p0);
            case 25:
                return BibleChooserScreenKt.bibleGridKey((IFirstRunBible) p0);
            // Cases 25 to 28 alternate: 25 and 27 take an IFirstRunBible, 26 and 28 a
            // LazyGridItemSpanScope.
            case 26:
                return BibleChooserScreenKt.twoColumnSpan((LazyGridItemSpanScope) p0);
            case 27:
                return BibleChooserScreenKt.bibleProductId((IFirstRunBible) p0);
            case 28:
                return BibleChooserScreenKt.twoColumnSpanGrid((LazyGridItemSpanScope) p0);
            // The default takes a StoreFirstRunBible, so an IFirstRunBible of another class throws
            // ClassCastException.
            default:
                return BibleChooserScreenKt.storeBibleGridKey((StoreFirstRunBible) p0);
        }
    }
}
