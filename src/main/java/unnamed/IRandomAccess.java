package unnamed;

/**
 * Byte-addressed read/write access to a block of data.
 */
public interface IRandomAccess
{
	int Length();

	byte[] RawData();

	void setByte(int offset, byte value);

	byte getByte(int offset);
}
