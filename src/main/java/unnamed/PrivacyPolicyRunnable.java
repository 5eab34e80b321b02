/*
 * Defers one of three PrivacyPolicyFragment actions to a Runnable, chosen by the caseId passed in
 * with the fragment.
 */
package unnamed;

import quabevio.melvovio.fragments.updatedfirstrun.PrivacyPolicyFragment;
import quabevio.melvovio.fragments.updatedfirstrun.PrivacyPolicyFragment$onCreateView$1;

public final class PrivacyPolicyRunnable implements Runnable {

    public final int caseId;
    public final PrivacyPolicyFragment fragment;

    public PrivacyPolicyRunnable(PrivacyPolicyFragment privacyPolicyFragment, int i) {
        this.caseId = i;
        this.fragment = privacyPolicyFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // 0 runs the progress timeout, 1 the visibility update, and any other value the entry
        // animation; all three act on the same stored fragment.
        switch (this.caseId) {
            case 0:
                PrivacyPolicyFragment.onProgressTimeout(this.fragment);
                break;
            case 1:
                PrivacyPolicyFragment.applyReligiousVisibility(this.fragment);
                break;
            default:
                PrivacyPolicyFragment$onCreateView$1.startEntryAnimation(this.fragment);
                break;
        }
    }
}
