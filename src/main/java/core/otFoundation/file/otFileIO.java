package core.otFoundation.file;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plain file reading and writing by path. Open mode 0 reads; the other modes (1 write, 4 write a
 * new file) create the file or empty it and write from its start.
 */
public class otFileIO extends otObject
{
	protected RandomAccessFile mFile;

	public static char[] ClassName() { return "otFileIO\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static otFileIO CreateInstance()
	{
		return new otFileIO();
	}

	public boolean FileExists(otString path)
	{
		return path != null && new File(path.toString()).isFile();
	}

	/** False when the file can't be opened (for reading: when it doesn't exist). */
	public boolean Open(otString path, int mode)
	{
		Close();
		try
		{
			if (mode == 0)
			{
				mFile = new RandomAccessFile(path.toString(), "r");
			}
			else
			{
				mFile = new RandomAccessFile(path.toString(), "rw");
				mFile.setLength(0);
			}
			return true;
		}
		catch (IOException e)
		{
			mFile = null;
			return false;
		}
	}

	/** Bytes read into data from offset; 0 at the end of the file or when not open. */
	public int otRead(byte[] data, int offset, int length)
	{
		if (mFile == null)
			return 0;
		try
		{
			int read = mFile.read(data, offset, length);
			return read < 0 ? 0 : read;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	/** Bytes written; 0 when not open or the write failed. */
	public int otWrite(byte[] data, int length)
	{
		if (mFile == null)
			return 0;
		try
		{
			mFile.write(data, 0, length);
			return length;
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	public boolean Close()
	{
		if (mFile == null)
			return false;
		try
		{
			mFile.close();
		}
		catch (IOException e)
		{
			// nothing more to release
		}
		mFile = null;
		return true;
	}
}
