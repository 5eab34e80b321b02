package quabevio.melvovio.fragments.subscriptions.repo

import android.content.Context
import android.content.SharedPreferences

import quabevio.melvovio.fragments.updatedfirstrun.util.DialogType
import quabevio.melvovio.fragments.updatedfirstrun.util.OpeningDialogChoreographer

import core.otBook.library.otLibrary

import java.lang.System.currentTimeMillis

import kotlin.math.min

import unnamed.DateTimeValue
import unnamed.SubscriptionInfo

object SubscriptionExpiredNotificationUtil {
    private const val FILENAME_HAS_SHOWN_CHOOSER = "FILENAME_HAS_SHOWN_CHOOSER"
    private const val KEY_LAST_SHOWN_TRIAL_DIALOG = "KEY_LAST_SHOWN_TRIAL_DIALOG"
    /**
     * 7 days in ms is 604,800,000, which still fits in an Int; it is widened to Long when compared
     * with currentTimeMillis().
     */
    private const val TIME_BETWEEN_SHOWING_CHOOSER = 1000 * 60 * 60 * 24 * 7 // show at most once per week

    /**
     * Each key includes the status, so a status change reads keys never written (0) and the weekly
     * limit starts fresh.
     */
    private fun createGraceKey1(subscription: SubscriptionInfo): String {
        return KEY_LAST_SHOWN_TRIAL_DIALOG + "." + subscription.GetUniqueId() + "." + subscription.GetStatus() + ".1"
    }

    private fun createGraceKey2(subscription: SubscriptionInfo): String {
        return KEY_LAST_SHOWN_TRIAL_DIALOG + "." + subscription.GetUniqueId() + "." + subscription.GetStatus() + ".2"
    }

    private fun createLastShownKey(subscription: SubscriptionInfo): String {
        return KEY_LAST_SHOWN_TRIAL_DIALOG + "." + subscription.GetUniqueId() + "." + subscription.GetStatus()
    }

    private fun hasRecentlyExpired(subscription: SubscriptionInfo): Boolean {
        // checks to see if the subscription expired in the last 28 days
        return DateTimeValue().daysSince(subscription.GetExpires()) < 28
    }

    private fun lastShowedTrialDialog(context: Context, key: String): Long {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(FILENAME_HAS_SHOWN_CHOOSER, Context.MODE_PRIVATE)
        return sharedPreferences.getLong(key, 0)
    }

    private fun putLastShowedTrialDialog(context: Context, key: String, timestamp: Long) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences(FILENAME_HAS_SHOWN_CHOOSER, Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong(key, timestamp).apply()
    }

    /**
     * Keys never written read as 0, so a first check always passes. For status 4 the older of the
     * two timestamps must be over a week old, which allows two showings per rolling week. Shown on
     * day 0 and day 1, the next can come after day 7.
     */
    private fun shouldShowChooser(context: Context, subscription: SubscriptionInfo): Boolean {
        if (subscription.GetStatus() == 4) {
            val graceTime1 = lastShowedTrialDialog(context, createGraceKey1(subscription))
            val graceTime2 = lastShowedTrialDialog(context, createGraceKey2(subscription))
            val graceTime = min(graceTime1, graceTime2)

            return graceTime < currentTimeMillis() - TIME_BETWEEN_SHOWING_CHOOSER
        } else {
            val lastShowedDialog = lastShowedTrialDialog(context, createLastShownKey(subscription))
            return lastShowedDialog < currentTimeMillis() - TIME_BETWEEN_SHOWING_CHOOSER
        }
    }

//
//    Show the subscription expiration chooser under the following conditions:
//
//    We have a subscription whose status is 2 or 4
//    The subscription information indicates it was purchased through Google Play
//    The subscription has expired within the past 28 days
//    It's a good time to launch another overlay dialog (@see OpeningDialogChoreographer.requestToShow())
//    We have not shown anything in a while (at most twice per week)
    fun shouldShowSubscriptionExpirationChooser(context: Context): SubscriptionInfo? {
        val library = otLibrary.getInstance()
        val subscriptions = library.subscriptions.items.map { it as SubscriptionInfo }

        // Only the first matching subscription is checked, even if a later one would pass the
        // remaining tests.
        val subscription: SubscriptionInfo = subscriptions.firstOrNull {
            (it.GetStatus() == 2 ||
             it.GetStatus() == 4) &&
            it.GetPlatform() == 2
        } ?: return null

        if (!hasRecentlyExpired(subscription)) {
            return null
        }

        // The weekly limit is checked after the choreographer. A non-null result does not record a
        // showing; callers record it with putLastShowedTrialDialog(context, subscription).
        if (!OpeningDialogChoreographer.requestToShow(DialogType.ExpiredSubscription)) {
            // not a good time to show a dialog
            return null
        }

        if (!shouldShowChooser(context, subscription)) {
            return null
        }

        return subscription
    }

    fun putLastShowedTrialDialog(context: Context, subscription: SubscriptionInfo) {
        if (subscription.GetStatus() == 4) {
            // we have two keys for the grace period so that we can show the dialog up to twice
            // the key holding the older timestamp is the one that gets updated
            val graceTime1 = lastShowedTrialDialog(context, createGraceKey1(subscription))
            val graceTime2 = lastShowedTrialDialog(context, createGraceKey2(subscription))
            // Ties go to key 2, so the first write fills key 2 and the next fills key 1, which
            // then holds the older value.
            val graceKey = if (graceTime1 >= graceTime2) createGraceKey2(subscription) else createGraceKey1(subscription)
            putLastShowedTrialDialog(context, graceKey, currentTimeMillis())
        } else {
            // if this is not a grace period then we only have one dialog we will show
            // and we will adjust that key's value as needed
            val createLastShownKey = createLastShownKey(subscription)
            putLastShowedTrialDialog(context, createLastShownKey, currentTimeMillis())
        }
    }
}
