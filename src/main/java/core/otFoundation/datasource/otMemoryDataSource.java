/*
 * Keeps a whole book in a growable byte array with a logical length and a cursor, and supplies the
 * stream calls that the Palm container in otPalmDataSimulator reads and writes through. Opening in
 * mode 1 parses the headers at once and closes the source again if that fails.
 */
package core.otFoundation.datasource;

/**
 * A book held in a byte array: mode 2 writes a new book into it, mode 1 reads it back.
 */
public class otMemoryDataSource extends otPalmDataSimulator
{
	protected byte[] mBytes = new byte[0];
	protected int mLength;
	protected int mPosition;
	protected boolean mOpen;

	public static char[] ClassName() { return "otMemoryDataSource\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otMemoryDataSource() { }

	public otMemoryDataSource(byte[] bytes)
	{
		// The array is used as given, not copied, until a write needs more room and replaces it.
		mBytes = bytes;
		mLength = bytes.length;
	}

	/** A copy of the book's bytes. */
	public byte[] GetBytes() { return java.util.Arrays.copyOf(mBytes, mLength); }

	@Override
	public int Open(int mode)
	{
		mPosition = 0;
		mOpenMode = mode;
		// Mode 2 starts an empty book; mode 3 puts the cursor after the last byte so that writes
		// append.
		if (mode == 2) mLength = 0;
		if (mode == 3) mPosition = mLength;
		mOpen = true;
		if (mode == 1)
		{
			ReadPalmHeader();
			int ret = ReadDocumentHeader();
			// A book with no records gives 203 and leaves the source closed.
			if (ret != 0) Close();
			return ret;
		}
		return 0;
	}

	@Override
	public boolean Close()
	{
		mOpen = false;
		return super.Close();
	}

	@Override
	public boolean IsOpen() { return mOpen; }

	@Override
	public int otTell() { return mPosition; }

	@Override
	public void otSeek(int offset) { mPosition = offset; }

	@Override
	public int otFileLength() { return mLength; }

	@Override
	public int otRead(byte[] data, int lengthToRead) { return otRead(data, 0, lengthToRead); }

	@Override
	public int otRead(byte[] data, int startIndex, int lengthToRead)
	{
		// Clamped to the bytes left: with length 10 and position 8, asking for 5 gives 2, and a
		// position past the end gives 0.
		int n = Math.max(0, Math.min(lengthToRead, mLength - mPosition));
		System.arraycopy(mBytes, mPosition, data, startIndex, n);
		mPosition += n;
		return n;
	}

	@Override
	public int otWrite(byte[] data, int lengthToWrite)
	{
		otWriteModify(mPosition, data, lengthToWrite);
		mPosition += lengthToWrite;
		return 1;
	}

	@Override
	public int otWrite(byte[] data, int length, int atOffset)
	{
		mPosition = atOffset;
		return otWrite(data, length);
	}

	@Override
	public int otWriteModify(int offset, byte[] data, int lengthToWrite)
	{
		// Grows to at least double: 100 bytes with 10 written at 95 become 200, not 105.
		if (offset + lengthToWrite > mBytes.length)
			mBytes = java.util.Arrays.copyOf(mBytes, Math.max(offset + lengthToWrite, mBytes.length * 2));
		System.arraycopy(data, 0, mBytes, offset, lengthToWrite);
		// A write inside the book never shortens it.
		mLength = Math.max(mLength, offset + lengthToWrite);
		return lengthToWrite;
	}
}
