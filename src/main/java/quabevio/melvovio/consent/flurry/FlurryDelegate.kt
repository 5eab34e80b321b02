package quabevio.melvovio.consent.flurry

/**
 * Event log of the older screens (event titles such as "Store - Open Store from URL", with
 * optional string parameters). The outside analytics service these events went to is not part of
 * this build; each event goes to DebugFlurryLogEvent, which writes it to the log while the
 * "LOGFLURRYEVENTS" debug preference is on.
 */
class FlurryDelegate {
    companion object {
        fun logEvent(eventTitle: String) {
            DebugFlurryLogEvent.logEvent(eventTitle)
        }

        fun logEvent(eventTitle: String, params: MutableMap<String, String>) {
            DebugFlurryLogEvent.logEvent(eventTitle, params)
        }

        /**
         * timed: the event lasts until endTimedEvent is called with the same title.
         */
        fun logEvent(eventTitle: String, params: MutableMap<String, String>, timed: Boolean) {
            DebugFlurryLogEvent.logEvent(eventTitle, params, timed)
        }

        fun endTimedEvent(eventTitle: String) {
            DebugFlurryLogEvent.endTimedEvent(eventTitle)
        }
    }
}
