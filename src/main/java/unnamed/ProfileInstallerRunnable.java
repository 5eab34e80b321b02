/*
 * Carries a diagnostics callback, an int code and a data object into a Runnable, so the report
 * runs wherever and whenever the Runnable is executed. Kind 0 hands them to ProfileInstaller.a and
 * any other value to ProfileInstaller.b.
 */
package unnamed;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileInstallerRunnable implements Runnable {
    // Selects which callback method is reported to
    public final int kind;
    public final ProfileInstaller.DiagnosticsCallback callback;
    /**
     * Passed through untouched together with data; nothing here reads or checks either value.
     */
    public final int code;
    public final Object data;

    public ProfileInstallerRunnable(ProfileInstaller.DiagnosticsCallback callback, int code, Object data, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProfileInstaller.a(this.callback, this.code, this.data);
                return;
            default:
                ProfileInstaller.b(this.callback, this.code, this.data);
                return;
        }
    }
}
