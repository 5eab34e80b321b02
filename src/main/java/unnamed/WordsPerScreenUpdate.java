/*
 * Serves two unrelated callbacks through shared fields whose types depend on the constructor used.
 * invoke(Object) replays a player position discontinuity to an AnalyticsListener. invoke() sums
 * the words between two EPUB word locations and reports them as words per screen. Each invoke
 * casts the fields, so it works only on an instance built by its matching constructor.
 */
package unnamed;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

import core.otBook.location.otEPubWordLocation;
import core.otReader.webTextView.otWebTextViewManager;

public final class WordsPerScreenUpdate implements ListenerSet.Event, VoidAction {
    /**
     * Here screenId carries the discontinuity reason passed to both listener calls.
     */
    public WordsPerScreenUpdate(AnalyticsListener.EventTime eventTime, Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int screenId) {
        this.target = eventTime;
        this.screenId = screenId;
        this.startPosition = positionInfo;
        this.endPosition = positionInfo2;
    }

    @Override
    public void invoke(Object listenerObject) {
        AnalyticsListener.EventTime eventTime = (AnalyticsListener.EventTime) this.target;
        Player.PositionInfo start = (Player.PositionInfo) this.startPosition;
        Player.PositionInfo end = (Player.PositionInfo) this.endPosition;
        AnalyticsListener listener = (AnalyticsListener) listenerObject;
        // The collector reports a discontinuity both without and with the two positions.
        listener.onPositionDiscontinuity(eventTime, screenId);
        listener.onPositionDiscontinuity(eventTime, start, end, screenId);
    }

    /**
     * Here target is the product and the positions are word locations bounding one screen.
     */
    public WordsPerScreenUpdate(ProductContext productContext, otEPubWordLocation otepubwordlocation, otEPubWordLocation otepubwordlocation2, int n) {
        this.target = productContext;
        this.startPosition = otepubwordlocation;
        this.endPosition = otepubwordlocation2;
        this.screenId = n;
    }

    @Override
    public void invoke() {
        ProductContext product = (ProductContext) this.target;
        otEPubWordLocation start = (otEPubWordLocation) this.startPosition;
        otEPubWordLocation end = (otEPubWordLocation) this.endPosition;
        BlockQueries queries;
        // With no product or no notes queries, nothing is reported.
        if (product == null) {
            queries = null;
        } else {
            queries = product.getNotes();
        }
        if (queries != null) {
            // The word count summed between start and end is sent to the web text view manager for
            // this screen id.
            long wordCount = queries.sumWordCountBetween(start, end);
            otWebTextViewManager.Instance().NotifyApproximateWordsPerScreen(screenId, wordCount);
        }
    }

    public final int screenId;
    public final Object startPosition;
    public final Object endPosition;
    public final Object target;
}
