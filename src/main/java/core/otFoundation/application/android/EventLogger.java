package core.otFoundation.application.android;

import android.util.Log;

import java.util.Map;

/**
 * App event and error log. No analytics service is bound: a session is opened by start() and
 * closed by stop(), and events and exceptions go to the Android log while it runs.
 */
public class EventLogger
{
	private static final String TAG = "EventLogger";

	private static boolean sStarted;

	public static synchronized void start()
	{
		sStarted = true;
	}

	public static synchronized void stop()
	{
		sStarted = false;
	}

	public static void logEvent(String name, Map<String, String> params)
	{
		if(sStarted)
		{
			Log.i(TAG, name + " " + params);
		}
	}

	public static void logExceptionWithMessage(String message)
	{
		Log.w(TAG, message);
	}

	public static void logException(Throwable throwable)
	{
		Log.e(TAG, "exception", throwable);
	}
}
