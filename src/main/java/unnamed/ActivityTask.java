/*
 * Runs one of two startup steps of the main activity through a shared task interface and passes a
 * Boolean result back to it; kind 0 loads startup data and any other kind checks startup state.
 */
package unnamed;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.tasks.AsyncRunnable;
import quabevio.melvovio.tasks.ResultRunnable;

public final class ActivityTask implements ResultRunnable, AsyncRunnable {
    public final int kind;
    public final QuabeVioMainActivity activity;

    public ActivityTask(QuabeVioMainActivity quabeVioMainActivity, int i) {
        this.kind = i;
        this.activity = quabeVioMainActivity;
    }

    @Override // quabevio.melvovio.tasks.AsyncRunnable
    public Object run() {
        switch (this.kind) {
            case 0:
                return QuabeVioMainActivity.loadStartupData(this.activity);
            default:
                return QuabeVioMainActivity.checkStartupState(this.activity);
        }
    }

    @Override // quabevio.melvovio.tasks.ResultRunnable
    public void run(Object obj) {
        // Ignores kind; a result that is not a Boolean throws ClassCastException at this cast.
        QuabeVioMainActivity.onStartupResult(this.activity, (Boolean) obj);
    }
}
