package core.otFoundation.file;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A stream bytes are written to in order (a file, an HTTP request body).
 */
public abstract class otOutputStream extends otObject
{
	public static char[] ClassName() { return "otOutputStream\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** Returns the number of bytes written. */
	public abstract int write(byte[] pData, int lDataOffset, int lDataSize);

	public int write(byte[] pData, int lDataSize)
	{
		return write(pData, 0, lDataSize);
	}

	public int write(byte[] pData)
	{
		return write(pData, 0, pData.length);
	}

	public void flush() { }

	public void close() { }

	/** A property of the stream (an HTTP header), or null if the stream has none. */
	public otString GetProperty(char[] pName)
	{
		return null;
	}
}
