/*
 * Checks that TrackChangeBuilderHelper sets a TrackChangeEvent builder's state to TRACK_STATE_ON
 * when a track starts and TRACK_STATE_OFF when it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.media.metrics.TrackChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackChangeBuilderHelperTest {
    @Test
    public void startedIsReportedOnAndEndedOff() {
        // A new builder is made for each case, so the state checked comes only from the one helper
        // call made on it.
        TrackChangeEvent.Builder started = new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO);
        TrackChangeBuilderHelper.setTrackStateStarted(started);
        assertEquals(TrackChangeEvent.TRACK_STATE_ON, started.build().getTrackState());

        TrackChangeEvent.Builder ended = new TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_AUDIO);
        TrackChangeBuilderHelper.setTrackStateEnded(ended);
        assertEquals(TrackChangeEvent.TRACK_STATE_OFF, ended.build().getTrackState());
    }
}
