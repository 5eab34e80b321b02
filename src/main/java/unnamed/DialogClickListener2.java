/*
 * Routes DialogInterface button clicks to static handlers spread across the app, picked by a kind
 * number given at construction. The dialog and the clicked button index are passed straight
 * through. No state besides kind is kept, so one instance can be attached to several buttons or
 * dialogs.
 */
package unnamed;

import android.content.DialogInterface;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.audioV2.fragments.AudioPlayerFragment;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.fragments.nrp.MyPlansFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.relatedcontent.DefaultEntityDbCallback;
import quabevio.melvovio.store.fragments.PromotionFragment;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    // Selects which dialog handler is run
    public final int kind;

    public DialogClickListener2(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                AndroidWebTextView.onDialogButtonClick(dialogInterface, which);
                return;
            case 1:
                AudioPlayerFragment.onErrorDialogDismiss(dialogInterface, which);
                return;
            case 2:
                // Cases 2 and 3 both target QuabeVioMainActivity, and cases 4 and 5 both target
                // DefaultEntityDbCallback, so keep each number paired with the button it is meant
                // for.
                QuabeVioMainActivity.dismissAutoDownloadPrompt(dialogInterface, which);
                return;
            case 3:
                QuabeVioMainActivity.onResetLibraryConfirmed(dialogInterface, which);
                return;
            case 4:
                DefaultEntityDbCallback.onDatabaseDialogConfirm(dialogInterface, which);
                return;
            case 5:
                DefaultEntityDbCallback.onDatabaseDialogDismiss(dialogInterface, which);
                return;
            case 6:
                MyPlansFragment.dismissDialog(dialogInterface, which);
                return;
            case 7:
                PromotionFragment.onPromotionDialogClick(dialogInterface, which);
                return;
            default:
                WebTextEngineFragment.onTextEngineDialogClick(dialogInterface, which);
                return;
        }
    }
}
