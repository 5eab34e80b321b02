package core.otFoundation.util;

import core.otFoundation.object.otObject;

/**
 * Fills a template's named placeholders: "%name%" is replaced, at every place it stands, by a
 * string or a number. Names and values are '\0'-terminated like the other char[] strings.
 */
public class otFormattedStringBuilder extends otObject
{
	protected otString mString;

	public static char[] ClassName() { return "otFormattedStringBuilder\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otFormattedStringBuilder(char[] template)
	{
		mString = new otString(template);
	}

	public void ReplaceStringWithString(char[] name, otString value)
	{
		Replace(name, value == null ? "" : value.toString());
	}

	public void ReplaceStringWithString(char[] name, char[] value)
	{
		Replace(name, value == null ? "" : new otString(value).toString());
	}

	public void ReplaceStringWithInt64(char[] name, long value)
	{
		Replace(name, Long.toString(value));
	}

	public otString GetFinalString() { return mString; }

	private void Replace(char[] name, String value)
	{
		String placeholder = "%" + new otString(name).toString() + "%";
		mString.Strcpy(mString.toString().replace(placeholder, value));
	}
}
