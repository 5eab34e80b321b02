/*
 * Reads entries from, extracts and creates zip archives kept in the file behind a DatabaseFile.
 * ContainsPath, ExtractEntry and OpenFile strip one leading slash and query the ZipFile that
 * mArchive yields from openZipFileInternal, which is null if opening failed. OpenFile copies a
 * whole entry into memory as an otZipEntryStream. UnzipContentsToFolder walks the archive
 * separately through a ZipInputStream, and ZipContentsOfFolder writes a new archive through
 * CustomZipFile. Failures are logged to otTelemetry and become false, null or an early return
 * instead of being thrown.
 */
package core.otFoundation.zip.android;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.exception.otException;
import core.otFoundation.zip.otZipArchive;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.AbstractFileAccess;
import unnamed.ByteStream2;
import unnamed.DatabaseFile;
import unnamed.Directory;
import unnamed.Disposable;
import unnamed.FileDirectory;
import unnamed.LazyValue;

public class AndroidZipArchive extends otZipArchive {

	private static final String TAG = "AndroidZipArchive";
	/**
	 * Produces the ZipFile for mFile, or null when opening failed; the casts below then throw, and
	 * each caller's catch turns that into false or null.
	 */
	private final LazyValue mArchive;

	public AndroidZipArchive(DatabaseFile file) {
		super(file);
		mArchive = new LazyValue(() -> openZipFile(this, file));
	}

	private ZipFile openZipFileInternal(DatabaseFile file) {
		try {
			return new ZipFile(mFile.getPath());
		} catch (Throwable e) {
			otTelemetry.LogExceptionMessage("file="+ (file == null ? "null" : file.getPath()));
			otTelemetry.LogException(new otException(e.getMessage()));
			return null;
		}
	}

	public static ZipFile openZipFile(AndroidZipArchive instance, DatabaseFile file) {
		return instance.openZipFileInternal(file);
	}

	@Override
	public boolean ContainsPath(String path) {
		// Entry names are looked up without a leading slash, so "/doc/a.txt" becomes "doc/a.txt";
		// only one slash is removed.
		String zipEntryName = path.startsWith("/") ? path.substring(1) : path;
		try {
			ZipEntry zipEntry = ((ZipFile) mArchive.getValue()).getEntry(zipEntryName);
			return zipEntry != null;
		} catch (Throwable e) {
			otTelemetry.LogExceptionMessage("path = "+path);
			otTelemetry.LogException(new otException(e.getMessage()));
			return false;
		}
	}

	@Override
	public boolean ExtractEntry(String name, DatabaseFile file) {
		InputStream inputStream = null;
		try {
			if (name.startsWith("/"))
				name = name.substring(1);
			ZipFile archive = (ZipFile) mArchive.getValue();
			ZipEntry zipEntry = archive.getEntry(name);
			if (zipEntry == null)
				return false;
			inputStream = archive.getInputStream(zipEntry);
			AbstractFileAccess fileAccess = AbstractFileAccess.CreateInstance();
			try {
				// The target is opened with mode 1 before any write, and Dispose in the finally
				// releases it even when a read or write throws.
				fileAccess.Open(file, 1);
				final int CHUNK_SIZE = 64 * 1024;
				byte[] buffer = new byte[CHUNK_SIZE];
				int chunkSize;
				while ((chunkSize = inputStream.read(buffer)) > 0) {
					fileAccess.Write(buffer, chunkSize);
				}
			} finally {
				fileAccess.Dispose();
			}
			return true;
		} catch (Throwable e) {
			otTelemetry.LogExceptionMessage("name="+name);
			otTelemetry.LogException(new otException(e.getMessage()));
			return false;
		} finally {
			// Runs on success, on a missing entry and on failure; a close error is only logged and
			// does not change the result.
			try {
				if (inputStream != null) inputStream.close();
			} catch (Throwable e) {
				otTelemetry.LogExceptionMessage("name="+name);
				otTelemetry.LogException(new otException(e.getMessage()));
			}
		}
	}

	@Override
	public ByteStream2 OpenFile(String path) {
		String zipEntryName = path.toString();
		zipEntryName = zipEntryName.startsWith("/") ? zipEntryName.substring(1) : zipEntryName;
		try {
			ZipFile zipFile = (ZipFile) mArchive.getValue();
			ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
			if (zipEntry != null)
				return new otZipEntryStream(zipFile, zipEntry);
		} catch (Throwable e) {
			otTelemetry.LogExceptionMessage("path="+path);
			otTelemetry.LogException(new otException(e.getMessage()));
		}
		return null;
	}

	/**
	 * Holds one zip entry fully in memory as rows of 8 KB stripes, filled once in the constructor;
	 * _position is the cursor that Read advances and Seek sets.
	 */
	public static class otZipEntryStream implements ByteStream2, Disposable {

		private int _position = 0;
		private static final int StripeSize = 8 * 1024;
		private final int _length;
		private final byte[][] _contents;

		public otZipEntryStream(ZipFile zipFile, ZipEntry zipEntry) throws IOException {
			int length = (int) zipEntry.getSize();
			_length = length;
			// A 20000-byte entry needs ceil(20000 / 8192) = 3 stripes, the last holding 3616 valid
			// bytes.
			int stripeCount = (int) Math.ceil(((double) length) / StripeSize);
			_contents = new byte[stripeCount][StripeSize];
			InputStream inputStream = zipFile.getInputStream(zipEntry);
			try {
				for (byte[] stripe : _contents) {
					// One read may return fewer bytes than asked, so each stripe is filled by
					// repeated reads; at end of stream the rest of the last stripe stays zero.
					for (int stripeLength = 0; stripeLength < stripe.length; ) {
						int bytesRead = inputStream.read(stripe, stripeLength, stripe.length - stripeLength);
						if (bytesRead <= 0)
							break;
						stripeLength += bytesRead;
					}
				}
			} finally {
				inputStream.close();
			}
		}

		public int Read(Byte[] bytes, int offset, int length) {
			// Copies through a primitive buffer sized to the room after offset, then boxes each
			// byte read into bytes starting at offset.
			byte[] buffer = new byte[bytes.length - offset];
			int bytesRead = Read(buffer, 0, length);
			for (int i = 0; i < bytesRead; i++)
				bytes[i + offset] = buffer[i];
			return bytesRead;
		}

		public int Read(Byte[] bytes, int length) {
			return Read(bytes, 0, length);
		}

		public int Read(byte[] bytes, int length) {
			return Read(bytes, 0, length);
		}

		/**
		 * Starts at the stripe holding _position and copies up to that stripe's end per pass. With
		 * _length 20000, _position 8000 and length 500, it copies 192 bytes from stripe 0 and 308
		 * from stripe 1, returning 500 with _position at 8500; at or past _length it returns 0.
		 */
		public int Read(byte[] bytes, int offset, int length) {
			int positionStart = _position;
			for (int stripeId = positionStart / StripeSize; stripeId < _contents.length && length > 0 && _position < _length; ++stripeId) {
				int stripeOffset = _position % StripeSize;
				int stripeLength = Math.min(length, StripeSize - stripeOffset);
				if (stripeId == _contents.length - 1)
					stripeLength = Math.min(stripeLength, _length - _position);
				System.arraycopy(_contents[stripeId], stripeOffset, bytes, offset, stripeLength);
				offset += stripeLength;
				length -= stripeLength;
				_position += stripeLength;
			}
			return _position - positionStart;
		}

		public int Length() {
			return _length;
		}

		/**
		 * The position is stored as given; origin 2 counts back from the end, so Seek(10, 2)
		 * leaves 10 bytes for Read.
		 */
		@Override
		public void Seek(int offset, int origin) {
			// origin: 0 = from start, 1 = from current position, 2 = from end
			switch (origin) {
				case 0:
					_position = offset;
					break;
				case 1:
					_position += offset;
					break;
				case 2:
					_position = _length - offset;
					break;
			}
		}

		@Override
		public int Tell() {
			return _position;
		}

		@Override
		public boolean OpenReadonly() {
			return true;
		}

		@Override
		public boolean IsOpen() {
			return true;
		}

		@Override
		public boolean Close() {
			Dispose();
			return true;
		}

		@Override
		public void Dispose() {
		}
	}

	/**
	 * Requires a FileDirectory and reads the archive file sequentially rather than through
	 * mArchive, writing entries in archive order.
	 */
	public void UnzipContentsToFolder(Directory directory_) {

		File directory = ((FileDirectory)directory_).file;
		File zipFile = mFile.getFile();

		ZipInputStream zipIS = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];

			// Open ZipInputStream so that we can iterate through the ZIP file
			zipIS = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry zipEntry = zipIS.getNextEntry();

			// Iterate through each entry (subfile) in turn
			while(zipEntry != null)
			{
				String entryName = zipEntry.getName();

				File file = new File(directory,entryName);

				// Make sure we've not been asked to create a file above the level of the hierarchy
				if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator))
				{
					// An entry such as "../x.txt" resolves outside the target and fails the prefix
					// test; the exception is caught below and logged, and entries already written
					// stay on disk.
					throw new SecurityException("unzip security exception");
				}

				if (zipEntry.isDirectory())
				{
					file.mkdirs();
					zipEntry = zipIS.getNextEntry();
					continue;
				}

				// Open a file for writing and write the file contents...
				new File(file.getParent()).mkdirs();
				// An archive may list a file without an earlier entry for its folder, hence the
				// mkdirs above; an existing file at this path is overwritten.
				FileOutputStream fileOS = new FileOutputStream(file);
				try {
					BufferedOutputStream bufferedOS = new BufferedOutputStream(fileOS);

					// Read byte array from zipIS and write it to the buffered stream
					int count;
					while((count = zipIS.read(buffer)) > 0)
					{
						bufferedOS.write(buffer,0, count);
					}

					// Tidy up
					bufferedOS.close();
				} finally {
					fileOS.close();
				}

				// Move to next Zip entry
				zipEntry = zipIS.getNextEntry();
			}

			// Finished unzipping all entries
			zipIS.closeEntry();
			zipIS.close();
		} catch (Throwable e) {
			otTelemetry.LogExceptionMessage("output=" + directory.getAbsolutePath() + " zipfile=" + mFile.getPath());
			otTelemetry.LogException(new otException(e.getMessage()));
		} finally {
			closeQuietly(zipIS);
		}
	}

	/**
	 * Writes to mFile's path from every regular file under sourceFolder, which must be a
	 * FileDirectory.
	 */
	public void ZipContentsOfFolder(Directory sourceFolder) {
		String archiveFile = mFile.getFile().getPath();
		String folder = ((FileDirectory) sourceFolder).file.getPath();
		CustomZipFile zipFile = new CustomZipFile();
		zipFile.zipIt(folder, archiveFile);
	}

	/**
	 * Closes the ZipFile only if mArchive has produced one.
	 */
	@Override
	public void finalize() throws Throwable {
		if ((mArchive != null) && mArchive.initialized && (mArchive.getValue() != null)) {
			((ZipFile) mArchive.getValue()).close();
		}
		super.finalize();
	}

	public static final int BUFFER_SIZE = 1024;

	private static void closeQuietly(Closeable c) {
		try {
			if (c != null) c.close();
		} catch (IOException e) {
			otTelemetry.LogException(new otException(e.getMessage()));
		}
	}

	/**
	 * Collects the path of each regular file under a folder, relative to that folder, into
	 * fileList; zipIt then writes each one as an entry.
	 */
	public class CustomZipFile {

		List<String> fileList = new ArrayList<String>();

		private String generateZipEntry(String sourceFolder, String file) {
			// Drops the folder prefix and the separator after it, so folder "/data/in" and file
			// "/data/in/a/b.txt" give "a/b.txt".
			return file.substring(sourceFolder.length() + 1, file.length());
		}

		/**
		 * Recurses through subfolders; folders get no entries of their own, so an empty folder
		 * leaves nothing in the archive.
		 */
		public void generateFileList(String sourceFolder, File node) {
			if (node.isFile()) {
				fileList.add(generateZipEntry(sourceFolder, node.toString()));
			}
			if (node.isDirectory()) {
				for (String fileName : node.list())
					generateFileList(sourceFolder, new File(node, fileName));
			}
		}

		public void zipIt(String sourceFolder, String zipFile) {
			generateFileList(sourceFolder, new File(sourceFolder));
			byte[] buffer = new byte[BUFFER_SIZE];
			FileOutputStream fos = null;
			ZipOutputStream zos = null;
			FileInputStream in = null;
			try {
				fos = new FileOutputStream(zipFile);
				zos = new ZipOutputStream(fos);
				System.out.println("Output to Zip : " + zipFile);
				for (String file : fileList) {
					System.out.println("File Added : " + file);
					ZipEntry ze = new ZipEntry(file);
					zos.putNextEntry(ze);
					in = new FileInputStream(sourceFolder + File.separator + file);
					int len;
					while ((len = in.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
					in.close();
				}
				zos.closeEntry();
				zos.close();
				System.out.println("Folder successfully compressed");

			} catch (Throwable e) {
				otTelemetry.LogExceptionMessage("source=" + sourceFolder + " output=" + zipFile);
				otTelemetry.LogException(new otException(e.getMessage()));
			} finally {
				closeQuietly(in);
				closeQuietly(zos);
				closeQuietly(fos);
			}
		}
	}

}
