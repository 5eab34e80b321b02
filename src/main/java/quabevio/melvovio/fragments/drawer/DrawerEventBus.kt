package quabevio.melvovio.fragments.drawer

import org.greenrobot.eventbus.EventBus

/**
 * Event bus for drawer-related events
 * Uses lazy initialization for thread-safe singleton pattern
 */
object DrawerEventBus {
    
    // Lazy initialization ensures thread-safe singleton creation
    private val defaultInstance: EventBus by lazy {
        EventBus()
    }
    
    /**
     * Always returns the same instance, separate from EventBus.getDefault(), so events posted here
     * reach only its own subscribers.
     */
    fun getDefault(): EventBus {
        return defaultInstance
    }
}
