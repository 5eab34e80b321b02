package core.otFoundation.types;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A boxed boolean that may also be null: a JSON literal true, false or null.
 */
public class otNullableBool extends otObject
{
	protected boolean mValue;
	protected boolean mIsNull;

	public static char[] ClassName() { return "otNullableBool\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otNullableBool(boolean value) { mValue = value; }

	/** "true" gives true, "false" false; any other literal (null) gives a null value. */
	public otNullableBool(otString literal)
	{
		String text = literal == null ? "" : literal.toString().trim();
		if (text.equalsIgnoreCase("true"))
			mValue = true;
		else if (!text.equalsIgnoreCase("false"))
			mIsNull = true;
	}

	public boolean IsNull() { return mIsNull; }

	public boolean GetValue() { return mValue; }

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otNullableBool && ((otNullableBool) other).mIsNull == mIsNull && ((otNullableBool) other).mValue == mValue;
	}

	@Override
	public long GetHash() { return mIsNull ? 2 : (mValue ? 1 : 0); }
}
