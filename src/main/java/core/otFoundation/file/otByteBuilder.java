/*
 * Writes bytes and 16- or 32-bit values into a caller's array at a moving index. Initialize must
 * come first, and Instance() hands out one shared builder whose array and index every user of it
 * shares.
 */
package core.otFoundation.file;

import core.otFoundation.object.otObject;

/**
 * Writes values into mData from the byte index mIndex. The 68k variants are big-endian and the
 * Arm variants little-endian.
 */
public class otByteBuilder extends otObject
{
	private static otByteBuilder sInstance;

	protected byte[] mData;
	protected int mIndex;

	public static char[] ClassName() { return "otByteBuilder\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otByteBuilder() { }

	public static otByteBuilder Instance()
	{
		if (sInstance == null) sInstance = new otByteBuilder();
		return sInstance;
	}

	public void Initialize(byte[] data)
	{
		mData = data;
		mIndex = 0;
	}

	public int Index() { return mIndex; }

	public void PutNextByte(byte b) { mData[mIndex++] = b; }

	public void PutNextWord_68k(int value)
	{
		PutNextByte((byte) (value >> 8));
		PutNextByte((byte) value);
	}

	public void PutNextDWord_68k(int value)
	{
		// The high word goes first: 0x12345678 writes 12 34 56 78, where PutNextDWord_Arm writes
		// 78 56 34 12.
		PutNextWord_68k(value >> 16);
		PutNextWord_68k(value);
	}

	public void PutNextWord_Arm(int value)
	{
		PutNextByte((byte) value);
		PutNextByte((byte) (value >> 8));
	}

	public void PutNextDWord_Arm(int value)
	{
		PutNextWord_Arm(value);
		PutNextWord_Arm(value >> 16);
	}
}
