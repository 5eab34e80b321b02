package core.otFoundation.thread;

import core.otFoundation.object.otObject;
import core.otFoundation.thread.android.AndroidThreadOld;

/**
 * A background thread of the engine. CreateInstance gives the platform's thread for a runnable;
 * Run starts it.
 */
public abstract class otThread extends otObject {
    protected otThread() {
    }

    protected otThread(char[] name) {
    }

    public static otThread CreateInstance(otRunnable runnable) {
        return new AndroidThreadOld(runnable);
    }

    public abstract void Run();
}
