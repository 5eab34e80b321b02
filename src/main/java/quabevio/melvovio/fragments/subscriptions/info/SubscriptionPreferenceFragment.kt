/*
 * Shows the user's active subscriptions in a list and lets them change plan. When the view is
 * created it looks up active subscriptions through SubscriptionInfoUtil and builds the adapter,
 * and each later post-purchase event from the IAP event bus refreshes that adapter's data. Tapping
 * an item's upgrade/downgrade arrow opens an in-app dialog when Play billing allows it, or the
 * subscription management page otherwise. On its first layout, a wide list is narrowed to a fixed
 * width.
 */
package quabevio.melvovio.fragments.subscriptions.info

import android.app.Fragment
import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.iap.GooglePlayBillingManager
import quabevio.melvovio.iap.events.EventBusIap
import quabevio.melvovio.iap.events.EventPostPurchaseEvent
import quabevio.melvovio.subscriptions.UpgradeDowngradeDialogCompat
import quabevio.melvovio.util.UIUtils
import org.greenrobot.eventbus.Subscribe
import unnamed.SubscriptionInfo as SubscriptionRecord

class SubscriptionPreferenceFragment : Fragment(), SubscriptionInfoAdapter.Callback {

    /**
     * Called by the adapter; it does nothing unless the fragment still has both an activity and a
     * fragment manager.
     */
    override fun onClickedUpgradeDowngradeArrow(subscription: SubscriptionRecord) {
        this.activity?.also { activity ->
            this.fragmentManager?.also { fragmentManager ->
                optShowUpgradeDowngradeDialog(
                    activity = activity,
                    fragmentManager = fragmentManager,
                    subscription = subscription
                )
            }
        }
    }

    private fun optShowUpgradeDowngradeDialog(
        activity: Context,
        fragmentManager: FragmentManager,
        subscription: SubscriptionRecord
    ) {
        // Both checks must pass, billing available and this subscription id allowed for Play
        // purchase; failing either falls back to the management page.
        if (GooglePlayBillingManager.isGooglePlayBillingAvailable() &&
            GooglePlayBillingManager.shouldAllowPurchaseGooglePlay(subscription.GetSubscriptionId())
        ) {
            showUpgradeDowngradeDialog(fragmentManager, subscription)
        } else {
            SubscriptionUrlUtil.showSubscriptionManagementPage(
                context = activity
            )
        }
    }

    private fun showUpgradeDowngradeDialog(
        fragmentManager: FragmentManager,
        subscription: SubscriptionRecord
    ) {
        // The ids go to the dialog as fragment arguments, which the fragment manager keeps if it
        // recreates the dialog.
        val args =
            Bundle().apply {
                putLong("KEY_SUBSCRIPTION_ID", subscription.GetSubscriptionId())
                putLong("KEY_BILLING_ID", subscription.GetBillingId())
            }
        val dialog = UpgradeDowngradeDialogCompat()
        dialog.arguments = args
        dialog.show(
            fragmentManager,
            "UpgradeDowngradeDialog"
        )
        return
    }

    private lateinit var recycler_view: RecyclerView
    /**
     * Assigned only in setupAdapter; updateSubscriptions falls back to setupAdapter until it has run.
     */
    private lateinit var mAdapter: SubscriptionInfoAdapter

    private fun updateSubscriptions(subscriptions: List<SubscriptionWrapper>) {
        if (::mAdapter.isInitialized) {
            mAdapter.updateSubscriptionDataset(subscriptions)
        } else {
            setupAdapter(subscriptions)
        }
    }

    private fun setupAdapter(subscriptions: List<SubscriptionWrapper>) {
        // Skips building the adapter if the lookup finishes after the fragment lost its activity
        // or was detached.
        if (this.activity != null && !isDetached) {
            mAdapter = SubscriptionInfoAdapter(subscriptions, callback = this)
            recycler_view.adapter = mAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        EventBusIap.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_subscription_info, container, false)
    }

    override fun onDestroyView() {
        EventBusIap.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: EventPostPurchaseEvent) {
        // Reloads the active subscriptions and hands them to the existing adapter instead of
        // building a new one.
        SubscriptionInfoUtil.findActiveSubscriptions(this::updateSubscriptions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_view = view.findViewById(R.id.recycler_view)
        recycler_view.setLayoutManager(LinearLayoutManager(this.activity))
        SubscriptionInfoUtil.findActiveSubscriptions(this::setupAdapter)
        recycler_view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener inside its own callback makes the width check run on the
                // first layout pass only.
                if (v != null) {
                    // ONLY ONCE
                    v.removeOnLayoutChangeListener(this)
                }

                // Compares the measured width with the pixel value UIUtils gives for 600 dp; a
                // list 700 dp wide is capped at 550 dp, while one 500 dp wide keeps its layout
                // width.
                val isAboveStableBoundary = (right - left) > UIUtils.convertDpToPixels(600f)

                // on wide layouts, limit the list to a fixed width
                if (isAboveStableBoundary) {
                    val params = recycler_view.getLayoutParams()
                    val widthDp = 550f
                    params.width = UIUtils.convertDpToPixels(widthDp).toInt()
                    recycler_view.setLayoutParams(params)
                }
            }
        })
    }
}
