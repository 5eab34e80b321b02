package core.otFoundation.datasource.java;

import core.otFoundation.datasource.otPalmDataSimulator;
import core.otReader.QuabeVio;

import java.io.InputStream;

/**
 * Read-only data source over the stream from GetInputStream; both write methods report 0.
 */
public abstract class InputStreamDataSource extends otPalmDataSimulator {
	protected boolean mOpen = false;
	protected InputStream mInputStream = null;
	protected int mStreamPosition = 0;


	public InputStreamDataSource(QuabeVio br)
	{
	}


	@Override
	public void finalize()
	{
		// be sure to close the file when we are done.
		Close();
		mInputStream = null;

		return;
	}

	@Override
	public int Open(int mode)
	{
		int ret = -1;

		// only read-only mode (1) is supported
		if (mode != 1)
			return ret;

		try
		{
			mInputStream = GetInputStream();
			mStreamPosition = 0;

			// A missing stream gives the same 203 result as an exception below.
			if (mInputStream == null)
				return 203;

			ReadPalmHeader();

			// note: we set mOpen now so that ReadDocumentHeader will work.
			mOpen = true;

			ret = ReadDocumentHeader();
			if (ret != 0)
			{
				Close();
				return ret;
			}

		} // try
		catch (Throwable t)
		{
			t.printStackTrace();
			return 203;
		}

		return 0;
	}

	@Override
	public boolean Close()
	{
		mOpen = false;
		try
		{
			if (mInputStream != null)
				mInputStream.close();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean IsOpen()
	{
		return mOpen;
	}

	@Override
	public int otTell()
	{
		return mStreamPosition;
	}

	@Override
	public void otSeek(int offset)
	{
		// close the input stream and re-open with skip.

		try
		{
			// Every seek reopens the stream and skips from byte 0, so its cost grows with the
			// offset.
			mInputStream.close();

			mInputStream = GetInputStream();
			mStreamPosition = SkipTo(mInputStream, offset);
		} catch (Throwable t)
		{
			t.printStackTrace();
		}

		return;
	}

	@Override
	public int otFileLength()
	{
		int FileLength = 0;

		try
		{
			// Reopening to measure the length rewinds the stream, so it is moved back to the tracked position.
			mInputStream.close();
			mInputStream = GetInputStream();
			FileLength = mInputStream.available();
			otSeek(mStreamPosition);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		return FileLength;
	}

	@Override
	public int otRead(byte[] tableData, int lengthToRead)
	{
		return otRead(tableData, 0, lengthToRead);
	}

	@Override
	public int otRead(byte[] data, int startIndex, int lengthToRead)
	{
		int BytesRead = 0;

		try
		{
			BytesRead = mInputStream.read(data, startIndex, lengthToRead);
			// The position advances by the number of bytes actually read.
			if (BytesRead > 0)
				mStreamPosition += BytesRead;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		return BytesRead;
	}

	@Override
	public int otWrite(byte[] tableData, int lengthToWrite)
	{
		return 0;
	}

	@Override
	public int otWriteModify(int offset, byte[] tableData, int lengthToWrite)
	{
		return 0;
	}

	protected abstract InputStream GetInputStream() throws Exception;
}
