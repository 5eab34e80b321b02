/*
 * Holds a Context and, when run, passes it to one of four startup calls chosen by a fixed kind, so
 * that step can be handed around as a Runnable.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.profileinstaller.ProfileInstallerInitializer;

// Lambda holder; kind selects which context-based startup step runs
public final class DeferredStartupTask implements Runnable {
    /**
     * 0 and 1 call into AppCompatDelegate; 2 and any other value call into
     * ProfileInstallerInitializer.
     */
    public final int kind;
    public final Context context;

    public DeferredStartupTask(Context context, int kind) {
        super();
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AppCompatDelegate.a(this.context);
                break;
            case 1:
                AppCompatDelegate.b(this.context);
                break;
            case 2:
                ProfileInstallerInitializer.b(this.context);
                break;
            default:
                ProfileInstallerInitializer.a(this.context);
        }
    }
}
