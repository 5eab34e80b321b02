package core.otFoundation.file;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * A stream of bytes read in order (a file, an HTTP response, bytes in memory). readChars turns the
 * bytes into characters by the stream's encoding: 0, the default, takes each byte as one
 * character; 1 reads UTF-8.
 */
public abstract class otInputStream extends otObject
{
	protected int mEncoding = 0;
	private int mPendingLowSurrogate = -1;

	public static char[] ClassName() { return "otInputStream\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/** Returns the number of bytes read, 0 or less at the end of the stream. */
	public abstract int read(byte[] pData, int lDataOffset, int lDataSize);

	public int read(byte[] pData, int lDataSize)
	{
		return read(pData, 0, lDataSize);
	}

	public void skip(int iSkipSize)
	{
		byte[] b = new byte[Math.max(iSkipSize, 1)];
		int left = iSkipSize;
		while (left > 0)
		{
			int n = read(b, 0, left);
			if (n <= 0)
				break;
			left -= n;
		}
	}

	/** A property of the stream (an HTTP header), or null if the stream has none. */
	public otString GetProperty(char[] pName)
	{
		return null;
	}

	public void setEncoding(int encoding)
	{
		mEncoding = encoding;
	}

	/** Reads up to count characters into chars at offset; returns how many, 0 at the end. */
	public int readChars(char[] chars, int offset, int count)
	{
		int n = 0;
		while (n < count)
		{
			int c = readChar();
			if (c < 0)
				break;
			chars[offset + n++] = (char) c;
		}
		return n;
	}

	private int readByte()
	{
		byte[] b = new byte[1];
		return read(b, 0, 1) > 0 ? (b[0] & 0xFF) : -1;
	}

	private int readChar()
	{
		if (mPendingLowSurrogate >= 0)
		{
			int c = mPendingLowSurrogate;
			mPendingLowSurrogate = -1;
			return c;
		}
		int lead = readByte();
		if (lead < 0 || mEncoding != 1 || lead < 0x80)
			return lead;
		int extra = lead >= 0xF0 ? 3 : lead >= 0xE0 ? 2 : lead >= 0xC0 ? 1 : 0;
		int cp = lead & (0x3F >> extra);
		for (int i = 0; i < extra; i++)
		{
			int next = readByte();
			if (next < 0)
				return 0xFFFD;
			cp = (cp << 6) | (next & 0x3F);
		}
		if (extra == 0)
			return 0xFFFD;
		if (cp > 0xFFFF)
		{
			mPendingLowSurrogate = Character.lowSurrogate(cp);
			return Character.highSurrogate(cp);
		}
		return cp;
	}
}
