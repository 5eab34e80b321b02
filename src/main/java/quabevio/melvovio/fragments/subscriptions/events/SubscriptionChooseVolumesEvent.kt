/*
 * Event data naming a base plan by its numeric id.
 */
package quabevio.melvovio.fragments.subscriptions.events

data class SubscriptionChooseVolumesEvent(val basePlanId: Long)
