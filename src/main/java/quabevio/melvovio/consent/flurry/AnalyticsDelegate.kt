package quabevio.melvovio.consent.flurry

import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager
import unnamed.ItemList

class AnalyticsDelegate {
    companion object {
        // wraps the analytics manager log event calls
        fun logEvent(eventContext: String, eventName: String, forceFlush: Boolean) {
            otAnalyticsManager.Instance().LogEvent(eventContext, eventName, forceFlush)
        }

        // wraps the analytics manager log event calls
        fun logEvent(eventContext: String, eventName: String, forceFlush: Boolean, vararg params: AnalyticsParam?) {
            // The spread forwards each element of params, including null entries.
            otAnalyticsManager.Instance().LogEvent(eventContext, eventName, forceFlush, *params)
        }

        // wraps the analytics manager log event calls
        fun logEvent(eventContext: String, eventName: String, params: ItemList<*>, forceFlush: Boolean = false) {
            // This overload takes forceFlush last, defaulting to false, while the others take it
            // third.
            otAnalyticsManager.Instance().LogEvent(eventContext, eventName, forceFlush, params)
        }

        // wraps the analytics manager log event calls
        fun logEvent(eventContext: String, eventName: String, vararg params: AnalyticsParam?) {
            // Without an explicit flag, events are never force-flushed.
            logEvent(eventContext, eventName, false, *params)
        }

        // wraps the analytics manager log event calls
        fun logEvent(eventContext: String, eventName: String) {
            // Resolves to the non-vararg three-argument overload, so no params are sent and no
            // flush is forced.
            logEvent(eventContext, eventName, false)
        }
    }
}
