/*
 * Wraps a consent-settings object and an action code in a Runnable, so a later caller can run one
 * of two static invokeTrustRegion handlers on it. Code 0 goes to the consent update activity; any
 * other code goes to the login container fragment.
 */
package unnamed;

import quabevio.melvovio.fragments.LoginOTContainerFragment;
import quabevio.melvovio.fragments.updatedfirstrun.ConsentUpdateActivity;

public final class DeferredUiAction implements Runnable {
    public final ConsentSettings target;
    public final int action;

    public DeferredUiAction(ConsentSettings settings, int i) {
        this.action = i;
        this.target = settings;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ConsentSettings settings = this.target;
        switch (this.action) {
            case 0:
                ConsentUpdateActivity.invokeTrustRegion(settings);
                return;
            default:
                LoginOTContainerFragment.invokeTrustRegion(settings);
                return;
        }
    }
}
