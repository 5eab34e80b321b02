/*
 * Wraps a java.io.RandomAccessFile for a DatabaseFile and reports results as int codes or -1
 * instead of throwing. The file reference is set first, through SetFileReference or the
 * two-argument Open. Open(mode) then opens the file read-only or read-write, and Read, Write,
 * Seek, Tell and Length all act on the shared m_objFile. Every I/O failure is logged and turned
 * into a return value. Close or Dispose syncs the descriptor to disk, closes the file and clears
 * m_objFile, so IsOpen turns false.
 */
package unnamed;

import core.otFoundation.application.android.ConsoleLogger;
import core.otFoundation.datasource.java.extRandomAccessFile;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DefaultFileAccess extends AbstractFileAccess
{
	@Override
	public final void Dispose(boolean disposing)
	{
		// Only a true disposing flag releases the file; m_objFile is cleared even when sync or
		// close fails, so a second call does nothing.
		if(disposing)
		{
			if(m_objFile != null)
			{
				try
				{
					m_objFile.getFD().sync();
					m_objFile.close();
				}
				catch(IOException ioexception)
				{
					ConsoleLogger.loge("ss0", "Couldn't Dispose", ioexception);
				}
				m_objFile = null;
			}
		}
	}
	
	@Override
	public final DatabaseFile GetFileReference()
	{
		return m_objFileReference;
	}
	
	@Override
	public final int Open(DatabaseFile dbfile, int mode)
	{
		// The reference must be stored before Open(mode) runs, because that overload reads it
		// through m_objFileReference.getFile().
		m_objFileReference = dbfile;
		return Open(mode);
	}
	
	@Override
	public final int Open(int mode)
	{
		// Mode 0 opens with "r" and modes 1, 2, 4 and 16 open with "rw"; any other mode returns
		// 203 and leaves m_objFile as it was. A null from getRaf also gives 203, and success gives
		// 0.
		switch (mode) {
		case 0:
			m_objFile = new extRandomAccessFile(m_objFileReference.getFile(), "r").getRaf();
			break;
		case 1:case 2:case 4:case 16:
			m_objFile = new extRandomAccessFile(m_objFileReference.getFile(), "rw").getRaf();
			break;
		default:
			return 203;
		}
		if(m_objFile != null)
			return 0;
		else
			return 203;
	}
	
	@Override
	public final int Read(byte buffer[], int offset, int count)
	{
		if(m_objFile != null)
			try
			{
				// Reads at the current position and passes on RandomAccessFile's count, which is
				// -1 at end of file, the same value used when no file is open or the read fails.
				return m_objFile.read(buffer, offset, count);
			}
			catch(IOException ioexception)
			{
				ConsoleLogger.loge("ss0", "Couldn't read", ioexception);
			}
		return -1;
	}
	
	@Override
	public final int Write(byte buffer[], int count, int offset)
	{
		int written = 0;
		if(m_objFile != null)
		{
			try
			{
				// offset is a file offset; the count bytes are always taken from the start of the
				// buffer. This returns 0 when no file is open.
				m_objFile.seek(offset);
				m_objFile.write(buffer, 0, count);
				written = count;
			}
			catch(IOException ioexception)
			{
				ConsoleLogger.loge("ss0", "Couldn't write", ioexception);
				written = -1;
			}
		}
		return written;
	}
	
	@Override
	public final void SetFileReference(DatabaseFile dbfile)
	{
		m_objFileReference = dbfile;
	}
	
	@Override
	public final int Read(byte buffer[], int count)
	{
		if(m_objFile != null)
			try
			{
				return m_objFile.read(buffer, 0, count);
			}
			catch(IOException ioexception)
			{
				ConsoleLogger.loge("ss0", "Couldn't read", ioexception);
			}
		return -1;
	}
	
	@Override
	public final int Write(byte buffer[], int count)
	{
		// Writes at the current file position; unlike the offset variant, this returns -1 when no
		// file is open.
		int written = -1;
		if(m_objFile != null)
			try
			{
				m_objFile.write(buffer, 0, count);
				written = count;
			}
			catch(IOException ioexception)
			{
				ConsoleLogger.loge("ss0", "Couldn't write", ioexception);
				written = -1;
			}
		return written;
	}
	
	@Override
	public final boolean OpenReadonly()
	{
		return Open(0) == 0;
	}
	
	@Override
	public final boolean OpenWriteOnly()
	{
		// Mode 1 opens with "rw", so the file can be read as well as written.
		return Open(1) == 0;
	}
	
	@Override
	public final boolean IsOpen()
	{
		return m_objFile != null;
	}
	
	@Override
	public final int Length()
	{
		try
		{
			// The long length is cast to int, and 0 is returned when no file is open or length
			// fails.
			if(m_objFile != null)
				return (int)m_objFile.length();
		}
		catch(Exception exception)
		{
			ConsoleLogger.loge("ss0", "couldn't get length", exception);
		}
		return 0;
	}
	
	@Override
	public final int Tell()
	{
		if(m_objFile != null)
		{
			int position = 0;
			try
			{
				position = (int)m_objFile.getFilePointer();
			}
			catch(IOException ioexception)
			{
				ConsoleLogger.loge("ss0", "Couldn't tell", ioexception);
			}
			return position;
		}
		else
		{
			return 0;
		}
	}
	
	@Override
	public final void Seek(int offset, int whence)
	{
		if(m_objFile != null)
		{
			// Whence 0 seeks absolutely and 1 relative to Tell. Whence 2 counts offset bytes back from
			// the end: length 100 and offset 10 gives 90.
			if(whence == 0)
				try
				{
					m_objFile.seek(offset);
				}
				catch(IOException ioexception)
				{
					ConsoleLogger.loge("ss0", "Couldn't seek", ioexception);
				}
			if(whence == 1)
				try
				{
					// Relative seeks go through Tell, so if Tell fails the offset counts from 0.
					m_objFile.seek((long) Tell() + offset);
				}
				catch(IOException ioexception1)
				{
					ConsoleLogger.loge("ss0", "Couldn't seek", ioexception1);
				}
			if(whence == 2)
			{
				long length = 0L;
				try
				{
					length = m_objFile.length();
				}
				catch(IOException ioexception2)
				{
					ConsoleLogger.loge("ss0", "Couldn't seek", ioexception2);
				}
				try
				{
					m_objFile.seek(length - offset);
				}
				catch(IOException ioexception3)
				{
					ConsoleLogger.loge("ss0", "Couldn't seek", ioexception3);
				}
			}
		}
	}
	
	/**
	 * Does nothing; data reaches the disk only through the sync in Close or Dispose.
	 */
	@Override
	public final void Flush()
	{
	}
	
	@Override
	public final boolean Close()
	{
		try
		{
			if(m_objFile != null)
			{
				// Syncs before closing so written bytes are on disk; Close returns true even when
				// this fails.
				m_objFile.getFD().sync();
				m_objFile.close();
			} 
		}
		catch(IOException ioexception)
		{
			ConsoleLogger.loge("ss0", "Couldn't close", ioexception);
		}
		m_objFile = null;
		return true;
	}

	public RandomAccessFile m_objFile = null;

	public DatabaseFile m_objFileReference = null;
}
