package quabevio.melvovio.util.keyboard;

import quabevio.melvovio.util.keyboard.events.KeyBoardEventBus;
import quabevio.melvovio.util.keyboard.events.KeyBoardStateChangeEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Tells from the launcher's frame changes whether the soft keyboard is showing: a visible frame
 * much shorter than the tallest one seen means the keyboard covers the rest.
 */
public class KeyboardDetector {

    private static KeyboardDetector sInstance;

    private volatile boolean mKeyboardShown = false;

    private KeyboardDetector() {
        KeyBoardEventBus.getDefault().register(this);
    }

    public static synchronized KeyboardDetector Instance() {
        if (sInstance == null) {
            sInstance = new KeyboardDetector();
        }
        return sInstance;
    }

    @Subscribe
    public void onEvent(KeyBoardStateChangeEvent event) {
        int max = event.getMax().height();
        mKeyboardShown = max > 0 && event.getVisible().height() < max * 0.85f;
    }

    public boolean isKeyboardShown() {
        return mKeyboardShown;
    }
}
