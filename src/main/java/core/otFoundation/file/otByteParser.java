package core.otFoundation.file;

import core.otFoundation.object.otObject;

/**
 * Reads values from mData starting at the byte index mIndex. The 68k variants are big-endian and
 * the Arm variants little-endian.
 */
public class otByteParser extends otObject
{
	protected byte[] mData;
	protected int mIndex;

	public static char[] ClassName() { return "otByteParser\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otByteParser() { }

	public void Initialize(byte[] data)
	{
		mData = data;
		mIndex = 0;
	}

	/** Only the first length bytes of data hold values; the caller reads no further. */
	public void Initialize(byte[] data, int length) { Initialize(data); }

	public static int byteToInt(byte b) { return b & 0xFF; }

	public int Index() { return mIndex; }

	public void SetIndexInWords(int wordIndex) { mIndex = wordIndex * 2; }

	public void SkipByte(int count) { mIndex += count; }

	public void SkipWord(int count) { mIndex += count * 2; }

	public byte NextByte() { return mData[mIndex++]; }

	public int NextByteAsInt() { return byteToInt(NextByte()); }

	public int NextWord_From68k()
	{
		int b1 = NextByteAsInt();
		int b2 = NextByteAsInt();
		return (b1 << 8) | b2;
	}

	public int NextDWord_From68k()
	{
		int w1 = NextWord_From68k();
		int w2 = NextWord_From68k();
		return (w1 << 16) | w2;
	}

	public int NextWord_FromArm()
	{
		int b1 = NextByteAsInt();
		int b2 = NextByteAsInt();
		return (b2 << 8) | b1;
	}

	/** Words are unsigned 16-bit values here as well, so this equals NextWord_FromArm. */
	public int NextUWord_FromArm() { return NextWord_FromArm(); }

	public int NextDWord_FromArm()
	{
		int w1 = NextWord_FromArm();
		int w2 = NextWord_FromArm();
		return (w2 << 16) | w1;
	}

	/** Two Arm words, the high word first. */
	public int NextDWord_HighWordFirst()
	{
		int high = NextWord_FromArm();
		int low = NextWord_FromArm();
		return (high << 16) | low;
	}

	/** The next Arm word, leaving the index where it is. */
	public int ViewNextWord_FromArm()
	{
		int rtn = NextWord_FromArm();
		mIndex -= 2;
		return rtn;
	}

	public void PutWordAtIndex_Arm(int value, int byteIndex)
	{
		mData[byteIndex] = (byte) value;
		mData[byteIndex + 1] = (byte) (value >> 8);
	}

	public void PutDWordAtIndex_Arm(int value, int byteIndex)
	{
		PutWordAtIndex_Arm(value, byteIndex);
		PutWordAtIndex_Arm(value >> 16, byteIndex + 2);
	}
}
