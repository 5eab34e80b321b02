/*
 * Shows a subscription ad for the resource guide held by the view model, only while the ad flag is
 * on and a guide is present. Dismissing it stores a per-guide preference to stop showing the ad
 * and then calls onCancel. Tapping it opens the subscription overview, tagged with the
 * resource-guide location and the view model's flavor.
 */
package quabevio.melvovio.fragments.library.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionMarketingPreferences
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes

@Composable
fun RGSubscriptionMarketingView(
    rgViewModel: ResourceGuideSubscriptionAdViewModel,
    onCancel: () -> Unit
) {
  val context = LocalContext.current
  // Starts as false, so the ad stays hidden until the flow emits.
  val showAd = rgViewModel.showSubscriptionAd.collectAsStateWithLifecycle(false)
  val rgLocation = rgViewModel.rgLocation.collectAsStateWithLifecycle()

  if (showAd.value && rgLocation.value != null) {
    // The let rebinds the state value to a stable local, so the lambdas below use one guide even
    // if the state changes later.
    rgLocation.value?.let { resourceGuide ->
      ResourceGuideSubscriptionAd(resourceGuide, onCancel = {
        resourceGuide.id?.let { id ->
          SubscriptionMarketingPreferences.setShouldShowWithId(
              SubscriptionLocationsEnum.RESOURCE_GUIDE,
              id,
              shouldShow = false)
          // onCancel runs only when the guide has an id; with a null id the tap neither records
          // the preference nor calls onCancel.
          onCancel()
        }
      }) {
        // The flavor may be null when the view model has none; the route is built with whatever
        // value is present.
        SubscriptionLauncher.launchSubscriptionActivity(
            context,
            SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                prefFlavor = rgViewModel.rgFlavor?.flavor,
                fromLocationEnum = SubscriptionLocationsEnum.RESOURCE_GUIDE))
      }
    }
  }
}
