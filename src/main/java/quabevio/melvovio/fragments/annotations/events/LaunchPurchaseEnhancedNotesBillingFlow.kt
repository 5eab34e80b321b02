/*
 * Carries the billing id and store button source for a purchase flow event.
 */
package quabevio.melvovio.fragments.annotations.events

class LaunchPurchaseEnhancedNotesBillingFlow(val billingId: String, val storeButtonSource: String) {

}
