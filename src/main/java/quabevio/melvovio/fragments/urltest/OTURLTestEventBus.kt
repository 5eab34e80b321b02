package quabevio.melvovio.fragments.urltest

import org.greenrobot.eventbus.EventBus

/** The bus that carries OTURLTestToggleEvent to the main screen. */
object OTURLTestEventBus {
    private val sDefault = EventBus()

    fun getDefault(): EventBus = sDefault
}

/** The URL test panel was switched on (show) or off. */
class OTURLTestToggleEvent(val show: Boolean)
