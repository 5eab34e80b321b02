package quabevio.melvovio.firstRun.views;

import kotlin.jvm.functions.Function0;

/**
 * No-argument callback that runs the first-run no-op action.
 */
public final class DefaultReturnAction implements Function0 {
    @Override
    public Object invoke() {
        // Captures nothing, so every call returns whatever noOpAction returns.
        return FirstRunNavigationKt$firstRun$20.noOpAction();
    }
}
