package core.otFoundation.localization;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Translates the engine's messages, which are given by their English wording. No translation
 * table ships with the engine, so every message reads in English.
 */
public class otLocalization extends otObject
{
	private static otLocalization sInstance;

	public static char[] ClassName() { return "otLocalization\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static synchronized otLocalization GetInstance()
	{
		if (sInstance == null)
			sInstance = new otLocalization();
		return sInstance;
	}

	/** The text for the zero-terminated English wording, zero-terminated, in a new array. */
	public char[] localizeWCHAR(char[] english)
	{
		int length = otString.wstrlen(english);
		char[] text = new char[length + 1];
		System.arraycopy(english, 0, text, 0, length);
		return text;
	}
}
