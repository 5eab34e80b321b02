package unnamed;

import androidx.activity.compose.ReportDrawnKt;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.common.CommonCustomPopupsKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen.HighlighterSelectionScreenKt;
import quabevio.melvovio.fragments.annotations.views.annotationScreens.readingHistoryScreen.ReadingHistoryScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationsFABKt;
import quabevio.melvovio.fragments.displaySettings.views.DisplaySettingsViewsKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.AccountButtonsKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.HelpItemViewKt;
import quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems.RateUsItemViewKt;
import quabevio.melvovio.fragments.help.views.SoftwareLicensesScreenKt;
import quabevio.melvovio.fragments.help.views.SupportCommandsScreenKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibrarySubscriptionVolumeEmptySlotKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeReselectPromptKt;
import quabevio.melvovio.fragments.search.views.SearchBookContentOptionsScreenKt;
import quabevio.melvovio.relatedcontent.views.RCVideoAdKt;
import quabevio.melvovio.settings.views.storageSettings.StorageSettingsKt;
import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;
import quabevio.melvovio.views.tutorials.studyBible.StudyBibleTutorialKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable callback that pairs one Function0 with stored changed bits. It passes both, with the
 * Composer and flags it receives, to one of 28 composables picked by kind.
 */
public final class ScreenComposableLambda implements Function2 {
    /**
     * Cases 0 to 26 each name one target. Every other value, negative or above 26, goes to
     * SupportCommandsScreenKt.a. Renumbering or inserting a case changes which composable an
     * existing kind value renders.
     */
    public final int kind;
    public final Function0 action;
    public final int changedBits;

    /**
     * Argument order differs from field order: changedBits comes first and the action last.
     */
    public ScreenComposableLambda(int changedBits, int kind,
                                  Function0 action) {
        this.kind = kind;
        this.action = action;
        this.changedBits = changedBits;
    }

    @Override
    public final Object invoke(Object obj1, Object obj2) {
        switch (this.kind) {
            // Kinds 0 and 1 share AccountButtonsKt through different entry points, as 2 and 3
            // share AnnotationEditKt and 4 to 6 share AnnotationsFABKt.
            case 0: {
                return AccountButtonsKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 1: {
                return AccountButtonsKt.e(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 2: {
                return AnnotationEditKt.f(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 3: {
                return AnnotationEditKt.o(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 4: {
                return AnnotationsFABKt.d(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 5: {
                return AnnotationsFABKt.b(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 6: {
                return AnnotationsFABKt.c(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 7: {
                return BaseTutorialKt.d(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            // Kinds 8 and 9 both target CommonCustomPopupsKt with different functions.
            case 8: {
                return CommonCustomPopupsKt.b(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 9: {
                return CommonCustomPopupsKt.d(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 10: {
                return DisplaySettingsViewsKt.m(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 11: {
                return HelpItemViewKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 12: {
                return HighlighterSelectionScreenKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            // Kinds 13 to 15 share LibrarySubscriptionVolumeEmptySlotKt, calling f, b and d in
            // that order.
            case 13: {
                return LibrarySubscriptionVolumeEmptySlotKt.f(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 14: {
                return LibrarySubscriptionVolumeEmptySlotKt.b(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 15: {
                return LibrarySubscriptionVolumeEmptySlotKt.d(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 16: {
                return RCVideoAdKt.b(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 17: {
                return RateUsItemViewKt.b(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 18: {
                return ReadingHistoryScreenKt.j(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            // Kinds 19 and 20 call ReportDrawnKt from the activity compose library, not an app
            // screen.
            case 19: {
                return ReportDrawnKt.f(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 20: {
                return ReportDrawnKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 21: {
                return SearchBookContentOptionsScreenKt.c(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 22: {
                return SoftwareLicensesScreenKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 23: {
                return StorageSettingsKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 24: {
                return StudyBibleTutorialKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 25: {
                return SubscriptionVolumePickerScreenKt.e(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            case 26: {
                return SubscriptionVolumeReselectPromptKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
            // Catches every kind not listed above, so an out-of-range value renders this screen
            // instead of failing.
            default: {
                return SupportCommandsScreenKt.a(action,
                    changedBits,
                    (Composer) obj1,
                    ((Integer) obj2).intValue());
            }
        }
    }
}
