package core.otFoundation.util.java;

import core.otFoundation.util.otString;

/**
 * A string being built up piece by piece (text, characters, other strings); ToOTString hands out
 * the result as a separate string.
 */
public class otJavaStringBuilder extends otString
{
	public static char[] ClassName() { return "otJavaStringBuilder\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otString ToOTString()
	{
		return new otString(this);
	}
}
