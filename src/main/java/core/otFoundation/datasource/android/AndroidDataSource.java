/*
 * File-backed data source in which each access rebuilds a java.io.File from the URL's path and
 * file name. Reads use a FileInputStream whose channel is moved directly on seek. Writes either
 * create the file along with its parent directories, or patch bytes in place through a
 * random-access file. otWrite closes the current streams, patches the range with otWriteModify,
 * then reopens an output stream just past it. Stream state and the open flag come from
 * JavaDataSource.
 */
package core.otFoundation.datasource.android;

import core.otFoundation.datasource.java.JavaDataSource;
import core.otFoundation.datasource.java.extRandomAccessFile;
import core.otFoundation.file.android.extFileOutputStream;
import core.otFoundation.util.otURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

public class AndroidDataSource extends JavaDataSource {

	/**
	 * Set by every method that derives the path; until one of them runs, otFileLength returns 0.
	 */
	File file = null;
	String url = null;

	public AndroidDataSource()
	{
		super();
		file = null;
	}

	public AndroidDataSource(otURL _url)
	{
		super();
		file = null;
		url = _url.GetURLString().toString();
		SetURL(_url);
	}

	@Override
	public int otFileLength()
	{
		int FileLength = 0;

		if (file != null)
			FileLength = (int) file.length();

		return FileLength;
	}

	@Override
	public int otTell()
	{
		return mStreamPosition;
	}

	@Override
	protected InputStream GetInputStream() throws Exception
	{
		FileInputStream	rv = null;

		url = mUrl.GetPathAndFileName().toString();
		file = new File(url);

		// A missing file yields null, which Open(1) in the base class reports as 203.
		if (file.exists())
			rv = new FileInputStream(file);

		return rv;
	}

	@Override
	public void otSeek(int offset)
	{
		// Opens lazily so a seek can come before Open; open failures are swallowed and leave mOpen
		// unchanged.
		if (mInputStream == null)
		{
			try
			{
				mInputStream = GetInputStream();
			}
			catch (Throwable e)
			{
			}

			if (mInputStream != null)
				mOpen = true;
		}

		try
		{
			boolean Redirect = false;

			// The channel of a FileInputStream is set to the absolute offset, avoiding the base
			// class's reopen-and-skip; any other stream type, or a null channel, falls back to it.
			if (mInputStream instanceof java.io.FileInputStream)
			{
				java.nio.channels.FileChannel chan = ((FileInputStream) mInputStream).getChannel();

				if (chan != null)
				{
					chan.position(offset);
					mStreamPosition = offset;
				}
				else
				{
					Redirect = true;
				}

			}
			else
			{
				Redirect = true;
			}

			if (Redirect)
				super.otSeek(offset);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean Exists()
	{
		url = mUrl.GetPathAndFileName().toString();
		file = new File(url);

		return file.exists();
	}

	@Override
	public boolean CanDelete()
	{
		// Deletion is permitted exactly when the file exists.
		return this.Exists();
	}

	@Override
	public void DeleteFile()
	{
		url = mUrl.GetPathAndFileName().toString();
		file = new File(url);
		file.delete();
	}

	@Override
	public int otRead(byte[] data, int startIndex, int lengthToRead)
	{
		int	bytesRead = 0;

		bytesRead = super.otRead(data, startIndex, lengthToRead);

		return bytesRead;
	}

	@Override
	protected OutputStream GetOutputStream() throws Exception
	{
		FileOutputStream 	rv = null;

		url = mUrl.GetPathAndFileName().toString();
		file = new File(url);

		// A new file gets its parent directories first; path() keeps everything before the last
		// '/', so for a/b/c.txt it creates a/b.
		if (!file.exists())
		{
			Filename	fn = new Filename(url, '/', '.');

			File	d = new File(fn.path());
			d.mkdirs();

			file.createNewFile();
		}

		if (file.exists())
			rv = new extFileOutputStream(file);

		return rv;
	}

	/**
	 * Writes in place through a separate read-write random-access file that is closed before
	 * returning, so bytes outside the range are kept. Returns lengthToWrite, or 0 if the seek or
	 * write fails.
	 */
	@Override
	public int otWriteModify(int offset, byte[] Data, int lengthToWrite)
	{
		url = mUrl.GetPathAndFileName().toString();
		RandomAccessFile _file = new extRandomAccessFile(url, "rw").getRaf();

		long l = offset;
		int written = lengthToWrite;

		try
		{
			_file.seek(l);
		} catch (IOException e)
		{
			e.printStackTrace();
			written = 0;
		}

		try
		{
			_file.write(Data, 0, lengthToWrite);
		} catch (IOException e)
		{
			e.printStackTrace();
			written = 0;
		}

		try
		{
			_file.seek(_file.length());
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		try
		{
			_file.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return written;
	}

	@Override
	public int otWrite(byte[] data, int length, int atOffset)
	{
		int	bytesWritten = 0;

		// The URL is copied out and restored around Close, so the target path is kept even if
		// Close resets it.
		otURL temp_url = new otURL();
		temp_url.Strcpy(mUrl);

		Close();

		mUrl.Strcpy(temp_url);

		bytesWritten = otWriteModify(atOffset, data, length);

		// Reopens for writing at atOffset + length, e.g. offset 100 and length 20 give 120, so the
		// next write continues after the patched bytes.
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
	/**
	 * An offset of -1 means append at end of file; any other offset opens the file for writing in
	 * place, without append mode (whose writes all go to the end), and moves the channel there. A
	 * missing file is created first.
	 */
	@Override
	protected OutputStream GetAppendingStream(long offset) throws Exception
	{
		FileOutputStream 	fos = null;

		url = mUrl.GetPathAndFileName().toString();
		file = new File(url);

		if (file.exists())
		{
			if (offset == -1)
			{
				// appending is really when offset is -1

				fos = new extFileOutputStream(file, true);
				java.nio.channels.FileChannel chan = fos.getChannel();
				chan.position(file.length());
				return fos;
			}
		}
		else
		{
			file.createNewFile();

			if (offset == -1)
			{
				// appending is really when offset is -1
				fos = new extFileOutputStream(file, true);
				return fos;
			}
		}

		// Any offset other than -1 reaches here; writes through the returned stream land at that
		// position and leave the bytes before and after it in place.
		if (file.exists())
		{
			FileChannel chan = new extRandomAccessFile(file, "rw").getRaf().getChannel();
			chan.position(offset);
			return Channels.newOutputStream(chan);
		}

		return fos;
	}

	/**
	 * Splits a path string at its last separator and last extension mark; only path() is used in
	 * this class.
	 */
	private class Filename {
		private String fullPath;
		private char pathSeparator, extensionSeparator;

		public Filename(String str, char sep, char ext) {
			fullPath = str;
			pathSeparator = sep;
			extensionSeparator = ext;
		}


		public String extension() {
			// For a/b/c.txt, extension() gives txt, filename() gives c and path() gives a/b.
			int dot = fullPath.lastIndexOf(extensionSeparator);
			return fullPath.substring(dot + 1);
		}

		public String filename() {
			int dot = fullPath.lastIndexOf(extensionSeparator);
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(sep + 1, dot);
		}

		public String path() {
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(0, sep);
		}

	}
}
