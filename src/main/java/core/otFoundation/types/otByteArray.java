package core.otFoundation.types;

import core.otFoundation.object.otObject;

/**
 * A byte buffer with a count of the bytes in use; appending grows it when it is growable.
 */
public class otByteArray extends otObject
{
	protected byte[] mBytes;
	protected int mNumBytesUsed;
	protected boolean mGrowable;

	public static char[] ClassName() { return "otByteArray\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** An empty, growable array with room for capacity bytes. */
	public otByteArray(int capacity)
	{
		mBytes = new byte[capacity];
		mGrowable = true;
	}

	/** Wraps bytes (not copied); none of them count as used until SetNumBytesUsed. */
	public otByteArray(byte[] bytes, int capacity, boolean growable)
	{
		mBytes = bytes;
		mGrowable = growable;
	}

	public byte[] GetBytes() { return mBytes; }

	/** The number of bytes in use. */
	public int Length() { return mNumBytesUsed; }

	public void SetNumBytesUsed(int numBytesUsed) { mNumBytesUsed = numBytesUsed; }

	/** Adds a byte after the used ones; a full array that may not grow keeps its bytes. */
	public void AppendByte(byte b)
	{
		if (mNumBytesUsed == mBytes.length)
		{
			if (!mGrowable)
				return;
			byte[] bigger = new byte[Math.max(16, mBytes.length * 2)];
			System.arraycopy(mBytes, 0, bigger, 0, mNumBytesUsed);
			mBytes = bigger;
		}
		mBytes[mNumBytesUsed++] = b;
	}
}
