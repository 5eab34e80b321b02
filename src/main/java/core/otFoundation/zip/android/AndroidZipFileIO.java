/*
 * Adapts a caller-supplied BufferedInputStream to AbstractFileAccess for reading only:
 * Read(buffer, count), the no-argument Open, Close and Dispose act, and every other operation
 * throws an otException saying "Not Implemented". Close and Dispose(true) both close the stream.
 */
package core.otFoundation.zip.android;

import core.otFoundation.exception.otException;

import java.io.BufferedInputStream;
import java.io.IOException;

import unnamed.AbstractFileAccess;
import unnamed.DatabaseFile;

public class AndroidZipFileIO extends AbstractFileAccess {

	/**
	 * Set by the constructor and cleared by Dispose(true); once it is null, Read reports "Read
	 * failed" and Close only prints the caught error.
	 */
	BufferedInputStream mStream;

	public AndroidZipFileIO(BufferedInputStream stream) {
		mStream = stream;
	}

	@Override
	public boolean OpenReadonly() {
		throw new otException("Not Implemented");
	}

	@Override
	public boolean OpenWriteOnly() {
		throw new otException("Not Implemented");
	}

	@Override
	public boolean IsOpen() {
		throw new otException("Not Implemented");
	}

	@Override
	public int Open(int accessMode) {
		throw new otException("Not Implemented");
	}

	@Override
	public int Open(DatabaseFile file, int accessMode) {
		throw new otException("Not Implemented");
	}

	/**
	 * Does no work and reports 0; reading relies only on the stream given to the constructor.
	 */
	public int Open() {
		return 0;
	}

	@Override
	public int Read(byte[] buffer, int bytesToRead) {
		try {
			// Always fills from the start of buffer and returns -1 at end of stream, as the stream
			// does. A read that throws is printed and reported as an otException.
			return mStream.read(buffer, 0, bytesToRead);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		throw new otException("Read failed");
	}

	@Override
	public int Read(byte[] buffer, int offset, int bytesToRead) {
		throw new otException("Not Implemented");
	}

	@Override
	public int Write(byte[] buffer, int bytesToWrite) {
		throw new otException("Not Implemented");
	}

	@Override
	public int Write(byte[] buffer, int offset, int bytesToWrite) {
		throw new otException("Not Implemented");
	}

	public int otWriteModify(int bytesModified, byte[] buffer, int bytesToWrite) {
		throw new otException("Not Implemented");
	}

	@Override
	public void Seek(int offset, int set) {
		throw new otException("Not Implemented");
	}

	@Override
	public boolean Close() {
		// Returns true even when closing throws; the error is only printed.
		try {
			mStream.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public int Tell() {
		throw new otException("Not Implemented");
	}

	@Override
	public int Length() {
		throw new otException("Not Implemented");
	}

	@Override
	public DatabaseFile GetFileReference() {
		throw new otException("Not Implemented");
	}

	@Override
	public void SetFileReference(DatabaseFile fileReference) {
		throw new otException("Not Implemented");
	}

	@Override
	public void Dispose(boolean disposing) {
		// Only a disposing call closes the stream, and the field is nulled so a second call does
		// nothing.
		if (disposing && (mStream != null)) {
			try {
				mStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mStream = null;
		}
	}

	@Override
	public void Flush() {
		throw new otException("Not Implemented");
	}
}
