package quabevio.melvovio.util.keyboard.events;

import android.os.Bundle;

/**
 * Asks the launcher to close the app and start it again with the given extras.
 */
public class KillAndRestartEvent {

    private final Bundle mExtras;

    public KillAndRestartEvent(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
