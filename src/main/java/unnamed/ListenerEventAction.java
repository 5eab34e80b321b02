/*
 * Carries an event time, an int and a long as an ExoPlayer ListenerSet.Event. When invoked with a
 * listener, it passes the three values and the listener, cast to AnalyticsListener, to one of two
 * DefaultAnalyticsCollector methods.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class ListenerEventAction implements ListenerSet.Event {
    public final int selector;
    public final AnalyticsListener.EventTime eventTime;
    public final int eventIndex;
    public final long positionMs;

    /**
     * The two constructors differ only in whether the int or the long comes first. That order sets
     * the selector, 0 here and 1 in the other, so the argument order decides which collector
     * method runs when the event is delivered.
     */
    public ListenerEventAction(AnalyticsListener.EventTime eventTime, int eventIndex, long positionMs) {
        this.selector = 0;
        this.eventTime = eventTime;
        this.eventIndex = eventIndex;
        this.positionMs = positionMs;
    }

    public ListenerEventAction(AnalyticsListener.EventTime eventTime, long positionMs, int eventIndex) {
        this.selector = 1;
        this.eventTime = eventTime;
        this.positionMs = positionMs;
        this.eventIndex = eventIndex;
    }

    @Override
    public final void invoke(Object listenerValue) {
        switch (selector) {
            case 0: {
                long positionMs = this.positionMs;
                AnalyticsListener listener = (AnalyticsListener) listenerValue;
                DefaultAnalyticsCollector.P(eventTime, this.eventIndex, positionMs, listener);
                return;
            }
            default: {
                int eventIndex = this.eventIndex;
                AnalyticsListener listener = (AnalyticsListener) listenerValue;
                DefaultAnalyticsCollector.c(eventTime, eventIndex, this.positionMs, listener);
                return;
            }
        }
    }
}
