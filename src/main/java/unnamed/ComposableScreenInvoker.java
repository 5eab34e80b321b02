/*
 * Packs up to three captured arguments and a changed-flags int into a two-argument function
 * object. When invoked with a Composer and an int, it calls one composable screen or library
 * function chosen by variant. The constructors differ only in which argument lands in first,
 * second or third, so each creation site must pair a variant with the constructor whose slot order
 * matches the casts in that variant's branch. All fields are final and set once; invoke only reads
 * them. Branches that call a helper return the helper's result, and branches that call a
 * composable directly return Unit.
 */
package unnamed;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.CommonTopBarKt;
import quabevio.melvovio.common.scrolling.CommonScrollingKt;
import quabevio.melvovio.common.scrolling.IRememberScrollPositionStateModel;
import quabevio.melvovio.fragments.accountStatus.navigation.AccountStatusNavigationKt;
import quabevio.melvovio.fragments.accountStatus.stateModels.DeleteAccountStateModel;
import quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen.DeleteAccountScreenKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.Category2;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteEditorFontSizeStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationChangeNoteIconStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationEditHighlighterStateModel;
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationsFABStateModel;
import quabevio.melvovio.fragments.annotations.viewModels.NoteEditorViewModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationCreateHighlightScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.AnnotationEditHighlighterScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteEditorFontSizeScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationChangeNoteIconScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.savedPassagesScreen.AnnotationSavedPassageEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.splitScreen.AnnotationTopBarSplitKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationsFABKt;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.drawer.viewModels.DrawerViewModel;
import quabevio.melvovio.fragments.drawer.viewModels.SubscriptionItemViewModel;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.DrawerItemsKt;
import quabevio.melvovio.fragments.drawer.views.navigation.IDrawerNavTo;
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.navigation.BookSetMainScreenNavigationKt;
import quabevio.melvovio.fragments.search.data.Command;
import quabevio.melvovio.fragments.search.stateModels.AddSearchCommandStateModel;
import quabevio.melvovio.fragments.search.stateModels.CreateOrEditSearchRangeStateModel;
import quabevio.melvovio.fragments.search.views.AddSearchCommandScreenKt;
import quabevio.melvovio.fragments.search.views.CreateOrEditSearchRangeScreenKt;
import quabevio.melvovio.fragments.subscriptions.repo.FeedTextContent;
import quabevio.melvovio.settings.views.colorSettings.ColorSettingsKt;
import quabevio.melvovio.themes.typographyData.QuabeVioFontEnum;
import quabevio.melvovio.util.ReadingModeThemeEnum;

import core.otBook.location.otVerseLocation;

import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

public final class ComposableScreenInvoker implements Function2 {
    // Selects which composable is re-invoked with the captured arguments.
    public final int variant;
    /**
     * The meaning of first, second and third depends entirely on variant. invoke casts each slot
     * to the type its branch expects, so a constructor and variant that do not match throw
     * ClassCastException when invoked, not when built.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Changed bits recorded at capture time. Helper branches receive this value as is, while
     * direct composable calls receive it with bit 1 set and passed through updateChangedFlags.
     */
    public final int changed;

    /**
     * The only constructor with a fixed variant, 9. It stores the iterable in first, the
     * no-argument callback in second and the one-argument callback in third, which is the order
     * case 9 reads them back in.
     */
    public ComposableScreenInvoker(Iterable iterable, Function0 function0, Function1 function1, int i) {
        this.variant = 9;
        this.first = iterable;
        this.second = function0;
        this.third = function1;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // obj is the Composer and obj2 the boxed int from the caller. Helper branches forward
        // obj2's int value, while the branches that call a composable directly ignore obj2 and
        // build the flags from changed. Any variant outside 0 to 28, negatives included, reaches
        // the default branch.
        switch (this.variant) {
            case 0:
                // Case 0 expects two Function0 values in second and first and the
                // NavHostController in third, the layout the NavHostController constructor
                // produces; case 15 reads the same layout with a view model and a Function1.
                return AccountStatusNavigationKt.recomposeAccountStatusNavigation((Function0) this.second, (NavHostController) this.third, (Function0) this.first, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 1:
                return AddSearchCommandScreenKt.recomposeAddSearchCommandScreen((AddSearchCommandStateModel) this.first, (Function1) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 2:
                return AddSearchCommandScreenKt.recomposeCommandItem((Command) this.third, (Function0) this.second, (Function0) this.first, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 3:
                // For the void composables, changed gets bit 1 set before updateChangedFlags; for
                // example, a captured 4 becomes 5 before the update. The call has no result, so
                // Unit is returned.
                AndroidSelectionHandles_androidKt.HandlePopup((OffsetProvider) this.second, (Alignment) this.first, (Function2) this.third, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changed) | 1));
				return kotlin.Unit.INSTANCE;
            case 4:
                return AnnotationChangeNoteEditorFontSizeScreenKt.recomposeChangeNoteEditorFontSizeScreen((AnnotationChangeNoteEditorFontSizeStateModel) this.first, (ContainingWindowEnum) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 5:
                return AnnotationChangeNoteIconScreenKt.recomposeChangeNoteIconScreen((ContainingWindowEnum) this.first, (AnnotationChangeNoteIconStateModel) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 6:
                // Case 6 reads the string from second, the list from first and the callback from
                // third, the slot order the all-Object constructor gives its first, second and
                // third arguments.
                return AnnotationChangeNoteIconScreenKt.recomposeNoteIconList((String) this.second, (List) this.first, (Function1) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 7:
                return AnnotationCreateHighlightScreenKt.recomposeCreateHighlightScreen((AnnotationCreateHighlightStateModel) this.first, (Function1) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 8:
                return AnnotationEditHighlighterScreenKt.recomposeEditHighlighterScreen((AnnotationEditHighlighterStateModel) this.first, (Function1) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 9:
                return AnnotationEditKt.recomposeAnnotationEditList((Iterable) this.first, (Function0) this.second, (Function1) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 10:
                // Cases 2, 10 and 13 keep the row's data object in third and two Function0
                // callbacks in second and first, the layout of the constructor taking one object
                // and two Function0 values.
                return AnnotationEditKt.recomposeCategoryRow((Category2) this.third, (Function0) this.second, (Function0) this.first, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 11:
                return AnnotationSavedPassageEditorScreenKt.recomposeSavedPassageEditorScreen((AnnotationRecord) this.first, (otVerseLocation) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 12:
                return AnnotationTopBarSplitKt.recomposeAnnotationTopBarSplit((NoteEditorViewModel) this.first, (Function1) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 13:
                return AnnotationsFABKt.recomposeAnnotationsFAB((AnnotationsFABStateModel) this.third, (Function0) this.second, (Function0) this.first, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 14:
                BasicTextContextMenuProviderKt.ProvideBasicTextContextMenu((ProvidableCompositionLocal) this.second, (Function5) this.first, (Function2) this.third, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changed) | 1));
				return kotlin.Unit.INSTANCE;
            case 15:
                return BookSetMainScreenNavigationKt.recomposeBookSetMainScreenNavigation((LibraryViewModel) this.second, (NavHostController) this.third, (Function1) this.first, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 16:
                CanvasKt.Canvas((Modifier) this.second, (String) this.first, (Function1) this.third, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changed) | 1));
				return kotlin.Unit.INSTANCE;
            case 17:
                return ColorSettingsKt.recomposeColorSettings((Map) this.first, (Function1) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 18:
                // Cases 18 and 19 call the same KeepScrollPosition name, and the cast of first to
                // LazyListState or LazyGridState picks the overload. The variant must therefore
                // match the kind of lazy state that was captured.
                CommonScrollingKt.KeepScrollPosition((IRememberScrollPositionStateModel) this.second, (LazyListState) this.first, (Function1) this.third, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changed) | 1));
				return kotlin.Unit.INSTANCE;
            case 19:
                CommonScrollingKt.KeepScrollPosition((IRememberScrollPositionStateModel) this.second, (LazyGridState) this.first, (Function1) this.third, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.changed) | 1));
				return kotlin.Unit.INSTANCE;
            case 20:
                return CommonTopBarKt.recomposeCommonTopBar((Function0) this.second, (Function3) this.first, (Function3) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 21:
                // Here updateChangedFlags runs on changed first and bit 1 is set on its result.
                // first and third become the two arguments of the composable lambda held in
                // second.
                return ((ComposableLambdaImpl) this.second).invoke(this.first, this.third, (Composer) obj, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed) | 1);
            case 22:
                return CoreTextFieldKt.g((Modifier) this.second, (TextFieldSelectionManager) this.first, (Function2) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 23:
                return CreateOrEditSearchRangeScreenKt.recomposeCreateOrEditSearchRangeScreen((CreateOrEditSearchRangeStateModel) this.first, (Function1) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 24:
                return DefaultTextContextMenuDropdownProvider_androidKt.d((TextContextMenuSession) this.first, (TextContextMenuDataProvider) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 25:
                return DeleteAccountScreenKt.recomposeDeleteAccountContent((ColumnScope) this.first, (String) this.third, (Function0) this.second, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 26:
                // Case 26 puts the NavHostController in third but the model in first, the
                // all-Object layout rather than the NavHostController one. A creation site must
                // therefore build it with a non-NavHostController static type for the third
                // argument.
                return DeleteAccountScreenKt.recomposeDeleteAccountScreen((Function0) this.second, (DeleteAccountStateModel) this.first, (NavHostController) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 27:
                return DisplaySettingsViewsKt.recomposeFontPicker((QuabeVioFontEnum) this.second, (List) this.first, (Function1) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            case 28:
                return DrawerItemsKt.recomposeSubscriptionDrawerItem((DrawerViewModel) this.second, (SubscriptionItemViewModel) this.first, (IDrawerNavTo) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
            default:
                // The default branch reads a Function0 from second, the feed content from first
                // and the theme enum from third.
                return EnhancedNotesPurchaseScreenKt.recomposeEnhancedNotesPurchaseScreen((Function0) this.second, (FeedTextContent) this.first, (ReadingModeThemeEnum) this.third, this.changed, (Composer) obj, ((Number) obj2).intValue());
        }
    }

    /**
     * Overload resolution picks this constructor when the second argument is statically a
     * NavHostController. It places the object in second, the controller in third and the function
     * in first, as cases 0 and 15 read them.
     */
    public ComposableScreenInvoker(Object obj, NavHostController navHostController, Function function, int i, int i2) {
        this.variant = i2;
        this.second = obj;
        this.third = navHostController;
        this.first = function;
        this.changed = i;
    }

    /**
     * General layout: the first argument goes to second, the second to first and the third to
     * third. For example, variant 21 built with a ComposableLambdaImpl first makes that lambda the
     * one case 21 invokes, with the other two arguments passed to it in order.
     */
    public ComposableScreenInvoker(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.variant = i2;
        this.second = obj;
        this.first = obj2;
        this.third = obj3;
        this.changed = i;
    }

    /**
     * Chosen when only the third argument is statically a Function0. The first argument goes to
     * first, the second to third and the callback to second, the shape read by variants 4, 7, 8
     * and 23.
     */
    public ComposableScreenInvoker(Object obj, Object obj2, Function0 function0, int i, int i2) {
        this.variant = i2;
        this.first = obj;
        this.third = obj2;
        this.second = function0;
        this.changed = i;
    }

    /**
     * Taken when both trailing arguments are Function0, since it is more specific than the other
     * five-argument overloads. The leading object goes to third, the first callback to second and
     * the other callback to first.
     */
    public ComposableScreenInvoker(Object obj, Function0 function0, Function0 function02, int i, int i2) {
        this.variant = i2;
        this.third = obj;
        this.second = function0;
        this.first = function02;
        this.changed = i;
    }
}
