/*
 * LiveData Observer that forwards each change to one of two receivers held in target, chosen by
 * kind.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.livedata.LiveDataAdapterKt;
import androidx.lifecycle.Observer;

import quabevio.melvovio.fragments.nrp.ReadingPlan;
import quabevio.melvovio.fragments.nrp.ReadingPlanStatusFragment;

public final class ObserverAction implements Observer {
    public final int kind;
    public final Object target;

    public ObserverAction(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(final Object o) {
        // Kind 0 passes the value to LiveDataAdapterKt.b with target as a MutableState. Any other
        // kind requires target to be a ReadingPlanStatusFragment and the value a ReadingPlan, or
        // the cast throws.
        switch (this.kind) {
            case 0: {
                LiveDataAdapterKt.b((MutableState) this.target, o);
                return;
            }
            default: {
                ReadingPlanStatusFragment.onPlanChanged((ReadingPlanStatusFragment) this.target, (ReadingPlan) o);
                return;
            }
        }
    }
}
