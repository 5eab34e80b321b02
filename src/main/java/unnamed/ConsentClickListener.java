/*
 * Routes a dialog button click to one of three static handlers on the settings fragment. The kind
 * fixed at construction picks the handler, so one listener class serves several dialogs.
 */
package unnamed;

import android.content.DialogInterface;

import com.melvovio.bible.ui.settings.ConsentSettingsFragment;

public final class ConsentClickListener implements DialogInterface.OnClickListener {
    public final ConsentSettingsFragment fragment;
    public final int kind;

    public ConsentClickListener(ConsentSettingsFragment consentSettingsFragment, int i) {
        this.kind = i;
        this.fragment = consentSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        ConsentSettingsFragment consentSettingsFragment = this.fragment;
        // Kind 0 goes to the cancel dialog's save handler, 1 to its discard handler, and any other
        // value to the save dialog's confirm handler. The dialog and button index are passed on
        // unchanged.
        switch (i2) {
            case 0:
                ConsentSettingsFragment.onCancelDialogSave(consentSettingsFragment, dialogInterface, i);
                return;
            case 1:
                ConsentSettingsFragment.onCancelDialogDiscard(consentSettingsFragment, dialogInterface, i);
                return;
            default:
                ConsentSettingsFragment.onSaveDialogConfirm(consentSettingsFragment, dialogInterface, i);
                return;
        }
    }
}
