/*
 * A read-only stream that first yields the bytes of a text string and then continues with bytes
 * from an underlying source stream. The position field counts every byte handed out, which is how
 * Read knows how much of the prefix is left. Close, Length, OpenReadonly, Seek and Tell throw
 * otException. Disposing releases the source and drops the reference to it.
 */
package unnamed;

import core.otFoundation.exception.otException;

public final class PrefixedStream extends DisposableBase implements ByteStream2 {
	public final ByteBuffer2 buffer;
	/**
	 * Counts bytes returned so far across the prefix and the source, and keeps growing past the
	 * prefix length.
	 */
	public int position;
	public ByteStream2 source;

	public PrefixedStream(ByteStream2 source, String text) {
		this.source = source;
		this.position = 0;
		this.buffer = new ByteBuffer2(text);
	}

	@Override
	public final boolean Close() {
		throw new otException("Operation not supported.");
	}

	@Override
	public final void Dispose(boolean disposing) {
		// The source is disposed only on an explicit dispose, and it is set to null so a repeated
		// dispose does not release it twice.
		if (disposing) {
			ByteStream2 source = this.source;
			if (source != null) {
				source.Dispose();
				this.source = null;
			}
		}
	}

	@Override
	public final boolean IsOpen() {
		return true;
	}

	@Override
	public final int Length() {
		throw new otException("Operation not supported.");
	}

	@Override
	public final boolean OpenReadonly() {
		throw new otException("Operation not supported.");
	}

	@Override
	public final int Read(byte[] dest, int offset) {
		// The second argument is passed on as the length, and copying starts at index 0 of dest.
		return Read(dest, 0, offset);
	}

	@Override
	public final int Read(byte[] dest, int offset, int length) {
		int totalRead = 0;
		int local1 = this.position;
		{
			ByteBuffer2 buffer = this.buffer;
			// Once position reaches the prefix length, this block is skipped and every later read
			// goes straight to the source.
			if (local1 < buffer.length) {
				byte[] data = buffer.buffer;
				// Example: a prefix of 5 bytes, position 3 and length 10 give 2 prefix bytes
				// copied from prefix index 3, leaving 8 bytes to request from the source.
				int local0 = buffer.length - this.position;
				if (local0 > length) {
					local0 = length;
				}
				arrcpy(dest, offset, data, this.position, local0);
				totalRead += local0;
				offset += local0;
				length = (length - local0);
			}
		}
		// The source is only asked for bytes when the prefix could not fill the whole request.
		if (length > 0) {
			totalRead += source.Read(dest, offset, length);
		}
		// Advancing by the combined count keeps later reads past the consumed part of the prefix.
		this.position += totalRead;
		return totalRead;
	}

	@Override
	public final void Seek(int offset, int origin) {
		throw new otException("Operation not supported.");
	}

	@Override
	public final int Tell() {
		throw new otException("Operation not supported.");
	}
}
