package core.otFoundation.analytics;

import unnamed.DateTimeValue;
import unnamed.JsonArrayValue;

/**
 * JSON body of one analytics upload batch (otAnalyticsBatchJson).
 */
public interface IAnalyticsBatchJson
{
	void AddEvent(String eventId, DateTimeValue timestamp, String label, String name, String parameters, JsonArrayValue breadcrumbs);

	String GetBatchId();

	int GetEventCount();

	String GetJsonString();
}
