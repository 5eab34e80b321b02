package core.otFoundation.logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value state of the current session (last deep link handled, where a store or subscription
 * screen was opened from, badge state, ...), read back later in the same session when analytics
 * events and purchases are reported.
 */
public class otSessionStatus
{
	private static otSessionStatus sInstance;

	private final Map<String, String> mStates = new HashMap<String, String>();
	private final long mSessionStart = System.currentTimeMillis();

	public static synchronized otSessionStatus Instance()
	{
		if (sInstance == null)
		{
			sInstance = new otSessionStatus();
		}
		return sInstance;
	}

	public synchronized void LogStateForKeyAsString(String key, String value)
	{
		mStates.put(key, value);
	}

	public synchronized void LogStateForKeyAsBool(String key, boolean value)
	{
		mStates.put(key, value ? "true" : "false");
	}

	/** The state last logged for the key in this session, or null when none was. */
	public synchronized String GetStateForKey(String key)
	{
		return mStates.get(key);
	}

	/** Refreshes the states that change on their own while the session runs. */
	public synchronized void UpdateMutableStatusItems()
	{
		mStates.put("session_duration_seconds", Long.toString((System.currentTimeMillis() - mSessionStart) / 1000));
	}
}
