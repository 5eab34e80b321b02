/*
 * Holds the views of one subscription info row. Each view is found by id once, when the holder is
 * created, so every rebind of a recycled row reuses them.
 */
package quabevio.melvovio.fragments.subscriptions.info

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import quabevio.melvovio.R

/** One row of the subscription info list (R.layout.fragment_subscription_info_item). */
class SubscriptionInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * These lookups run in the constructor. The properties are non-null, so a layout missing any
     * of these ids makes building the holder throw, rather than failing later when a row is bound.
     */
    val subscriptionName: TextView = itemView.findViewById(R.id.subscription_name)
    val subscriptionStatus: TextView = itemView.findViewById(R.id.subscription_status)
    val subscriptionPrice: TextView = itemView.findViewById(R.id.subscription_price)
    val billingSchedule: TextView = itemView.findViewById(R.id.billing_schedule)
    val subscriptionExpirationLabel: TextView = itemView.findViewById(R.id.subscription_expiration_label)
    val subscriptionExpiration: TextView = itemView.findViewById(R.id.subscription_expiration)
    val subscriptionPlatform: TextView = itemView.findViewById(R.id.subscription_platform)
    val manageSubscriptionButton: TextView = itemView.findViewById(R.id.manage_subscription_button)
    val expandPriceButton: ImageView = itemView.findViewById(R.id.expand_price_button)
}
