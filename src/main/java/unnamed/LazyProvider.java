/*
 * Serves as a Kotlin no-argument function whose invoke result is chosen by id, so one class can
 * supply many different zero-argument values. Id 0 returns a view-model factory, ids 1 to 10
 * return the serializers of HelpScreenNavKey screen objects, and ids 21 to 28 return subscription
 * factories and no-op callbacks from the library screens. Ids 11 to 20 and every other id call
 * static members of framework and library classes.
 */
package unnamed;

import androidx.activity.ImmLeaksCleaner;
import androidx.activity.compose.LocalActivityResultRegistryOwner;
import androidx.compose.foundation.IndicationKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation;
import androidx.compose.runtime.tooling.InspectionTablesKt;
import androidx.compose.ui.tooling.animation.clock.InfiniteTransitionClock;

import quabevio.melvovio.firstRun.GatherInterestStandaloneFragment;
import quabevio.melvovio.fragments.help.views.navigation.HelpScreenNavKey;
import quabevio.melvovio.fragments.library.LibraryActivity;
import quabevio.melvovio.fragments.library.LibraryFragment2;
import quabevio.melvovio.fragments.library.libraryRepo.LibraryCoreNotificationListener;
import quabevio.melvovio.fragments.library.views.common.LibraryErrorKt;
import quabevio.melvovio.fragments.library.views.common.LibraryResourcesCommonKt;
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.LibraryItemViewKt;

import kotlin.jvm.functions.Function0;

import kotlinx.serialization.json.JsonElementSerializer;

public final class LazyProvider implements Function0 {

    // Selects which value invoke() supplies
    public final int id;

    public LazyProvider(final int id) {
        super();
        this.id = id;
    }

    @Override
    public final Object invoke() {
        // Nothing is cached here; each invoke call reaches the chosen method again, and the id is
        // fixed at construction.
        switch (this.id) {
            case 0:
                  return GatherInterestStandaloneFragment.getViewModelFactory();
            case 1:
                  return HelpScreenNavKey.AboutUsScreen.INSTANCE.serializer();
            case 2:
                  return HelpScreenNavKey.AnnotationUpdater.INSTANCE.serializer();
            case 3:
                  return HelpScreenNavKey.DiagnosticsMenuScreen.INSTANCE.serializer();
            case 4:
                  return HelpScreenNavKey.HelpMenuScreen.INSTANCE.serializer();
            case 5:
                  return HelpScreenNavKey.MissingPurchaseScreen.INSTANCE.serializer();
            case 6:
                  return HelpScreenNavKey.SoftwareLicensesScreen.INSTANCE.serializer();
            case 7:
                  return HelpScreenNavKey.StorageError.INSTANCE.serializer();
            case 8:
                  return HelpScreenNavKey.SupportCommandsScreen.INSTANCE.serializer();
            case 9:
                  return HelpScreenNavKey.ToolbarCoversText.INSTANCE.serializer();
            case 10:
                  return HelpScreenNavKey.UsingAudio.INSTANCE.serializer();
            case 11:
                  return ImmLeaksCleaner.a();
            case 12:
                  return IndicationKt.a();
            case 13:
                  return InfiniteTransitionClock.a();
            case 14:
                  return InspectionTablesKt.a();
            case 15:
                  return JsonElementSerializer.b();
            case 16:
                  return JsonElementSerializer.c();
            case 17:
                  return JsonElementSerializer.d();
            case 18:
                  return JsonElementSerializer.e();
            case 19:
                  return JsonElementSerializer.f();
            case 20:
                  return LazyLayoutItemAnimation.a();
            case 21:
                  return LibraryActivity.createRecommendedSubscriptionFactory();
            case 22:
                  return LibraryCoreNotificationListener.ignoreDownloadFilesCountChanged();
            case 23:
                  return LibraryErrorKt.emptyCallback();
            case 24:
                  return LibraryFragment2.createRecommendedSubscriptionFactory();
            case 25:
                  return LibraryItemViewKt.itemClickNoOp();
            case 26:
                  return LibraryItemViewKt.itemLongClickNoOp();
            case 27:
                  return LibraryItemViewKt.itemActionNoOp();
            case 28:
                  return LibraryResourcesCommonKt.noOpAction();
            default:
                  // Every id outside 0 to 28, negatives included, ends up here.
                  return LocalActivityResultRegistryOwner.a();
            }
    }
}
