package quabevio.melvovio.fragments.subscriptions.repo

import core.otBook.library.otLibrary

import java.lang.System.currentTimeMillis

import org.joda.time.Duration

import unnamed.DocumentProduct
import unnamed.LibraryItemAccess
import unnamed.Subscription2 as License
import unnamed.SubscriptionInfo

//
// Utility class for accessing subscription products
//
object SubscriptionUtil {
    private const val NEARLY_EXPIRED_DAYS: Int = 14

    /** Returns the Flavor key for the given subscription ID, or "none" if none could be found */
    fun flavorKeyForSubscriptionId(subscriptionId: Long): String {
        // Returns the first entry with this ID and a non-null flavor. A missing feed or list gives
        // "none".
        SubscriptionFeedParser.subscriptionMarketingFeed.value?.subscriptions?.forEach { subscription ->
            if (subscription.subscriptionId == subscriptionId && subscription.flavor != null) {
                return subscription.flavor
            }
        }

        return "none"
    }


    fun getPurchasePlatformString(platform: Int): String? {
        return when (platform) {
            1 -> "iOS"
            2 -> "Google Play"
            3 -> "Microsoft"
            4 -> "Example Store"
            else -> null
        }
    }

    /**
     * Checks to see if the plan represented by the product ID is nearly expired
     *
     * @param productId The product ID
     * @return true if the plan is nearly expired (within NEARLY_EXPIRED_DAYS days)
     */
    fun isNearlyExpired(productId: Long): Boolean {
        val library = otLibrary.getInstance()
        // An unknown product, or one with no active license, is never reported as nearly expired.
        val docInfo: DocumentProduct = library.getDocument(productId) ?: return false
        val access = LibraryItemAccess(docInfo)
        val license: License = access.findActiveLicense() ?: return false
        return isNearlyExpired(license)
    }

    /**
     * Finds the document product by product ID and check to see if it is expired.
     *
     * @param productId The product ID
     * @return true if the subscription is expired.  If there is no matching subscription then this will return false.
     */
    fun isSubscriptionExpired(productId: Long?): Boolean {
        return if (productId != null) {
            isSubscriptionExpired(otLibrary.getInstance().getDocument(productId))
        } else {
            false
        }
    }

    /**
     * Finds the document product by product ID and check to see if it is valid.
     *
     * @param productId The product ID
     * @return true if the subscription is valid.  If there is no matching subscription then this will return false.
     */
    fun isSubscriptionValid(productId: Long?): Boolean {
        return productId?.let {
            isSubscriptionValid(otLibrary.getInstance().getDocument(it))
        } ?: false
    }

    /**
     * Expired and valid both need accessState 2 and differ only in the active license. For any
     * other state, or a null document, both return false.
     */
    fun isSubscriptionExpired(doc: DocumentProduct?): Boolean {
        doc?.let {
            LibraryItemAccess(doc).apply {
                return accessState == 2 && findActiveLicense() == null
            }
        } ?: return false
    }

    fun isSubscriptionValid(doc: DocumentProduct?): Boolean {
        doc?.let {
            LibraryItemAccess(doc).let {
                return it.accessState == 2 && it.findActiveLicense() != null
            }
        } ?: return false
    }

    /**
     * Returns true if the given subscription is about to expire - within the next NEARLY_EXPIRED_DAYS.
     */
    fun isNearlyExpired(subscription: SubscriptionInfo): Boolean {
        // Only statuses 1, 3 and 4 qualify, and only when the subscription will not renew.
        val status = subscription.GetStatus()
        if (status == 1 || status == 3 || status == 4) {
            if (!subscription.IsWillRenew()) {
                // time remaining until the subscription expires
                val duration =
                    Duration(currentTimeMillis(), (subscription.GetExpires().epochSeconds() * 1000).toLong())
                // standardDays truncates, so 14 days 23 hours counts as 14 and returns true. An
                // expiry already in the past gives a negative duration, which also returns true.
                if (duration.standardDays <= NEARLY_EXPIRED_DAYS) {
                    return true
                }
            }
        }

        return false
    }
}
