/*
 * Wraps one of fifteen navigation calls as a no-argument function over a single NavHostController,
 * picked by the selector given at construction. Each case passes the controller to a top-level
 * function of a screen or navigation file and returns that function's result, so one class serves
 * as the callback for all of these screens. Selectors 0 to 13 each name one call; 14 and every
 * other value, negative ones included, reach navigateFromVolumes.
 */
package unnamed;

import androidx.navigation.NavHostController;

import quabevio.melvovio.firstRun.views.FirstRunNavigationKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.CloudViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.mainScreen.DeviceViewKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.searchScreen.SearchScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeFilterScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumePickerScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeRenewPreviousScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumeSimpleBrowseScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens.SubscriptionVolumesScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoScreenKt;
import quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen.LibraryVideoSearchScreenKt;
import quabevio.melvovio.fragments.library.views.navigation.LibraryNavigationKt;
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionNavigationKt;

import kotlin.jvm.functions.Function0;

public final class NavigationAction implements Function0 {
    /**
     * Fixed at construction and never checked, so a value outside 0 to 13 selects the default
     * branch rather than failing.
     */
    public final int selector;
    public final NavHostController navController;

    public NavigationAction(NavHostController navController, int selector) {
        this.selector = selector;
        this.navController = navController;
    }

    @Override
    public final Object invoke() {
        int selector = this.selector;
        NavHostController navController = this.navController;
        switch (selector) {
            case 0:
                return CloudViewKt.navigateFromCloudView(navController);
            case 1:
                return DeviceViewKt.navigateFromDeviceView(navController);
            // Only two files supply two selectors each: the first-run flow (2 forward, 3 back) and
            // the volume picker (10 and 11); every other file supplies one.
            case 2:
                return FirstRunNavigationKt.navigateFirstRunForward(navController);
            case 3:
                return FirstRunNavigationKt.navigateFirstRunBack(navController);
            case 4:
                // Selectors 4 and 8 call the up-navigation functions of the library and
                // subscription navigation files, while the remaining cases call functions of
                // single screens.
                return LibraryNavigationKt.navigateUpLibrary(navController);
            case 5:
                return LibraryVideoScreenKt.navigateFromVideoScreen(navController);
            case 6:
                return LibraryVideoSearchScreenKt.navigateFromVideoSearch(navController);
            case 7:
                return SearchScreenKt.navigateFromSearch(navController);
            case 8:
                return SubscriptionNavigationKt.navigateUpSubscription(navController);
            case 9:
                return SubscriptionVolumeFilterScreenKt.navigateFromVolumeFilter(navController);
            case 10:
                return SubscriptionVolumePickerScreenKt.navigateFromVolumePicker(navController);
            case 11:
                return SubscriptionVolumePickerScreenKt.navigateBackFromVolumePicker(navController);
            case 12:
                return SubscriptionVolumeRenewPreviousScreenKt.navigateFromRenewPrevious(navController);
            case 13:
                return SubscriptionVolumeSimpleBrowseScreenKt.navigateFromSimpleBrowse(navController);
            default:
                return SubscriptionVolumesScreenKt.navigateFromVolumes(navController);
        }
    }
}
