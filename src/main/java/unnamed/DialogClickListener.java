/*
 * Routes a dialog button click to one of three static handlers, chosen by kind. Each handler gets
 * the captured owner and view objects plus the dialog and the clicked button index. Owner and view
 * are stored as Object, so their runtime types must match what the chosen handler casts them to.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import quabevio.melvovio.fragments.nrp.ReadingPlanSetGoalFragment;
import quabevio.melvovio.fragments.nrp.ReadingPlanStatusFragment;

import com.google.android.exoplayer2.ui.TrackSelectionDialogBuilder;
import com.google.android.exoplayer2.ui.TrackSelectionView;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    /**
     * With kind 1 this holds a ReadingPlan2 rather than a view, so the expected type depends on
     * kind.
     */
    public final Object view;

    public DialogClickListener(Object owner, Object view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                ReadingPlanSetGoalFragment.G0((ReadingPlanSetGoalFragment) this.owner, (DatePickerDialog) this.view, dialogInterface, i);
                return;
            case 1:
                ReadingPlanStatusFragment.D0((ReadingPlanStatusFragment) this.owner, (ReadingPlan2) this.view, dialogInterface, i);
                return;
            // Every kind other than 0 and 1 lands here, so owner must be a
            // TrackSelectionDialogBuilder and view a TrackSelectionView, or the cast throws.
            default:
                TrackSelectionDialogBuilder.b((TrackSelectionDialogBuilder) this.owner, (TrackSelectionView) this.view, dialogInterface, i);
                return;
        }
    }
}
