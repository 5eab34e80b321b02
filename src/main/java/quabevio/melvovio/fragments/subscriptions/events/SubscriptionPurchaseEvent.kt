package quabevio.melvovio.fragments.subscriptions.events

import quabevio.melvovio.fragments.subscriptions.data.BasePlan

/**
 * Posted on SubscriptionEventBus to start buying this base plan; the hosting activity launches
 * the billing flow.
 */
class SubscriptionPurchaseEvent(val basePlan: BasePlan)
