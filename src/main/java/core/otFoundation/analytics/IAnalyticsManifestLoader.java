/*
 * Both loads report their end through a VoidAction completion instead of a return value.
 */
package core.otFoundation.analytics;

import unnamed.DateTimeValue;
import unnamed.LinkedQueue;
import unnamed.VoidAction;

/**
 * Loads analytics manifests from the server (otAnalyticsManifestLoader).
 */
public interface IAnalyticsManifestLoader
{
	/**
	 * Results go into the passed queue.
	 */
	void LoadManifestRange(LinkedQueue manifestQueue, DateTimeValue fromDate, DateTimeValue toDate, VoidAction completion);

	void LoadTodaysManifest(IAnalyticsManifest manifest, VoidAction completion);
}
