package core.otFoundation.application.android;

import android.util.Log;

/**
 * Error lines of the engine's platform code, written to the Android log.
 */
public final class ConsoleLogger
{
	private ConsoleLogger()
	{
	}

	public static void loge(String tag, String message)
	{
		Log.e(tag, message);
	}

	public static void loge(String tag, String message, Throwable error)
	{
		Log.e(tag, message, error);
	}
}
