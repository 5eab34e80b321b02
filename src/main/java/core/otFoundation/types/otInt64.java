package core.otFoundation.types;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A boxed 64-bit value, so that a long can sit in an otArray or on an otObject stack.
 */
public class otInt64 extends otObject
{
	protected long mValue;

	public static char[] ClassName() { return "otInt64\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otInt64() { }

	public otInt64(long value) { mValue = value; }

	/** The decimal number in the text; text that is no number gives 0. */
	public otInt64(otString text)
	{
		try
		{
			mValue = Long.parseLong(text.toString().trim());
		}
		catch (NumberFormatException e)
		{
			mValue = 0;
		}
	}

	public long GetValue() { return mValue; }

	public void SetValue(long value) { mValue = value; }

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otInt64 && ((otInt64) other).mValue == mValue;
	}

	@Override
	public long GetHash() { return mValue; }
}
