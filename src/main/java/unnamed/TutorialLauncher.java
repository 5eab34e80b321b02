/*
 * Function0 that hands a captured CoroutineScope and completion callback to one of three
 * BaseTutorialKt launchers and returns its result. Kind 0 selects the skip launcher, 1 the next
 * launcher, and any other kind the study-center launcher.
 */
package unnamed;

import quabevio.melvovio.views.tutorials.firstRun.BaseTutorialKt;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class TutorialLauncher implements Function0 {
    public final int kind;
    public final CoroutineScope scope;
    public final Function0 onDone;

    @Override
    public final Object invoke() {
        Function0 function0 = this.onDone;
        int compositionIdentity$iv = this.kind;
        CoroutineScope coroutineScope = this.scope;
        switch (compositionIdentity$iv) {
            case 0:
                return BaseTutorialKt.launchSkipAndInvoke(coroutineScope, function0);
            case 1:
                return BaseTutorialKt.launchNextAndInvoke(coroutineScope, function0);
            default:
                return BaseTutorialKt.launchStudyCenterAndInvoke(coroutineScope, function0);
        }
    }

    /**
     * Neither the scope nor the callback is checked here; both are read only when invoke runs.
     */
    public TutorialLauncher(CoroutineScope coroutineScope, Function0 function0, int i) {
        this.kind = i;
        this.scope = coroutineScope;
        this.onDone = function0;
    }
}
