/*
 * Serves as the button listener for an authentication error dialog. It forwards the manager,
 * context, dialog and clicked button index to either the primary or the secondary static
 * AuthenticationErrorManager handler.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import quabevio.melvovio.util.AuthenticationErrorManager;

public final class AuthErrorClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AuthenticationErrorManager manager;
    public final Context context;

    public AuthErrorClickListener(AuthenticationErrorManager authenticationErrorManager, Context context, int kind) {
        this.kind = kind;
        this.manager = authenticationErrorManager;
        this.context = context;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                AuthenticationErrorManager.onAuthDialogPrimaryClick(this.manager, this.context, dialogInterface, which);
                return;
            // Any kind other than 0 goes to the secondary handler, so only 0 selects the primary
            // one.
            default:
                AuthenticationErrorManager.onAuthDialogSecondaryClick(this.manager, this.context, dialogInterface, which);
                return;
        }
    }
}
