package core.otFoundation.util.java;

import core.otFoundation.util.otString;

/**
 * A string being built up piece by piece (text, characters, NUL-terminated names, other strings);
 * ToOTString hands out the result as an otString.
 */
public class otJavaStringBuilder
{
	private final StringBuilder mText = new StringBuilder();

	public otJavaStringBuilder Append(String text)
	{
		mText.append(text);
		return this;
	}

	public otJavaStringBuilder Append(char c)
	{
		mText.append(c);
		return this;
	}

	/** The characters up to the first NUL. */
	public otJavaStringBuilder Append(char[] chars)
	{
		if (chars != null)
			mText.append(chars, 0, otString.wstrlen(chars));
		return this;
	}

	public otJavaStringBuilder Append(otString text)
	{
		if (text != null)
			mText.append(text.toString());
		return this;
	}

	public otJavaStringBuilder Append(long number)
	{
		mText.append(number);
		return this;
	}

	public otString ToOTString()
	{
		return new otString(mText.toString());
	}

	@Override
	public String toString()
	{
		return mText.toString();
	}
}
