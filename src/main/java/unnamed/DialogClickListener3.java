/*
 * Routes a dialog button click to one of four static handlers, passing the stored target plus the
 * dialog and button id. Kind 0 goes to AuthenticationErrorManager, 1 to LoginFragment, 2 to
 * ReadingPlanInfoFragment, and any other value to WebTextEngineFragment.
 */
package unnamed;

import android.content.DialogInterface;

import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanInfoFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.util.AuthenticationErrorManager;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener3(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int id) {
        int i = this.kind;
        // The target must be an instance of the class that matches kind; a mismatch throws
        // ClassCastException when the button is clicked, not when the listener is built.
        Object obj = this.target;
        switch (i) {
            case 0:
                AuthenticationErrorManager.onAuthErrorDialogClick((AuthenticationErrorManager) obj, dialog, id);
                return;
            case 1:
                LoginFragment.onRestartConfirmed((LoginFragment) obj, dialog, id);
                return;
            case 2:
                ReadingPlanInfoFragment.onRemoveGoalClicked((ReadingPlanInfoFragment) obj, dialog, id);
                return;
            default:
                WebTextEngineFragment.onDialogClick((WebTextEngineFragment) obj, dialog, id);
                return;
        }
    }
}
