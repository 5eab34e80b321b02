package core.otFoundation.datasource;

import core.otFoundation.object.otObject;

/**
 * A book file seen as a stream of bytes with a current position.
 */
public abstract class otIDataSource extends otObject
{
	public static char[] ClassName() { return "otIDataSource\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public abstract int otTell();

	public abstract void otSeek(int offset);

	public abstract int otRead(byte[] data, int lengthToRead);

	public abstract int otRead(byte[] data, int startIndex, int lengthToRead);
}
