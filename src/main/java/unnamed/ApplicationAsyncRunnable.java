/*
 * Adapts one of two application startup routines to the AsyncRunnable interface, chosen by the
 * case number stored with the application instance.
 */
package unnamed;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.tasks.AsyncRunnable;

public final class ApplicationAsyncRunnable implements AsyncRunnable {
    public final int caseIndex;
    public final QuabeVioApplication application;

    public ApplicationAsyncRunnable(QuabeVioApplication quabeVioApplication, int i) {
        this.caseIndex = i;
        this.application = quabeVioApplication;
    }

    @Override // quabevio.melvovio.tasks.AsyncRunnable
    public final Object run() {
        int i = this.caseIndex;
        QuabeVioApplication quabeVioApplication = this.application;
        switch (i) {
            case 0:
                return QuabeVioApplication.runStartupWork(quabeVioApplication);
            // Every case other than 0 runs the deferred work, so only 0 selects the startup work.
            default:
                return QuabeVioApplication.runDeferredWork(quabeVioApplication);
        }
    }
}
