/*
 * Runnable that performs one of two steps on a captured QuabeVioMainActivity when it runs. Kind 0
 * enables edge-to-edge display, and any other kind runs the resume tasks.
 */
package unnamed;

import quabevio.melvovio.activities.QuabeVioMainActivity;

public final class MainActivityTask implements Runnable {
    /**
     * Only 0 is treated specially; every other value selects runResumeTasks.
     */
    public final int kind;
    public final QuabeVioMainActivity activity;

    public MainActivityTask(QuabeVioMainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        QuabeVioMainActivity activity = this.activity;
        switch (kind) {
            case 0:
                QuabeVioMainActivity.enableEdgeToEdge(activity);
                return;
            default:
                QuabeVioMainActivity.runResumeTasks(activity);
                return;
        }
    }
}
