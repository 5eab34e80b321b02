/*
 * Packs many composable calls into a single Function2. Each instance captures a variant number, a
 * changed-flags int and two arguments, and invoke is given a Composer and an Integer. invoke
 * switches on the variant and casts the captured arguments to the types that target expects. It
 * then either forwards the raw Integer to a helper, or calls a library composable directly with
 * the captured flags passed through updateChangedFlags. No field changes after construction, so
 * repeated invocations reuse the same captured values.
 */
package unnamed;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.text.AnnotatedStringResolveInlineContentKt;
import androidx.compose.foundation.text.ContextMenu_androidKt;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalContext;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.test.DeviceConfigurationOverride;
import androidx.compose.ui.test.DeviceConfigurationOverrideKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.tooling.ComposeViewAdapter;

import quabevio.melvovio.databaseOptimization.models.DatabaseOptimizationCompletionEnum;
import quabevio.melvovio.databaseOptimization.views.DatabaseOptimizationViewKt;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationOverviewStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorPurchaseStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel;
import quabevio.melvovio.fragments.annotations.viewModels.AnnotationsOverviewViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.CategoryCreationOrEditViewModel;
import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationHighlightEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.copy.stateModels.CopyVerseStateModel;
import quabevio.melvovio.fragments.copy.views.CopyVerseViewKt;
import quabevio.melvovio.fragments.drawer.stateModels.AccountButtonsStateModel;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtonsKt;
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo;
import quabevio.melvovio.fragments.help.stateModels.AnnotationUpdaterStateModel;
import quabevio.melvovio.fragments.help.views.AnnotationUpdaterScreenKt;
import quabevio.melvovio.fragments.library.views.BannerSubscriptionAdKt;
import quabevio.melvovio.fragments.reader.models.dataModels.WebViewDataModel;
import quabevio.melvovio.fragments.reader.models.stateModels.QuabeVioStateModel;
import quabevio.melvovio.fragments.reader.view.BibleWebViewKt;
import quabevio.melvovio.fragments.reader.view.BibleWebViewPopupKt;
import quabevio.melvovio.fragments.reader.view.BibleWebViewTableKt;
import quabevio.melvovio.fragments.search.data.Command;
import quabevio.melvovio.fragments.search.views.AddSearchCommandInfoScreenKt;
import quabevio.melvovio.fragments.subscriptions.data.StoreHomeLocation;
import quabevio.melvovio.settings.repo.CopyVerseSettingsData;
import quabevio.melvovio.settings.views.copyVerseSettings.CopyVerseSettingsKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * The variant, not the runtime types of the captured objects, decides which call is made.
 * Mismatched arguments surface only as a ClassCastException when invoke runs.
 */
public final class ComposableLambdaDispatcher implements Function2 {
    /**
     * Selects the branch in invoke: 0 to 28 have explicit cases and every other value falls to the
     * default branch.
     */
    public final int variant;
    /**
     * Forwarded unchanged to helper branches; for direct library calls it is adjusted with the 1
     * bit and updateChangedFlags first.
     */
    public final int changedFlags;
    /**
     * Handed to the target as its first parameter; its required type depends on variant, for
     * example an Object[] for variant 17.
     */
    public final Object firstArg;
    /**
     * Second captured argument, often a callback or lambda, whose required type likewise depends
     * on variant.
     */
    public final Object secondArg;

    /**
     * Parameters arrive as changed flags first, then variant, then the two arguments, so new
     * ComposableLambdaDispatcher(6, 15, m, f) gives changedFlags 6 and variant 15.
     */
    public ComposableLambdaDispatcher(int i, int i2, Object obj, Object obj2) {
        this.variant = i2;
        this.firstArg = obj;
        this.secondArg = obj2;
        this.changedFlags = i;
    }

    /**
     * obj must be a Composer. The Integer in obj2 is read only by branches that forward it; those
     * throw NullPointerException on a null obj2, while the direct library branches never read it.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // Pattern shared by most branches: both captured arguments, changedFlags, the
                // Composer and the unboxed Integer are passed in that order, and the helper's
                // return value is returned unchanged.
                return AccountButtonsKt.recomposeAccountButtons((AccountButtonsStateModel) this.firstArg, (IDrawerNavTo) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return AddSearchCommandInfoScreenKt.restartAddSearchCommandInfoScreen((Command) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 2:
                // Direct library call: changedFlags is ORed with 1 before updateChangedFlags, so a
                // captured 6 becomes 7 first.
                AnnotatedStringResolveInlineContentKt.InlineChildren((AnnotatedString) this.firstArg, (List) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				// The call is used only as a statement, so Unit.INSTANCE is returned as the result
				// of invoke.
				return kotlin.Unit.INSTANCE;
            case 3:
                return AnnotationHighlightEditorScreenKt.updateHighlighterSection((ad0) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 4:
                return AnnotationNoteEditorScreenKt.outdentIndentDropdownItem((NoteEditorToolbarStateModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 5:
                return AnnotationNoteEditorScreenKt.grayedOutEnhancedFormattingToolbar((NoteEditorPurchaseStateModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 6:
                return AnnotationOverviewKt.recomposeAnnotationOverview((AnnotationOverviewStateModel) this.firstArg, (Function1) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 7:
                return AnnotationTopBarSplitKt.recomposeCategoryCreationOrEditScreenSplitTopBar((CategoryCreationOrEditViewModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 8:
                return AnnotationTopBarSplitKt.recomposeTagCreationOrEditScreenSplitTopBar((TagCreationOrEditViewModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 9:
                return AnnotationTopBarSplitKt.recomposeAnnotationOverviewSplitTopBar((AnnotationsOverviewViewModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 10:
                return AnnotationUpdaterScreenKt.recomposeAnnotationUpdaterScreen((AnnotationUpdaterStateModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 11:
                return BannerSubscriptionAdKt.updateBannerSubscriptionAd((StoreHomeLocation) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 12:
                // Here secondArg is cast to xg0 rather than to a Function0 as in the neighbouring
                // branches.
                return BibleWebViewKt.recomposeBibleWebView((QuabeVioStateModel) this.firstArg, (xg0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 13:
                return BibleWebViewPopupKt.updateBibleWebViewPopupTopBar((WebViewDataModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 14:
                return BibleWebViewTableKt.recomposeBibleWebViewTable((QuabeVioStateModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 15:
                // Same direct form as variant 2, with firstArg as the Modifier and secondArg as
                // the draw function given to Canvas.
                CanvasKt.Canvas((Modifier) this.firstArg, (Function1) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 16:
                // firstArg is the lambda itself and secondArg its single argument.
                // updateChangedFlags is applied to changedFlags first and 1 is ORed into the
                // result, so 6 gives updateChangedFlags(6) | 1.
                return ((ComposableLambdaImpl) this.firstArg).invoke(this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags) | 1);
            case 17:
                // Normally built by the three-argument constructor: firstArg holds the Object[]
                // and secondArg the ComposableLambdaNImpl, both passed with the flags and Integer.
                return ComposableLambdaNImpl.a((Object[]) this.firstArg, this.changedFlags, (ComposableLambdaNImpl) this.secondArg, (Composer) obj, ((Integer) obj2).intValue());
            case 18:
                return ComposeViewAdapter.d((ComposeViewAdapter) this.firstArg, (Function2) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 19:
                // Variants 19, 20 and 21 reach three CompositionLocalProvider overloads, chosen by
                // the cast of firstArg: one ProvidedValue, a ProvidedValue array, or a
                // CompositionLocalContext.
                CompositionLocalKt.CompositionLocalProvider((ProvidedValue) this.firstArg, (Function2) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 20:
                CompositionLocalKt.CompositionLocalProvider((ProvidedValue[]) this.firstArg, (Function2) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 21:
                CompositionLocalKt.CompositionLocalProvider((CompositionLocalContext) this.firstArg, (Function2) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 22:
                // firstArg must be a ContextMenuScope and secondArg a ContextMenuColors, passed
                // with the flags and Integer.
                return ContextMenuScope.a((ContextMenuScope) this.firstArg, (ContextMenuColors) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 23:
                // Variants 23 and 24 call two ContextMenuArea overloads, chosen by casting
                // firstArg to SelectionManager or to TextFieldSelectionManager.
                ContextMenu_androidKt.ContextMenuArea((SelectionManager) this.firstArg, (Function2) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 24:
                ContextMenu_androidKt.ContextMenuArea((TextFieldSelectionManager) this.firstArg, (Function2) this.secondArg, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changedFlags) | 1));
				return kotlin.Unit.INSTANCE;
            case 25:
                return CopyVerseSettingsKt.restartCopyVerseSettings((CopyVerseSettingsData) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 26:
                return CopyVerseViewKt.restartCopyVerseView((CopyVerseStateModel) this.firstArg, (Function0) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 27:
                return DatabaseOptimizationViewKt.recomposeBottomBar((DatabaseOptimizationCompletionEnum) this.firstArg, (Function1) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            case 28:
                return DefaultTextContextMenuDropdownProvider_androidKt.g((TextContextMenuSession) this.firstArg, (TextContextMenuData) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
            default:
                // Any variant outside 0 to 28, such as 29 or -1, lands here and needs a
                // DeviceConfigurationOverride and a Function2.
                return DeviceConfigurationOverrideKt.a((DeviceConfigurationOverride) this.firstArg, (Function2) this.secondArg, this.changedFlags, (Composer) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Fixes variant to 17, so callers holding an argument array and a ComposableLambdaNImpl need
     * not pass it; these assignments match the casts in branch 17.
     */
    public ComposableLambdaDispatcher(Object[] objArr, int i, ComposableLambdaNImpl composableLambdaNImpl) {
        this.variant = 17;
        this.firstArg = objArr;
        this.changedFlags = i;
        this.secondArg = composableLambdaNImpl;
    }
}
