/*
 * Event object carrying the subscription whose chooser should be shown.
 */
package quabevio.melvovio.fragments.subscriptions.events

import unnamed.SubscriptionInfo

class ShowSubscriptionChooser(val subscription: SubscriptionInfo)
