/*
 * Turns a NavHostController and a case number into a one-argument callback for library, store,
 * search and first-run screens. invoke casts its argument according to the case and forwards it,
 * with the stored controller, to that screen's navigation helper. The argument type changes by
 * case: a Resource2, a boxed Long id, an OnBackPressedCallback or a NavOptionsBuilder.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.NavHostController;
import androidx.navigation.NavOptionsBuilder;

import quabevio.melvovio.firstRun.views.FirstRunNavigationKt;
import quabevio.melvovio.fragments.library.models.Resource2;
import quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetSearchScreen.BookSetSearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.CloudViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.DeviceViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;
import quabevio.melvovio.store.views.MainStoreScreenKt;

import kotlin.jvm.functions.Function1;

public final class NavigationLambda2 implements Function1 {
    /**
     * Cases 0, 1, 4 and any value above 10 or below 0 expect a Resource2; 2, 3, 5, 6, 9 and 10
     * expect a Long; 7 expects a back-press callback; 8 expects a NavOptionsBuilder.
     */
    public final int caseIndex;
    public final NavHostController navController;

    public NavigationLambda2(NavHostController navHostController, int i) {
        this.caseIndex = i;
        this.navController = navHostController;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        int i = this.caseIndex;
        NavHostController navHostController = this.navController;
        switch (i) {
            case 0:
                return BookSetSearchScreenKt.navigateToManageAudioData(navHostController, (Resource2) p0);
            case 1:
                return CloudViewKt.navigateToManageAudio(navHostController, (Resource2) p0);
            case 2:
                // Unboxing a null Long throws NullPointerException, and a wrong argument type
                // throws ClassCastException.
                long l = ((Long) p0).longValue();
                return CloudViewKt.navigateToVideoScreen(navHostController, l);
            case 3:
                long l2 = ((Long) p0).longValue();
                return CloudViewKt.navigateToSubscriptionVolume(navHostController, l2);
            case 4:
                return DeviceViewKt.navigateToManageAudioData(navHostController, (Resource2) p0);
            case 5:
                long vId = ((Long) p0).longValue();
                return DeviceViewKt.navigateToVideo(navHostController, vId);
            case 6:
                long l3 = ((Long) p0).longValue();
                return DeviceViewKt.navigateToSubscriptionVolume(navHostController, l3);
            case 7:
                return FirstRunNavigationKt.handleBackPress(navHostController, (OnBackPressedCallback) p0);
            case 8:
                return MainStoreScreenKt.navigateSingleTop(navHostController, (NavOptionsBuilder) p0);
            case 9:
                long l4 = ((Long) p0).longValue();
                return SearchScreenKt.openVideoFromSearch(navHostController, l4);
            case 10:
                long l5 = ((Long) p0).longValue();
                return SearchScreenKt.openSubscriptionVolumeFromSearch(navHostController, l5);
            // Any number above 10, or a negative one, opens manage-audio from search.
            default:
                return SearchScreenKt.openManageAudioFromSearch(navHostController, (Resource2) p0);
        }
    }
}
