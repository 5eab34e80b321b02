package quabevio.melvovio.fragments.subscriptions.events

import org.greenrobot.eventbus.EventBus

/**
 * Event bus for subscription purchases and choices. Its own bus, apart from EventBus.getDefault(), so events posted here reach
 * only its subscribers.
 */
object SubscriptionEventBus {

    private val defaultInstance: EventBus by lazy {
        EventBus()
    }

    fun getDefault(): EventBus {
        return defaultInstance
    }
}
