package core.otFoundation.types;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A boxed double, so that a decimal number can sit in an otDictionary or otArray.
 */
public class otDouble extends otObject
{
	protected double mValue;

	public static char[] ClassName() { return "otDouble\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otDouble(double value) { mValue = value; }

	/** The decimal number in the text; text that is no number gives 0. */
	public otDouble(otString text)
	{
		try
		{
			mValue = Double.parseDouble(text.toString().trim());
		}
		catch (NumberFormatException e)
		{
			mValue = 0;
		}
	}

	public double GetValue() { return mValue; }

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otDouble && ((otDouble) other).mValue == mValue;
	}

	@Override
	public long GetHash() { return Double.doubleToLongBits(mValue == 0 ? 0.0 : mValue); }
}
