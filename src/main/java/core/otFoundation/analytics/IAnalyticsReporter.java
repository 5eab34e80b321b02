/*
 * Only Post takes a cancellation token.
 */
package core.otFoundation.analytics;

import unnamed.CancellationToken;
import unnamed.Invoker4;

/**
 * Uploads one stored analytics batch (otAnalyticsReporter).
 */
public interface IAnalyticsReporter
{
	/**
	 * factory turns a database and rowId into the stored batch, as otAnalyticsBatchCreator passes
	 * it.
	 */
	void Post(long rowId, Invoker4 factory, CancellationToken token);

	void PostAsync(long rowId, boolean sync, Invoker4 factory);

	void PostAsync(long rowId, Invoker4 factory);
}
