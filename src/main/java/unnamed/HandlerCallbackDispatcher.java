/*
 * Handler.Callback that forwards each Message to a static handler on one of five ExoPlayer
 * classes. It casts the stored target to the class its kind selects and returns that handler's
 * boolean to the Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource2;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.util.ListenerSet;

public final class HandlerCallbackDispatcher implements Handler.Callback {
    public final int kind;
    public final Object target;

    public HandlerCallbackDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        Object obj = this.target;
        // Kind and target must agree: for example, kind 0 needs a ConcatenatingMediaSource and
        // kind 2 a DownloadManager, or the cast throws ClassCastException. Kind 4 and any other
        // unmatched value go to PlayerNotificationManager.
        switch (this.kind) {
            case 0:
                return ConcatenatingMediaSource.b((ConcatenatingMediaSource) obj, message);
            case 1:
                return ConcatenatingMediaSource2.b((ConcatenatingMediaSource2) obj, message);
            case 2:
                return DownloadManager.a((DownloadManager) obj, message);
            case 3:
                return ListenerSet.b((ListenerSet) obj, message);
            default:
                return PlayerNotificationManager.a((PlayerNotificationManager) obj, message);
        }
    }
}
