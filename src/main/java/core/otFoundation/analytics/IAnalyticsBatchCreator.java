package core.otFoundation.analytics;

/**
 * Groups stored analytics events into batches and starts their upload (used by otAnalyticsManager).
 */
public interface IAnalyticsBatchCreator
{
	void OnResume();

	void ProcessBatchesAsync();

	void ProcessBatchesAsync(boolean uploadImmediately);

	int GetMaxEventsPerBatch();
}
