/*
 * Provides a no-argument callback that opens the volume picker from one of three places on the
 * subscription volumes screen: the screen itself, its grid or its list. All three pass the same
 * navigation controller and volumes state model. The index only chooses which screen helper
 * performs the navigation.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.subscriptionVolumeScreens;

import androidx.navigation.NavHostController;

import quabevio.melvovio.fragments.library.stateModels.LibrarySubscriptionVolumesStateModel;

import kotlin.jvm.functions.Function0;

// Lambda function invoker for SubscriptionVolumes
public final class SubscriptionVolumesNavAction implements Function0 {
    public final int index;
    public final NavHostController controller;
    public final LibrarySubscriptionVolumesStateModel model;

    public SubscriptionVolumesNavAction(NavHostController controller, LibrarySubscriptionVolumesStateModel model, int index) {
        this.index = index;
        this.controller = controller;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        // Index 2, and every value other than 0 and 1, uses the list's openVolumePicker.
        switch (index) {
            case 0:
                return SubscriptionVolumesScreenKt$SubscriptionVolumesScreen$2$1$1.navigateToVolumePicker(controller, model);

            case 1:
                return SubscriptionVolumesScreenKt$VolumesGrid$1$1$2.navigateToVolumePicker(controller, model);

            default:
                return SubscriptionVolumesScreenKt$VolumesList$1$1$2.openVolumePicker(controller, model);
        }
    }

}
