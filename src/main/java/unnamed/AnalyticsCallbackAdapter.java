package unnamed;

import core.otFoundation.analytics.otAnalyticsManager;

/**
 * ValueCallback2 that forwards a result, together with the stored manager, experiment id, customer
 * id and callback, to the get or set experiment-variant handler.
 */
public final class AnalyticsCallbackAdapter implements ValueCallback2 {
    public final int switching_field;
    public final long customerId;
    public final otAnalyticsManager manager;
    public final ValueCallback2 callback;
    public final int experimentId;

    public AnalyticsCallbackAdapter(otAnalyticsManager manager, int experimentId, long customerId, ValueCallback2 completion, int kind) {
        this.switching_field = kind;
        this.manager = manager;
        this.experimentId = experimentId;
        this.customerId = customerId;
        this.callback = completion;
    }

    @Override
    public final void invoke_3(Object obj) {
        // Case 0 expects an Integer result. Any other switching_field expects a CachedHttpResponse,
        // so the result type must match how the adapter was built.
        switch (this.switching_field) {
            case 0:
                otAnalyticsManager.onExperimentVariantReceived(this.manager, this.experimentId, this.customerId, this.callback, (Integer) obj);
                return;
            default:
                otAnalyticsManager.onSetExperimentVariantResponse(this.manager, this.experimentId, this.customerId, this.callback, (CachedHttpResponse) obj);
                return;
        }
    }
}
