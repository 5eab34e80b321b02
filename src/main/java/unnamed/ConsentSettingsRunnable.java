/*
 * Wraps two consent settings steps as Runnables so they can be run later. Type 0 runs the
 * save-completed UI update on the fragment, and any other value persists the settings map.
 */
package unnamed;

import com.melvovio.bible.ui.settings.ConsentSettingsFragment;

public final class ConsentSettingsRunnable implements Runnable {
    public final int type;
    public final ConsentSettingsFragment fragment;

    public ConsentSettingsRunnable(ConsentSettingsFragment consentSettingsFragment, int i) {
        this.type = i;
        this.fragment = consentSettingsFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.type;
        ConsentSettingsFragment consentSettingsFragment = this.fragment;
        // The fragment is held by a strong reference, so it stays reachable for as long as this
        // runnable is.
        switch (i) {
            case 0:
                ConsentSettingsFragment.onSaveCompletedUi(consentSettingsFragment);
                break;
            default:
                ConsentSettingsFragment.persistMap(consentSettingsFragment);
                break;
        }
    }
}
