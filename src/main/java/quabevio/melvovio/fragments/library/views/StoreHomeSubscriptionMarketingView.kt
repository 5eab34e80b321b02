/*
 * Embeds a Compose subscription banner inside a classic Android FrameLayout so XML layouts can
 * host it. After construction, initWithFlavor inflates a footer layout, sets its ComposeView
 * content, and adds the inflated view as a child. The composable watches the view model's ad flag
 * and store home, and while both allow it, sizes this layout to the banner height and shows a
 * banner that opens the subscription overview.
 */
package quabevio.melvovio.fragments.library.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.viewModels.StoreHomeSubscriptionViewModel
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes

class StoreHomeSubscriptionMarketingView : FrameLayout {

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(
      context: Context,
      attrs: AttributeSet?,
      defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr)

  fun initWithFlavor(bannerViewModel: StoreHomeSubscriptionViewModel) {
    // Inflated with attachToRoot false, so it gets this layout's params but is attached only by
    // the addView at the end.
    val subscriptionView = LayoutInflater.from(context).inflate(R.layout.nux_view_footer_subscriptions, this, false)

    with(subscriptionView.findViewById<ComposeView>(R.id.composeView)) {
      setContent {
        // Defaults to false until the flow emits, so nothing shows and the height is left alone.
        val showAd = bannerViewModel.showSubscriptionAd.collectAsStateWithLifecycle(false)
        val storeHome = bannerViewModel.storeHome.collectAsStateWithLifecycle()
        val context = LocalContext.current
        val density = LocalDensity.current

        // Both the flag and a non-null store are required; either missing skips the banner and the
        // height change.
        if (showAd.value && storeHome.value != null) {
          // The banner gives this whole view a fixed height.
          this@StoreHomeSubscriptionMarketingView.layoutParams.height = with(density) { 64.dp.toPx().toInt() }
          storeHome.value?.let { store ->
            BannerSubscriptionAd(storeHome = store) {
              // The route carries the store's flavor and the location chosen by the view model.
              SubscriptionLauncher.launchSubscriptionActivity(
                  context,
                  SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                      store.flavor, fromLocationEnum = bannerViewModel.location))
            }
          }
        }
      }
    }

    // Adding the child last means the ComposeView composes only once it is attached to a window.
    addView(subscriptionView)
  }
}
