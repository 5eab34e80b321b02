/*
 * Holds one int and, on invoke(composer, changed), passes it with the Composer and the changed int
 * to one of thirteen functions chosen by kind. The targets range from the annotation overview, the
 * main-view popups and the message list to the subscriptions loading screen. The same value is the
 * first argument in every branch, so each instance must be built with the int its chosen target
 * expects. Kinds 0 to 11 have explicit branches, and every other value goes to the subscriptions
 * loading screen.
 */
package unnamed;

import androidx.activity.compose.ReportDrawnKt;
import androidx.compose.runtime.Composer;

import quabevio.melvovio.databaseOptimization.views.DatabaseOptimizationViewKt;
import quabevio.melvovio.firstRun.views.SubscriptionsLoadingScreenKt;
import quabevio.melvovio.fragments.annotations.views.common.AnnotationOverviewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.main.views.MainViewFirstLaunchKt;
import quabevio.melvovio.fragments.main.views.MainViewPopupsKt;
import quabevio.melvovio.fragments.search.views.SmartSearchOptionsKt;
import quabevio.melvovio.fragments.study.views.RelatedContentViewsKt;
import quabevio.melvovio.messaging.views.MessageListScreenKt;
import quabevio.melvovio.settings.views.colorSettings.ColorSelectionKt;
import quabevio.melvovio.store.views.RelatedProductsViewKt;
import quabevio.melvovio.views.tutorials.studyBible.navigation.StudyBibleTutorialNavigationKt;

import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda8 implements Function2 {
    /**
     * Values 0 to 11 select named branches; anything else, including a negative value, falls to
     * the default.
     */
    public final int kind;
    /**
     * Sent as the first argument of whichever target kind selects; what it means depends on that
     * target.
     */
    public final int value;

    /**
     * The constructor takes value before kind, the reverse of the field order.
     */
    public ScreenContentLambda8(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Every branch repeats the same two casts: obj must be a Composer and obj2 an Integer. A
        // null obj2 throws NullPointerException when it is unboxed to int.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int i = (Integer) obj2;
                return AnnotationOverviewKt.recomposeAnnotationOverview(this.value, composer, i);
            case 1:
                Composer composer2 = (Composer) obj;
                int i2 = (Integer) obj2;
                return ColorSelectionKt.runCurrentlySelectedIconUpdate(this.value, composer2, i2);
            case 2:
                Composer composer3 = (Composer) obj;
                int i3 = (Integer) obj2;
                return DatabaseOptimizationViewKt.recomposeTopBar(this.value, composer3, i3);
            case 3:
                Composer composer4 = (Composer) obj;
                int i4 = (Integer) obj2;
                return MainViewFirstLaunchKt.recomposeMainViewFirstLaunch(this.value, composer4, i4);
            case 4:
                Composer composer5 = (Composer) obj;
                int i5 = (Integer) obj2;
                return MainViewPopupsKt.recomposeMainViewPopups(this.value, composer5, i5);
            case 5:
                Composer composer6 = (Composer) obj;
                int i6 = (Integer) obj2;
                return MessageListScreenKt.invokeNoConsent(this.value, composer6, i6);
            case 6:
                Composer composer7 = (Composer) obj;
                int i7 = (Integer) obj2;
                return RelatedContentViewsKt.renderBibleProjectAd(this.value, composer7, i7);
            case 7:
                Composer composer8 = (Composer) obj;
                int i8 = (Integer) obj2;
                return RelatedProductsViewKt.updateRelatedProductsSectionText(this.value, composer8, i8);
            case 8:
                Composer composer9 = (Composer) obj;
                int i9 = (Integer) obj2;
                return ReportDrawnKt.d(this.value, composer9, i9);
            case 9:
                Composer composer10 = (Composer) obj;
                int i10 = (Integer) obj2;
                return SmartSearchOptionsKt.updateInfo(this.value, composer10, i10);
            case 10:
                Composer composer11 = (Composer) obj;
                int i11 = (Integer) obj2;
                return StudyBibleTutorialNavigationKt.renderTutorialHost(this.value, composer11, i11);
            case 11:
                Composer composer12 = (Composer) obj;
                int i12 = (Integer) obj2;
                return SubscriptionVolumePickerScreenKt.updateVolumesLoadingSpinnerScope(this.value, composer12, i12);
            // Reached for any kind outside 0 to 11, so an unexpected kind shows the subscriptions
            // loading screen instead of failing.
            default:
                Composer composer13 = (Composer) obj;
                int i13 = (Integer) obj2;
                return SubscriptionsLoadingScreenKt.recomposeSubscriptionsLoadingScreen(this.value, composer13, i13);
        }
    }
}
