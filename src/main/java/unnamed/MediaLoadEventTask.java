/*
 * A Runnable that delivers one media-source load event to a listener. It carries the dispatcher,
 * listener, load info and media data captured at construction. run picks one of three static
 * EventDispatcher helpers by id and passes all four captured values unchanged. The task holds no
 * other state, so running it twice makes the same call twice.
 */
package unnamed;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class MediaLoadEventTask implements Runnable {
    public final MediaSourceEventListener.EventDispatcher dispatcher;
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final MediaSourceEventListener listener;
    public final int id;

    @Override
    public final void run() {
        int n = this.id;
        // Id 0 calls f, id 1 calls c, and every other id, including negatives, calls a. Each gets
        // the same four arguments in the same order: dispatcher, listener, load info, media data.
        if (n != 0) {
            if (n != 1) {
                MediaSourceEventListener.EventDispatcher eventDispatcher = this.dispatcher;
                MediaSourceEventListener mediaSourceEventListener = this.listener;
                LoadEventInfo loadEventInfo = this.loadEventInfo;
                MediaLoadData mediaLoadData = this.mediaLoadData;
                MediaSourceEventListener.EventDispatcher.a(eventDispatcher, mediaSourceEventListener, loadEventInfo, mediaLoadData);
            } else {
                MediaSourceEventListener.EventDispatcher eventDispatcher = this.dispatcher;
                MediaSourceEventListener mediaSourceEventListener = this.listener;
                LoadEventInfo loadEventInfo = this.loadEventInfo;
                MediaLoadData mediaLoadData = this.mediaLoadData;
                MediaSourceEventListener.EventDispatcher.c(eventDispatcher, mediaSourceEventListener, loadEventInfo, mediaLoadData);
            }
        } else {
            MediaSourceEventListener.EventDispatcher eventDispatcher = this.dispatcher;
            MediaSourceEventListener mediaSourceEventListener = this.listener;
            LoadEventInfo loadEventInfo = this.loadEventInfo;
            MediaLoadData mediaLoadData = this.mediaLoadData;
            MediaSourceEventListener.EventDispatcher.f(eventDispatcher, mediaSourceEventListener, loadEventInfo, mediaLoadData);
        }
    }

    /**
     * id is the last constructor argument and fixes the dispatch target for the task's lifetime.
     */
    public MediaLoadEventTask(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener mediaSourceEventListener, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int n) {
        this.id = n;
        this.dispatcher = eventDispatcher;
        this.listener = mediaSourceEventListener;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
    }
}
