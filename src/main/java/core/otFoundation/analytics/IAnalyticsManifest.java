package core.otFoundation.analytics;

/**
 * The day's analytics manifest: behaviour flags and type of each event (otAnalyticsManifest).
 */
public interface IAnalyticsManifest
{
	int GetEventBehavior(String eventContext, String eventName);

	int GetEventType(String eventContext, String eventName);

	String GetVersion();

	boolean IsInitialized();

	void ParseJsonManifest(String jsonManifest);

	void SetInitialized(boolean isInitialized);
}
