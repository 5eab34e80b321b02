/*
 * Holds app-wide state that tells the library whether to show the subscription tutorial and a
 * trial reminder after a purchase. requestTutorialToBeShown sets both from a post-purchase event.
 * The screen then calls tutorialShown and subscriptionReminderShown to clear each one separately.
 */
package quabevio.melvovio.fragments.library.libraryRepo

import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedParser
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionFeedRepo
import quabevio.melvovio.iap.events.EventPostPurchaseEvent

/**
 * Keep the state for showing the Subscription Tutorial in the Library.
 */
object LibrarySubscriptionTutorial {

	var showSubscriptionTutorial = false
	var event: EventPostPurchaseEvent? = null
	var subscriptionReminderBasePlan: BasePlan? = null

	/**
	 * Looks up the purchased base plan in the current marketing feed. A reminder plan is stored
	 * only when that plan has a trial period.
	 */
	fun requestTutorialToBeShown(postPurchaseEvent: EventPostPurchaseEvent) {
		event = postPurchaseEvent
		showSubscriptionTutorial = true
		val subscription = SubscriptionFeedRepo().getSubscriptionForBasePlanId(
			postPurchaseEvent.basePlanId,
			SubscriptionFeedParser.subscriptionMarketingFeed.value
		)
		subscription?.let{subscription ->
			val basePlan = subscription.getBasePlanForBasePlanId(postPurchaseEvent.basePlanId)
			if (basePlan?.trialPeriod != null) {
				subscriptionReminderBasePlan = basePlan
			}
		}
	}

	fun subscriptionReminderShown() {
		subscriptionReminderBasePlan = null
	}

	fun tutorialShown() {
		showSubscriptionTutorial = false
	}
}
