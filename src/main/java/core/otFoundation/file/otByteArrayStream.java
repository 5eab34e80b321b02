/*
 * Serves an otByteArray's used bytes in order, starting at position 0 and advancing mPosition by
 * each read.
 */
package core.otFoundation.file;

import core.otFoundation.types.otByteArray;

/**
 * An input stream over the used bytes of an otByteArray.
 */
public class otByteArrayStream extends otInputStream
{
	protected otByteArray mBytes;
	protected int mPosition;

	public static char[] ClassName() { return "otByteArrayStream\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otByteArrayStream(otByteArray bytes)
	{
		mBytes = bytes;
	}

	@Override
	public int read(byte[] pData, int lDataOffset, int lDataSize)
	{
		// Copies at most what remains: with 10 used bytes, position 8 and a request of 5, n is 2;
		// past the end, 0.
		int n = Math.min(lDataSize, mBytes.Length() - mPosition);
		if (n <= 0)
			return 0;
		System.arraycopy(mBytes.GetBytes(), mPosition, pData, lDataOffset, n);
		mPosition += n;
		return n;
	}
}
