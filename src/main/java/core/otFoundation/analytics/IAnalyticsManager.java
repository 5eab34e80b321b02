/*
 * The event-logging overloads differ only in whether immediate upload is asked for and whether
 * parameters come as an ObjectList or as AnalyticsParam values.
 */
package core.otFoundation.analytics;

import unnamed.ObjectList;
import unnamed.ValueCallback2;

/**
 * Logs analytics events and answers experiment variants (otAnalyticsManager).
 */
public interface IAnalyticsManager
{
	void LogEvent(String context, String eventName, boolean immediate);

	void LogEvent(String context, String eventName, ObjectList eventParams);

	void LogEvent(String context, String eventName);

	void LogEvent(String context, String eventName, boolean uploadImmediately, ObjectList eventParams);

	void LogEvent(String context, String eventName, boolean uploadImmediately, AnalyticsParam... eventParams);

	void LogEvent(String context, String eventName, AnalyticsParam... eventParams);

	/**
	 * The variant is passed to completion rather than returned.
	 */
	void GetExperimentVariant(int experimentId, ValueCallback2 completion);
}
