/*
 * Stream-backed base data source: subclasses supply input, output and positioned output streams,
 * and this class adds open modes, position tracking and a record-buffer reset on top. Reads
 * advance mStreamPosition by the bytes actually read. A seek rewinds, by reset or by reopening,
 * and then skips forward, because a plain InputStream cannot move backward. Close releases both
 * streams and rebuilds a five-slot record buffer while keeping the URL. Writing at an offset
 * relies on a subclass's otWriteModify, which here returns 0.
 */
package core.otFoundation.datasource.java;

import core.otFoundation.datasource.otPalmDataSimulator;
import core.otFoundation.util.otURL;
import core.otReader.QuabeVio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class JavaDataSource extends otPalmDataSimulator
{
	protected boolean			mOpen = false;
	protected InputStream		mInputStream = null;
	protected OutputStream		mOutputStream = null;
	protected int 				mStreamPosition = 0;

	// mode 1 reads, mode 2 writes a new stream, mode 3 appends
	@Override
	public int Open(int mode)
	{
		// Modes other than 1, 2 and 3 match no branch and reach the final return 0 with no stream
		// opened.
		int ret = -1;

		try
		{
			if (mode == 1)
			{
				mInputStream = GetInputStream();

				mStreamPosition = 0;

				if (mInputStream == null)
					return 203;

				ReadPalmHeader();

				// note: we set mOpen now so that ReadDocumentHeader will work.
				mOpen = true;

				// During a compact file scan the document header is read only for the file whose
				// Palm header doc id matches the one being scanned for; other files open with ret
				// 0 and their header unread.
				if (QuabeVio.GetInstance().bSuperCompactReadForFileScan)
				{
					ret = 0;

					if (QuabeVio.GetInstance().mScanForDocId == mPalmHeader.GetDocId())
						ret = ReadDocumentHeader();
				}
				else
				{
					ret = ReadDocumentHeader();
				}

				// A nonzero header result closes the source and is passed back to the caller.
				if (ret != 0)
				{
					Close();
					return ret;
				}
			}
			else if (mode == 2)
			{
				mOutputStream = GetOutputStream();
				mStreamPosition = 0;

				if (mOutputStream == null)
					return 203;

				mOpen = true;
			}
			else if (mode == 3)
			{
				mOutputStream = GetAppendingStream(-1);

				if (mOutputStream == null)
					return 203;

				mOpen = true;
			}
		} // try
		catch (Throwable t)
		{
			// If the exception came after the stream for this mode was obtained, the open still
			// counts as success, though mOpen may be left false.
			if ((mode == 1 && mInputStream != null) ||
				(mode == 2 && mOutputStream != null) ||
				(mode == 3 && mOutputStream != null))
			{
				return 0;
			}

			t.printStackTrace();
			return 203;
		}

		return 0;
	}

	@Override
	public boolean Close()
	{
		boolean Closed = false;

		// Inherited close runs first; if closing the input stream throws, false is returned before
		// the output stream is closed or the buffers are rebuilt.
		super.Close();

		mOpen = false;

		try
		{
			if (mInputStream != null)
				mInputStream.close();
			mInputStream = null;
		}
		catch (Throwable t)
		{
			mInputStream = null;
			t.printStackTrace();
			return Closed;
		}

		try
		{
			if (mOutputStream != null)
			{
				mOutputStream.flush();
				mOutputStream.close();
			}
			mOutputStream = null;
		}
		catch (Throwable t)
		{
			mOutputStream = null;
			t.printStackTrace();
			return Closed;
		}

		// reset the record buffers while keeping the URL.

		otURL old = new otURL();
		old.Strcpy(mUrl);

		super.Clear();

		mUrl.Strcpy(old);

		// The loop starts at mNumberReadRecords, so with 2 it clears slots 2 to 4; new arrays
		// already hold null and false, and the count afterward is always 5.
		byte[][] tempRecords = new byte[5][];
		boolean[] tempLocked = new boolean[5];

		for (int i = mNumberReadRecords; i < 5; i++)
		{
			tempRecords[i] = null;
			tempLocked[i] = false;
		}

		// release the old buffers before assigning the new ones.

		mReadRecords = null;
		mLockedRecords = null;

		mReadRecords = tempRecords;
		mLockedRecords = tempLocked;

		mNumberReadRecords = 5;

		Closed = true;

		return Closed;
	}

	@Override
	public boolean IsOpen()
	{
		return mOpen;
	}

	protected abstract InputStream GetInputStream() throws Exception;

	protected abstract OutputStream GetOutputStream() throws Exception;

	protected abstract OutputStream GetAppendingStream(long offset) throws Exception;

	@Override
	public int otTell()
	{
		return mStreamPosition;
	}

	@Override
	public void otSeek(int offset)
	{
		try
		{
			// A seek with no stream opens one; if that fails, the stream stays null and the seek
			// does nothing.
			if (mInputStream == null)
			{
				try
				{
					mInputStream = GetInputStream();
				}
				catch (Throwable t)
				{
				}

				if (mInputStream != null)
					mOpen = true;
			}

			InputStream lis = mInputStream;

			if (lis != null)
			{
				if (mInputStream.markSupported())
				{
					// rewind to the mark; reopen the stream if that fails.
					try
					{
						mInputStream.reset();
					}
					catch (IOException ioe)
					{
						mInputStream.close();
						mInputStream = GetInputStream();
					}
				}
				else
				{
					// reopen the stream to start from the beginning.

					mInputStream.close();
					mInputStream = GetInputStream();
				}

				// mStreamPosition records how far the skip actually reached.
				mStreamPosition = SkipTo(mInputStream, offset);
			}
		} // try
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		return;
	}

	@Override
	public int otFileLength()
	{
		int FileLength = 0;
		// The position is saved because reopening rewinds; the freshly opened stream's available()
		// is taken as the length, and at position 0 no seek back is needed.
		int position = mStreamPosition;

		try
		{
			if (mInputStream != null)
				mInputStream.close();

			mInputStream = GetInputStream();
			FileLength = mInputStream.available();

			mStreamPosition = 0;
			if (position > 0)
				otSeek(position);
		} catch (Throwable t)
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
			// No stream or a length of zero or less reads nothing and returns 0; at end of stream
			// read gives -1, which is returned with the position unchanged.
			if (mInputStream != null && lengthToRead > 0)
			{
				BytesRead = mInputStream.read(data, startIndex, lengthToRead);
				if (BytesRead > 0)
					mStreamPosition += BytesRead;
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		return BytesRead;
	}

	@Override
	public int otWrite(byte[] Data, int lengthToWrite)
	{
		int BytesWriten = 0;

		try
		{
			// Returns 1 on success rather than a byte count, and 0 if the write throws, including
			// when no output stream is open.
			mOutputStream.write(Data, 0, lengthToWrite) ;
			BytesWriten = 1 ;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		return BytesWriten;
	}

	@Override
	public int otWrite(byte[] data, int length, int atOffset)
	{
		int	bytesWritten = 0;

		// Close flushes and drops the current streams before the patch; this class's otWriteModify
		// always returns 0, so bytes change only in subclasses that override it.
		Close();

		bytesWritten = otWriteModify(atOffset, data, length);

		// The new output stream starts after the patched range, e.g. 40 + 10 = 50.
		long l = atOffset + length;

		try
		{
			mOutputStream = GetAppendingStream(l);
		}
		catch (Throwable e)
		{
		}

		if (mOutputStream != null)
			mOpen = true;

		return bytesWritten;
	}

	@Override
	public int otWriteModify(int offset, byte[] Data, int lengthToWrite)
	{
		return 0;
	}
}
