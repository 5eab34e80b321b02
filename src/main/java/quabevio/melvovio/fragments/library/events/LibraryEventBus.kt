package quabevio.melvovio.fragments.library.events

import org.greenrobot.eventbus.EventBus

/**
 * Event bus for library screens (downloads, items changed, navigation). Its own bus, apart from EventBus.getDefault(), so events posted here reach
 * only its subscribers.
 */
object LibraryEventBus {

    private val defaultInstance: EventBus by lazy {
        EventBus()
    }

    fun getDefault(): EventBus {
        return defaultInstance
    }
}
