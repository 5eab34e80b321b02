/*
 * Function0 whose only state is switching_field. Each invoke makes one of thirty no-argument
 * static calls or singleton lookups and returns its result unchanged. Values 0 to 28 each select a
 * fixed call, and every other value, including negatives, falls to the last one. The result is not
 * stored, so each invoke repeats its call.
 */
package unnamed;

import androidx.compose.animation.core.TransitionKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.foundation.text.selection.TextSelectionColorsKt;
import androidx.compose.ui.test.TextActionsKt;
import androidx.compose.ui.test.junit4.StateRestorationTester;

import quabevio.melvovio.fragments.annotations.viewModels.TagCreationOrEditViewModel;
import quabevio.melvovio.fragments.annotations.views.navigation.SplitWindowNotesNavigationKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.SplitParallelTopBarKt;
import quabevio.melvovio.fragments.library.views.librarySplitScreens.navigation.SplitLibraryScreenNavKey;
import quabevio.melvovio.fragments.split.views.SplitWindowKt;
import quabevio.melvovio.fragments.study.views.TransformerSingleton;
import quabevio.melvovio.fragments.subscriptions.views.SubscriptionOverviewScreenKt;
import quabevio.melvovio.fragments.subscriptions.views.common.SubscriptionChooserKt;
import quabevio.melvovio.fragments.sync.navigation.SyncScreenNavKey;
import quabevio.melvovio.fragments.sync.repos.SyncCoreNotificationListener;
import quabevio.melvovio.store.viewModels.StoreProductIdsListViewModel;
import quabevio.melvovio.store.views.StoreHomeViewKt;
import quabevio.melvovio.views.tutorials.studyBible.navigation.StudyBibleTutorialNavigationKt;

import kotlin.jvm.functions.Function0;

public final class ZeroArgDispatcher implements Function0 {
    /**
     * Fixed at construction and read on every invoke. The class keeps no other field.
     */
    public final int switching_field;

    public ZeroArgDispatcher(int i) {
        this.switching_field = i;
    }

    @Override
    public final Object invoke() {
        // Adding a case means using a number past 28, and any such number currently reaches the
        // default case.
        switch (this.switching_field) {
            case 0:
                // Returns the serializer of the split library main screen navigation key object.
                return SplitLibraryScreenNavKey.SplitLibraryMainScreen.INSTANCE.serializer();
            case 1:
                // Cases 1 to 7 each return a value from a static method of a split-screen file.
                // invoke does not inspect or wrap the value.
                return SplitParallelTopBarKt.emptyCallbackWithSearch();
            case 2:
                return SplitParallelTopBarKt.emptyCallback();
            case 3:
                return SplitWindowKt.ignoreAction();
            case 4:
                return SplitWindowKt.ignoreResetAction();
            case 5:
                return SplitWindowKt.ignoreSecondAction();
            case 6:
                return SplitWindowNotesNavigationKt.returnUnit();
            case 7:
                return SplitWindowNotesNavigationKt.returnUnitDefault();
            case 8:
                // Cases 8 and 9 call classes with the same name from two different packages. The
                // fully qualified name in case 9 keeps them apart.
                return StateRestorationTester.a();
            case 9:
                return androidx.compose.ui.test.StateRestorationTester.c();
            case 10:
                return StoreHomeViewKt.emptyOwnsAction();
            case 11:
                return StoreHomeViewKt.emptyShowNothingAction();
            case 12:
                return StoreProductIdsListViewModel.emptyUnitCallback();
            case 13:
                return StudyBibleTutorialNavigationKt.clearProductId();
            case 14:
                return SubscriptionChooserKt.onNoOpUnit();
            case 15:
                return SubscriptionOverviewScreenKt.basePlanItemAction();
            case 16:
                return SubscriptionOverviewScreenKt.SubscriptionItemDefault();
            case 17:
                return SyncCoreNotificationListener.defaultCallback();
            case 18:
                // Like case 0, this returns a navigation key's serializer, here for the sync log
                // menu screen object.
                return SyncScreenNavKey.SyncLogMenuScreen.INSTANCE.serializer();
            case 19:
                return TagCreationOrEditViewModel.noOp();
            case 20:
                return TextActionsKt.h();
            case 21:
                return TextActionsKt.c();
            case 22:
                return TextContextMenuProviderKt.a();
            case 23:
                return TextContextMenuProviderKt.b();
            case 24:
                return TextFieldSelectionState.l();
            case 25:
                return TextLinkScope.i();
            case 26:
                return TextLinkScope.j();
            case 27:
                return TextSelectionColorsKt.a();
            case 28:
                // Returns whatever TransformerSingleton.getInstance gives back.
                return TransformerSingleton.getInstance();
            default:
                // Reached for values of 29 and above and for negative values.
                return TransitionKt.d();
        }
    }
}
