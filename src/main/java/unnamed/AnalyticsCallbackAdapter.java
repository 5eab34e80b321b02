package unnamed;

import core.otFoundation.analytics.otAnalyticsManager;

/**
 * ValueCallback2 that forwards a result, together with the stored manager, int, long and callback,
 * to the get or set experiment-variant handler.
 */
public final class AnalyticsCallbackAdapter implements ValueCallback2 {
    public final int switching_field;
    public final long longValue;
    public final otAnalyticsManager manager;
    public final ValueCallback2 callback;
    public final int intValue;

    public AnalyticsCallbackAdapter(otAnalyticsManager otanalyticsmanager, int i, long j, ValueCallback2 actionInvoker, int i2) {
        this.switching_field = i2;
        this.manager = otanalyticsmanager;
        this.intValue = i;
        this.longValue = j;
        this.callback = actionInvoker;
    }

    @Override
    public final void invoke_3(Object obj) {
        // Case 0 expects an Integer result. Any other switching_field expects a CachedHttpResponse,
        // so the result type must match how the adapter was built.
        switch (this.switching_field) {
            case 0:
                otAnalyticsManager.onExperimentVariantReceived(this.manager, this.intValue, this.longValue, this.callback, (Integer) obj);
                return;
            default:
                otAnalyticsManager.onSetExperimentVariantResponse(this.manager, this.intValue, this.longValue, this.callback, (CachedHttpResponse) obj);
                return;
        }
    }
}
