package core.otFoundation.datasource.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Opens a RandomAccessFile without a checked exception: getRaf() is null when the file can't be
 * opened in the given mode, which callers treat as a failed open.
 */
public class extRandomAccessFile
{
	private final RandomAccessFile mRaf;

	public extRandomAccessFile(File file, String mode)
	{
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(file, mode);
		}
		catch (FileNotFoundException e)
		{
			raf = null;
		}
		mRaf = raf;
	}

	public extRandomAccessFile(String path, String mode)
	{
		this(new File(path), mode);
	}

	public RandomAccessFile getRaf()
	{
		return mRaf;
	}
}
