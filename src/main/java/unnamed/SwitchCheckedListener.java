/*
 * Checked-change listener shared by a reading-plan assignment row and a consent switch. Kind 0
 * routes to the assignments adapter and any other kind to the consent view. Each branch casts the
 * four stored objects to the types its handler expects, then passes the changed button and its new
 * checked state.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.Switch;

import quabevio.melvovio.fragments.nrp.adapters.AssignmentsAdapter;
import quabevio.melvovio.views.settings.ConsentView;

import com.melvovio.bible.adapters.SetCanUse;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object owner;
    public final OTBaseObject record;
    public final Object target;
    public final Object extra;

    /**
     * Argument order must match the kind: for kind 0, the four objects are the assignment, plan,
     * adapter and view holder; otherwise they are the consent view, entry, switch and SetCanUse.
     */
    public SwitchCheckedListener(Object obj, OTBaseObject oTObject, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.owner = obj;
        this.record = oTObject;
        this.target = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0:
                AssignmentsAdapter.onAssignmentChecked((DailyReadingAssignment) this.owner, (ReadingPlan2) this.record, (AssignmentsAdapter) this.target, (AssignmentsAdapter.ViewHolder) this.extra, compoundButton, z);
                return;
            default:
                ConsentView.onConsentChecked((ConsentView) this.owner, (LocalizedEntry) this.record, (Switch) this.target, (SetCanUse) this.extra, compoundButton, z);
                return;
        }
    }
}
