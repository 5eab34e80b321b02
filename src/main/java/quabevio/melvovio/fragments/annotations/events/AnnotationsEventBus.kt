package quabevio.melvovio.fragments.annotations.events

import org.greenrobot.eventbus.EventBus

/**
 * Event bus of the annotation screens, kept apart from EventBus.getDefault() so that only its own subscribers
 * (AnnotationsActivity) receive what is posted here.
 */
object AnnotationsEventBus {

    private val defaultInstance: EventBus by lazy {
        EventBus()
    }

    fun getDefault(): EventBus {
        return defaultInstance
    }
}
