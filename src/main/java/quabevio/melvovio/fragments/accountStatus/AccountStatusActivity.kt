/*
 * Shows the account status screen in Compose, inside the app theme with safe-drawing padding. It
 * subscribes to the subscription and account-status event buses only between onResume and onPause,
 * so events reach it only in that window. Purchase events start billing, chooser events open the
 * subscription management page, and sign-out closes this activity. Both sign-out and switching
 * accounts open LoginOTContainerFragment in activity_fragment_container, with the launch source
 * "AccountStatusFragment".
 */
package quabevio.melvovio.fragments.accountStatus

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import quabevio.melvovio.R
import quabevio.melvovio.activities.OTFragmentActivity
import quabevio.melvovio.fragments.LoginOTContainerFragment
import quabevio.melvovio.fragments.accountStatus.events.AccountStatusEventBus
import quabevio.melvovio.fragments.accountStatus.events.AccountStatusSignOutEvent
import quabevio.melvovio.fragments.accountStatus.views.AccountStatusScreen
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.events.ShowSubscriptionChooser
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionEventBus
import quabevio.melvovio.fragments.subscriptions.events.SubscriptionPurchaseEvent
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.fragments.util.FragmentTargetContainers
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.themes.QuabeVioTheme
import com.melvovio.bible.BaseActivity
import org.greenrobot.eventbus.Subscribe

/**
 * Hosts AccountStatusScreen and listens for SubscriptionPurchaseEvent and launches
 * billing client via GooglePlayBillingManager.
 */
class AccountStatusActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            QuabeVioTheme {
                Box(
                    modifier = Modifier
                        .background(QuabeVioTheme.colors.otLibraryBackground)
                        .safeDrawingPadding(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Switching accounts opens the login flow but leaves this activity open,
                    // unlike the sign-out handler below, which finishes it first.
                    AccountStatusScreen(
                        finish = ::finish,
                        onSwitchAccount = {
                            val bundle = Bundle()
                            bundle.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container)
                            bundle.putString(LoginOTContainerFragment.LAUNCH_SOURCE, "AccountStatusFragment")
                            OTFragmentActivity.launch(this@AccountStatusActivity, LoginOTContainerFragment::class.java, bundle)
                        }
                    )
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: SubscriptionPurchaseEvent) {
        // If Google Play billing is unavailable, the purchase event is ignored and nothing is
        // shown.
        if (GooglePlayBillingManager.isGooglePlayBillingAvailable()) {
            GooglePlayBillingManager.launchSubscriptionBillingFlow(this, event.basePlan)
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the registration in onResume; the safe calls cover either
        // bus returning null.
        SubscriptionEventBus.getDefault()?.unregister(this)
        AccountStatusEventBus.default?.unregister(this)
    }

    override fun onResume() {
        SubscriptionEventBus.getDefault()?.apply {
            // The isRegistered check stops a repeated onResume from registering this activity
            // twice.
            if (!isRegistered(this@AccountStatusActivity)) {
                register(this@AccountStatusActivity)
            }
        }

        AccountStatusEventBus.default?.apply {
            if (!isRegistered(this@AccountStatusActivity)) {
                register(this@AccountStatusActivity)
            }
        }

        // super.onResume runs only after both buses are registered.
        super.onResume()
    }

    @Subscribe
    fun onEvent(event: AccountStatusSignOutEvent) {
        // finish only marks the activity to close, so the login launch below still runs with this
        // activity as its context.
        this.finish()

        val bundle = Bundle()
        bundle.putInt(FragmentTargetContainers.TargetKey, R.id.activity_fragment_container)
        bundle.putString(LoginOTContainerFragment.LAUNCH_SOURCE, "AccountStatusFragment")
        OTFragmentActivity.launch(this, LoginOTContainerFragment::class.java, bundle)
    }

    @Subscribe
    fun onEvent(event: ShowSubscriptionChooser) {
        // Passes the event's subscription with the ACCOUNT_DETAILS location so SubscriptionUrlUtil
        // can pick the management page for this entry point.
        SubscriptionUrlUtil.determineSubscriptionManagementPage(this, event.subscription, SubscriptionLocationsEnum.ACCOUNT_DETAILS)
    }
}
