package unnamed;

import core.otFoundation.analytics.otAnalyticsManager;

/**
 * ActionInvoker that forwards a result, together with the stored manager, int, long and callback,
 * to the get or set experiment-variant handler.
 */
public final class AnalyticsCallbackAdapter implements ActionInvoker {
    public final int switching_field;
    public final long longValue;
    public final otAnalyticsManager manager;
    public final ActionInvoker callback;
    public final int intValue;

    public AnalyticsCallbackAdapter(otAnalyticsManager otanalyticsmanager, int i, long j, ActionInvoker actionInvoker, int i2) {
        this.switching_field = i2;
        this.manager = otanalyticsmanager;
        this.intValue = i;
        this.longValue = j;
        this.callback = actionInvoker;
    }

    @Override
    public final void invoke_3(Object obj) {
        // Case 0 expects an Integer result. Any other switching_field expects a VolumeSelection,
        // so the result type must match how the adapter was built.
        switch (this.switching_field) {
            case 0:
                otAnalyticsManager.onGetExperimentVariantResult(this.manager, this.intValue, this.longValue, this.callback, (Integer) obj);
                return;
            default:
                otAnalyticsManager.onSetExperimentVariantResult(this.manager, this.intValue, this.longValue, this.callback, (VolumeSelection) obj);
                return;
        }
    }
}
