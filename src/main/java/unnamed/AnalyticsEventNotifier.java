/*
 * Carries an analytics EventTime, an int index and a kind code, so one ListenerSet event object
 * can deliver several different notifications. When the listener set invokes it on a listener, the
 * kind selects which static DefaultAnalyticsCollector method receives the event time, the index
 * and that listener.
 */
package unnamed;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventNotifier implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int index;
    /**
     * Selects the target in invoke: 0 through 4 pick one method each, and any other value,
     * negative ones included, falls to the default branch.
     */
    public final int kind;

    public AnalyticsEventNotifier(AnalyticsListener.EventTime eventTime, int index, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
        this.index = index;
    }

    @Override
    public final void invoke(Object target) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.o(this.eventTime, this.index, (AnalyticsListener)target);
                break;
            case 1:
                DefaultAnalyticsCollector.f(this.eventTime, this.index, (AnalyticsListener)target);
                break;
            case 2:
                DefaultAnalyticsCollector.r(this.eventTime, this.index, (AnalyticsListener)target);
                break;
            case 3:
                DefaultAnalyticsCollector.V(this.eventTime, this.index, (AnalyticsListener)target);
                break;
            case 4:
                DefaultAnalyticsCollector.m(this.eventTime, this.index, (AnalyticsListener)target);
                break;
            default:
                DefaultAnalyticsCollector.A(this.eventTime, this.index, (AnalyticsListener)target);
                break;
        }
    }
}
