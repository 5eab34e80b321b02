package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class CancellationToken extends OTBaseObject {
    /**
     * Shared token. Cancelling it is seen by every user, and nothing shown here clears it.
     */
    public static final CancellationToken sharedInstance = new CancellationToken();
    /** The shared token, under the name the request senders use. */
    public static final CancellationToken DEFAULT = sharedInstance;
    public final AtomicBoolean cancelRequested = new AtomicBoolean(false);

    public final void RequestCancel() {
        this.cancelRequested.set(true);
    }
}
