/*
 * Adapts a stored render call to the two-argument Function2 shape. invoke receives a Composer and
 * a boxed int, and the variant chosen at construction picks which of twenty static functions runs
 * with the captured target and flags. Each case casts target to the type its function takes, so a
 * variant paired with the wrong target fails with ClassCastException, as does a p1 that is not a
 * Composer or a p2 that is not an Integer. Most cases forward p2 unchanged and return the callee's
 * result. The three cases that call library composables directly ignore p2, compute their own
 * flags and return Unit.
 */
package unnamed;

import android.text.Spanned;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.navigation3.runtime.NavEntry;

import quabevio.melvovio.databaseOptimization.viewModels.DatabaseOptimizationViewModel;
import quabevio.melvovio.databaseOptimization.views.DatabaseOptimizationViewKt;
import quabevio.melvovio.firstRun.models.BuiltInFirstRunBible;
import quabevio.melvovio.firstRun.views.HelpMeChooseScreenKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationTypeEnum;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.EnhancedNotesPurchaseScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.help.views.AboutUsScreenKt;
import quabevio.melvovio.fragments.library.models.DeviceStorage;
import quabevio.melvovio.fragments.library.models.LibraryStorage;
import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumePickerStateModel;
import quabevio.melvovio.fragments.library.viewModels.LibrarySplitViewModel;
import quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen.StorageOverviewScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreenKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.splitLibraryBookSetScreen.splitLibraryBookSetMainScreen.SplitLibraryBookSetUpgradesViewKt;
import quabevio.melvovio.fragments.study.models.EntityDbStateModel;
import quabevio.melvovio.fragments.study.views.EntityDbNeededKt;
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionInfoStateModel;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionInfoComponentKt;
import quabevio.melvovio.fragments.sync.data.SyncableLogItem;
import quabevio.melvovio.fragments.sync.views.SyncLogItemScreenKt;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ComposableLambda3 implements Function2 {
    /**
     * Case selector for invoke: 0 to 18 each name a specific function, and every other value,
     * negatives included, takes the default branch.
     */
    public final int variant;
    /**
     * Argument handed to the selected function after a cast; its required type depends on variant,
     * for example a Spanned for 0 and a Modifier for 4.
     */
    public final Object target;
    /**
     * Passed through as the first int argument of the delegated call, or, for cases 4, 5 and 11,
     * used as the base of the changed-flags value.
     */
    public final int flags;

    /**
     * Parameter order differs from field order: the second argument becomes flags and the third
     * becomes variant, so new ComposableLambda3(mod, 6, 4) stores flags 6 and variant 4.
     */
    public ComposableLambda3(Object obj, int i , int i2) {
        this.variant = i2;
        this.target = obj;
        this.flags = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // p1 is always cast to Composer, and where p2 is used it is unboxed with intValue, so a
        // null p2 throws NullPointerException in those cases.
        switch (this.variant) {
            case 0:
                return AboutUsScreenKt.rerenderHtmlText((Spanned) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 1:
                return AnnotationEditKt.invokeHighlighterIcon((Highlighter) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 2:
                return AnnotationNoteEditorScreenKt.lockIcon((BoxScope) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 3:
                return AnnotationOverviewKt.recomposeAnnotationType((AnnotationTypeEnum) this.target ,this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 4:
                // Sets bit 0 of flags before passing the value through
                // RecomposeScopeImplKt.updateChangedFlags, so flags 6 becomes 7 ahead of that
                // call; p2 is not read, and Unit is returned in place of a result.
                BoxKt.Box((Modifier) this.target, (Composer) p1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;

            case 5:
                // Same flag handling as case 4, applied to the cursor handle of the given
                // selection manager.
                CoreTextFieldKt.TextFieldCursorHandle((TextFieldSelectionManager) this.target, (Composer) p1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;

            case 6:
                return DatabaseOptimizationViewKt.recomposeView((DatabaseOptimizationViewModel) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 7:
                return EnhancedNotesPurchaseScreenKt.updateErrorMessage((PaddingValues) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 8:
                return EntityDbNeededKt.recomposeEntityDbNeeded((EntityDbStateModel) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 9:
                return HelpMeChooseScreenKt.recomposeBibleHelpMeChooseImage((BuiltInFirstRunBible) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 10:
                return InfiniteTransition.a((InfiniteTransition) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 11:
                // Same flag handling as case 4; here target must be a Function3, which is
                // forwarded as the provider's argument.
                LazySaveableStateHolderKt.LazySaveableStateHolderProvider((Function3) this.target, (Composer) p1, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags((this.flags) | 1));
				return kotlin.Unit.INSTANCE;

            case 12:
                return NavEntry.a((NavEntry) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 13:
                return SplitLibraryBookSetUpgradesViewKt.renderSplitUpgradesView((LibrarySplitViewModel) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 14:
                // Cases 14 and 15 call two different functions of the same screen file, chosen by
                // whether the target is device storage or library storage.
                return StorageOverviewScreenKt.recomposeDeviceStorage((DeviceStorage) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 15:
                return StorageOverviewScreenKt.recomposeLibraryStorage((LibraryStorage) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 16:
                return SubscriptionInfoComponentKt.subscriptionInfoComponentContent((SubscriptionInfoStateModel) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 17:
                return SubscriptionVolumeRenewPreviousScreenKt.renderClearOrAddAllHeader((LibrarySubscriptionVolumePickerStateModel) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            case 18:
                return SyncLogItemScreenKt.recomposeSyncableLogItem((SyncableLogItem) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());

            default:
                // Catch-all: any variant other than 0 to 18 reaches this call, so an out-of-range
                // variant still needs a TextLinkScope target to avoid a ClassCastException.
                return TextLinkScope.l((TextLinkScope) this.target, this.flags, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
