package core.otFoundation.network;

import core.otFoundation.file.otInputStream;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;

/**
 * An HTTP request of the old engine: the platform subclass opens the URL (with the header fields
 * and basic-authentication credentials set here) and reads the answer as a stream. mErrorCode holds
 * the last failure (0 none).
 */
public abstract class otHTTPConnection extends otObject
{
	protected int mErrorCode;
	protected otString mUserName;
	protected otString mPassword;

	public static char[] ClassName() { return "otHTTPConnection\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** The user name and password every later request sends as basic authentication. */
	public void AddBasicAuthentication(otString userName, otString password)
	{
		mUserName = userName == null ? null : new otString(userName);
		mPassword = password == null ? null : new otString(password);
	}

	/** Starts a request: clears the last error. The subclass opens the connection. */
	public otInputStream Open(char[] url, otArray<otObject> headerFields, otArray<otObject> headerValues)
	{
		mErrorCode = 0;
		return null;
	}

	public boolean Close()
	{
		return true;
	}

	public int GetErrorCode() { return mErrorCode; }
}
