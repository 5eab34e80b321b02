/*
 * Packs three captured arguments, a changed-bit mask and a kind into one Function2 that Compose
 * can call with a Composer and an Integer to re-run a composable. Fifteen composables share this
 * class: invoke switches on kind, casts the three Object fields to the chosen composable's
 * parameter types, and forwards them together with changedBits. The two constructors differ only
 * in the order in which they accept the second and third arguments, so each field keeps the same
 * meaning in invoke whichever constructor built the instance.
 */
package unnamed;

import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.navigation.NavHostController;

import quabevio.melvovio.common.verseChooser.views.VerseChooserViewsKt;
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum;
import quabevio.melvovio.fragments.annotations.models.dataModels.ReadingHistoryTabsEnum;
import quabevio.melvovio.fragments.annotations.models.stateModels.TagCreationOrEditStateModel;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen.TagCreationOrEditorScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.TopBarKt;
import quabevio.melvovio.fragments.drawer.models.StoreItemData;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.StoreItemViewKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.SubscriptionItemViewKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.VOTDItemViewKt;
import quabevio.melvovio.fragments.library.models.StudyBible;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.subscriptions.data.BasePlan;
import quabevio.melvovio.fragments.subscriptions.data.MainMenuLocation;
import quabevio.melvovio.fragments.subscriptions.views.common.SubscriptionChooserKt;
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionNavigationKt;
import quabevio.melvovio.fragments.sync.stateModels.SyncLogMenuStateModel;
import quabevio.melvovio.fragments.sync.views.SyncLogMenuScreenKt;
import quabevio.melvovio.fragments.video.views.navigation.VideoNavigationKt;
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayResult;
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDMainStateModel;
import quabevio.melvovio.fragments.vvotd.views.VOTDMainScreenKt;
import quabevio.melvovio.store.data.SVSortItem;
import quabevio.melvovio.views.tutorials.studyBible.StudyBibleWelcomePopupKt;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Restarts one of several composables with its captured arguments; kind selects which one.
public final class BoundComposableFactory implements Function2 {
    /**
     * Values 0 to 13 pick a listed case, and every other value falls through to the video
     * navigation composable.
     */
    public final int kind;
    /**
     * Which type each slot must hold depends on kind. A mismatch shows up only as a
     * ClassCastException when invoke runs.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    /**
     * Passed unchanged as the changed-bit argument of whichever composable invoke calls.
     */
    public final int changedBits;

    /**
     * Takes the arguments in field order, and the second slot may be any Object.
     */
    public BoundComposableFactory(Object firstArg, Object secondArg, Object thirdArg, int changedBits, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        // Slot order is not always parameter order. For example, kind 4 passes firstArg, then
        // thirdArg cast to Integer, then secondArg cast to Function0.
        switch (this.kind) {
            case 0:
                return StoreItemViewKt.recomposeStoreItemView((StoreItemData) this.firstArg, (Function0) this.secondArg, (Function2) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 1:
                return StudyBibleWelcomePopupKt.recomposeStudyBibleWelcomePopup((StudyBible) this.firstArg, (Boolean) this.secondArg, (Function1) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 2:
                return SubscriptionChooserKt.recomposeSubscriptionChooser((List) this.firstArg, (Function1) this.secondArg, (BasePlan) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 3:
                return SubscriptionChooserKt.recomposePlanOption((BasePlan) this.firstArg, (Function1) this.secondArg, (BasePlan) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 4:
                // Kinds 4, 5, 7, 8, 12, 13 and the default pass thirdArg ahead of secondArg. Each
                // of them casts secondArg to Function0, matching the typed Function0 parameter of
                // the second constructor.
                return SubscriptionItemViewKt.recomposeSubscriptionItemView((MainMenuLocation) this.firstArg, (Integer) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 5:
                return SubscriptionNavigationKt.recomposeSubscriptionNavigation((String) this.firstArg, (NavHostController) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 6:
                return SubscriptionVolumePickerScreenKt.recomposeSortPicker((SVSortItem) this.firstArg, (List) this.secondArg, (Function1) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 7:
                return SyncLogMenuScreenKt.recomposeSyncLogMenuScreen((SyncLogMenuStateModel) this.firstArg, (Function1) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 8:
                return TagCreationOrEditorScreenKt.recomposeTagCreationOrEditorScreen((ContainingWindowEnum) this.firstArg, (TagCreationOrEditStateModel) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 9:
                // Kind 9 calls a TextLinkScope helper and passes the scope itself from firstArg
                // and an Object array from secondArg.
                return TextLinkScope.h((TextLinkScope) this.firstArg, (Object[]) this.secondArg, (Function1) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 10:
                return TopBarKt.recomposeReadingHistoryTabs((Iterable) this.firstArg, (ReadingHistoryTabsEnum) this.secondArg, (Function1) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 11:
                return VOTDItemViewKt.recomposeVOTDItemView((VerseOfTheDayResult) this.firstArg, (Function0) this.secondArg, (Function0) this.thirdArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 12:
                return VOTDMainScreenKt.recomposeVOTDMainScreen((VOTDMainStateModel) this.firstArg, (Function1) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            case 13:
                return VerseChooserViewsKt.recomposeVerseChooserView((String) this.firstArg, (Boolean) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
            default:
                // Reached for kind 14 and for any value outside 0 to 13.
                return VideoNavigationKt.recomposeVideoNavigation((ContainingWindowEnum) this.firstArg, (SnapshotStateList) this.thirdArg, (Function0) this.secondArg, this.changedBits, (Composer) arg1, (Integer) arg2);
        }
    }

    /**
     * Accepts the callback third but stores it in secondArg. For the reordered kinds, this makes
     * the call order in invoke match this constructor's parameter order.
     */
    public BoundComposableFactory(Object firstArg, Object thirdArg, Function0 secondArg, int changedBits, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.thirdArg = thirdArg;
        this.secondArg = secondArg;
        this.changedBits = changedBits;
    }
}
