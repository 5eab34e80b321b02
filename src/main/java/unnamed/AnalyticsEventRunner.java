/*
 * ListenerSet event that passes a stored EventTime and PlaybackException, with each
 * AnalyticsListener the set invokes it for, to one of two static DefaultAnalyticsCollector
 * helpers. The mode picks the helper.
 */
package unnamed;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEventRunner implements ListenerSet.Event {

     public final AnalyticsListener.EventTime eventTime;
     public final PlaybackException error;
     public final int mode;

     public AnalyticsEventRunner(AnalyticsListener.EventTime eventTime, PlaybackException playbackException, int i) {
          this.mode =  i;
          this.eventTime = eventTime;
          this.error = playbackException;
     }

     @Override
     public final void invoke(Object obj) {

          // Mode 0 routes to o0 and any other mode routes to h. Both get the same event time,
          // error and listener, so the mode alone decides the callee.
          switch (this.mode) {

               case 0:
                  PlaybackException obj_playbackException_a = this.error;
                     // The listener arrives untyped from ListenerSet, so anything other than an
                     // AnalyticsListener throws ClassCastException here.
                     AnalyticsListener obj_analyticsListener_a = (AnalyticsListener) obj;
                    DefaultAnalyticsCollector.o0(eventTime, obj_playbackException_a, obj_analyticsListener_a);
                    return;

               default:
                  PlaybackException obj_playbackException_b = this.error;
                     AnalyticsListener obj_analyticsListener_b = (AnalyticsListener) obj;
                   DefaultAnalyticsCollector.h(eventTime, obj_playbackException_b, obj_analyticsListener_b);
                   return;
          }
    }
}
