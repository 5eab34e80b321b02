/*
 * Adapts a VoidAction to the ValueCallback2 interface: invoke_3 receives a value and passes it,
 * with the stored action, to one of three task helpers chosen by the case number.
 */
package unnamed;

import quabevio.melvovio.fragments.updatedfirstrun.RegisterProductsTask;

import core.otFoundation.tasks.otTask;

public final class TaskResultCallback implements ValueCallback2 {
    public final VoidAction callback;
    public final int caseIndex;

    public TaskResultCallback(VoidAction voidAction, int i) {
        this.caseIndex = i;
        this.callback = voidAction;
    }

    @Override
    public final void invoke_3(Object obj) {
        int i = this.caseIndex;
        VoidAction voidAction = this.callback;
        // Case 0 expects a JsonSet; 1 and every other number expect a CancellationToken, so a
        // mismatched value throws ClassCastException.
        switch (i) {
            case 0:
                RegisterProductsTask.handleValidationResult(voidAction, (JsonSet) obj);
                return;
            case 1:
                otTask.runCallbackWithTokenAlt(voidAction, (CancellationToken) obj);
                return;
            default:
                otTask.runCallbackWithToken(voidAction, (CancellationToken) obj);
                return;
        }
    }
}
