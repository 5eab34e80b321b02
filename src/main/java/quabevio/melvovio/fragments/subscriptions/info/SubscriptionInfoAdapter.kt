/*
 * Binds a list of subscription wrappers into RecyclerView rows showing name, status, price,
 * billing period, expiry and purchase platform. The billing period comes from the marketing feed
 * held by SubscriptionFeedParser, matched on the record's billing id, while status and expiry come
 * from the record itself. Row buttons either hand the subscription to the owner's Callback or open
 * a management page through SubscriptionUrlUtil when the row's context is an Activity. The whole
 * list is replaced at once through updateSubscriptionDataset.
 */
package quabevio.melvovio.fragments.subscriptions.info

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import quabevio.melvovio.R
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionMarketingFeedGson
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUrlUtil
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil
import java.text.DateFormat
import java.util.Locale
import unnamed.SubscriptionInfo as SubscriptionRecord

/**
 * Rows index straight into subscriptions, and replacing the list through updateSubscriptionDataset
 * also redraws every row.
 */
class SubscriptionInfoAdapter(
    var subscriptions: List<SubscriptionWrapper>,
    val callback: Callback
) :
    RecyclerView.Adapter<SubscriptionInfoViewHolder>() {
    override fun onBindViewHolder(holder: SubscriptionInfoViewHolder, position: Int) {
        val subscription = subscriptions[position]

        holder.subscriptionName.text = subscription.GetName()
        holder.subscriptionStatus.text =
            getSubscriptionStatusString(holder.itemView.context, subscription)
        holder.subscriptionPrice.text = subscription.price
        holder.billingSchedule.text = getBillingPeriod(holder.itemView.context, subscription)
        holder.subscriptionExpirationLabel.text =
            getExpirationLabel(holder.itemView.context, subscription)
        holder.subscriptionExpiration.text = getExpirationString(subscription)
        holder.subscriptionPlatform.text =
            SubscriptionUtil.getPurchasePlatformString(subscription.GetPlatform())

        // Listeners are reassigned on every bind, so a recycled holder acts on the subscription at
        // its current position rather than the one it showed before.
        holder.manageSubscriptionButton.setOnClickListener { view ->
            onManageSubscriptionClicked(holder, subscription, view)
        }
        holder.expandPriceButton.setOnClickListener { view ->
            onUpgradeArrowClicked(this, subscription, view)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubscriptionInfoViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_subscription_info_item, parent, false)
        return SubscriptionInfoViewHolder(itemView)
    }

    private fun getBillingPeriod(context: Context, subscription: SubscriptionRecord): String {
        // The feed's current value is read at bind time, so if no feed has been parsed yet, or it
        // lists no subscriptions, the period falls back to Unknown.
        val subscriptionMarketingFeedGson: SubscriptionMarketingFeedGson? =
            SubscriptionFeedParser.subscriptionMarketingFeed.value as SubscriptionMarketingFeedGson?

        if (subscriptionMarketingFeedGson != null) {
            val subscriptions = subscriptionMarketingFeedGson.subscriptions
            if (subscriptions != null) {
                // the first feed subscription that knows this billing id decides the period
                for (feedSubscription: Subscription in subscriptions) {
                    val basePlan: BasePlan? =
                        feedSubscription.getBasePlanForBasePlanId(subscription.GetBillingId())
                    if (basePlan != null) {
                        // The plan's duration supplies a string resource, so the label follows the
                        // device language.
                        return context.getString(basePlan.duration.titleRes)
                    }
                }
            }
        }

        return "Unknown"
    }

    private fun getExpirationLabel(context: Context, subscription: SubscriptionRecord): String {
        // A renewing subscription labels the date as a renewal and any other subscription labels
        // it as an expiry, while getExpirationString shows the same date in both cases.
        return if (subscription.IsWillRenew()) {
            context.getString(R.string.subscription_renewal_date)
        } else {
            context.getString(R.string.subscription_exp_date)
        }
    }

    private fun getExpirationString(subscription: SubscriptionRecord): String {
        val dateformat: DateFormat =
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        // expiry is stored in seconds, the formatter expects milliseconds
        return dateformat.format(subscription.GetExpires().epochSeconds() * 1000)
    }

    private fun getSubscriptionStatusString(
        context: Context,
        subscription: SubscriptionRecord
    ): String {
        // Any status code outside 1 to 5 shows the generic unknown string.
        return when (subscription.GetStatus()) {
            1 -> context.getString(R.string.app_consent_active)
            2 -> context.getString(R.string.subscription_expired)
            3 -> context.getString(R.string.trial_word)
            4 -> context.getString(R.string.billing_issue)
            5 -> context.getString(R.string.sync_status_cancelled)
            else -> context.getString(R.string.unknown)
        }
    }

    override fun getItemCount(): Int {
        return subscriptions.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateSubscriptionDataset(newSubscriptions: List<SubscriptionWrapper>) {
        this.subscriptions = newSubscriptions
        // Every row is rebound, because no diff between the old and new lists is computed.
        notifyDataSetChanged()
    }

    interface Callback {
        fun onClickedUpgradeDowngradeArrow(subscription: SubscriptionRecord)
    }

    companion object {
        /**
         * Companion functions have no adapter instance, so the adapter is passed in to reach its
         * callback. The callback receives the wrapped record rather than the wrapper.
         */
        private fun onUpgradeArrowClicked(
            adapter: SubscriptionInfoAdapter,
            wrapper: SubscriptionWrapper,
            view: View
        ) {
            adapter.callback.onClickedUpgradeDowngradeArrow(wrapper.subscription)
        }

        private fun onManageSubscriptionClicked(
            holder: SubscriptionInfoViewHolder,
            wrapper: SubscriptionWrapper,
            view: View
        ) {
            val context = holder.itemView.context
            // Management pages open only from an Activity context, and from any other context the
            // click does nothing.
            if (context is Activity) {
                SubscriptionUrlUtil.determineSubscriptionManagementPage(
                    context,
                    wrapper,
                    SubscriptionLocationsEnum.ACCOUNT_DETAILS
                )
            }
        }
    }
}
