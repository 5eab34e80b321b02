package core.otFoundation.application;

import core.otFoundation.logging.otLogger;
import core.otFoundation.util.otString;

/**
 * Keeps the last error code set by the engine and logs error messages.
 */
public class otErrorManager
{
	private static otErrorManager sInstance;

	private int mLastError;

	public static otErrorManager Instance()
	{
		if (sInstance == null) sInstance = new otErrorManager();
		return sInstance;
	}

	public void SetLastError(int error) { mLastError = error; }

	public int GetLastError() { return mLastError; }

	/** Reports an error by its number (the codes SetLastError takes). */
	public void ShowErrorMsg(int errorNo)
	{
		ShowErrorMsg(("Error " + errorNo + "\0").toCharArray());
	}

	public void ShowErrorMsg(char[] message)
	{
		otLogger.Instance().LogError(new otString(message).toString());
	}
}
