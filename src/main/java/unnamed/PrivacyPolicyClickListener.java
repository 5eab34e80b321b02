/*
 * Routes clicks from a privacy policy screen to one of two static handlers on the fragment,
 * passing the clicked view along.
 */
package unnamed;

import android.view.View;

import quabevio.melvovio.fragments.updatedfirstrun.PrivacyPolicyFragment;

public final class PrivacyPolicyClickListener implements View.OnClickListener {
    public final int kind;
    public final PrivacyPolicyFragment fragment;

    public PrivacyPolicyClickListener(PrivacyPolicyFragment privacyPolicyFragment, int i) {
        this.kind = i;
        this.fragment = privacyPolicyFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 calls onBackClick, and any nonzero kind, not only 1, calls onManageSettingsClick.
        if (this.kind != 0) {
            PrivacyPolicyFragment.onManageSettingsClick(this.fragment, view);
        } else {
            PrivacyPolicyFragment.onBackClick(this.fragment, view);
        }
    }
}
