package core.otFoundation.types;

import core.otFoundation.object.otObject;

/**
 * A boxed 32-bit value, so that a dword can sit in an otArray or be handed back through a
 * parameter.
 */
public class otDword extends otObject
{
	protected int mValue;

	public static char[] ClassName() { return "otDword\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otDword() { }

	public otDword(int value) { mValue = value; }

	/** Document ids are held as long; a dword keeps their low 32 bits. */
	public otDword(long value) { mValue = (int) value; }

	public static otDword otDwordWithDword(int value) { return new otDword(value); }

	public int GetValue() { return mValue; }

	public void SetValue(int value) { mValue = value; }

	@Override
	public boolean IsEqual(otObject other)
	{
		return other instanceof otDword && ((otDword) other).mValue == mValue;
	}

	@Override
	public long GetHash() { return mValue & 0xFFFFFFFFL; }
}
