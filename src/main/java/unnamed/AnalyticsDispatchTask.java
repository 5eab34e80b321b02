package unnamed;

import core.otFoundation.analytics.otAnalyticsManager;

/**
 * ValueCallback2 that hands the server's answer to an experiment-variant request, with the stored
 * manager, experiment id and callback, to otAnalyticsManager.
 */
public final class AnalyticsDispatchTask implements ValueCallback2 {
    public final otAnalyticsManager manager;
    public final int experimentId;
    public final ValueCallback2 completion;

    public AnalyticsDispatchTask(otAnalyticsManager manager, int experimentId, ValueCallback2 completion) {
        this.manager = manager;
        this.experimentId = experimentId;
        this.completion = completion;
    }

    @Override
    public final void invoke_3(Object obj) {
        otAnalyticsManager.onExperimentVariantFromServerResponse(this.manager, this.experimentId, this.completion, (CachedHttpResponse) obj);
    }
}
