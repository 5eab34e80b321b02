/*
 * Base for zip archives bound to a DatabaseFile, whose factories all build an AndroidZipArchive.
 * Subclasses supply the entry and folder operations, while the shared ExtractEntry overload
 * extracts through a temporary file that is then moved into place.
 */
package core.otFoundation.zip;

import core.otFoundation.zip.android.AndroidZipArchive;

import unnamed.AppServices;
import unnamed.ByteStream2;
import unnamed.DatabaseFile;
import unnamed.Directory;
import unnamed.FileDirectory;
import unnamed.FileEntry;
import unnamed.OTBaseObject;
import unnamed.TimestampId;

public abstract class otZipArchive extends OTBaseObject
{
	protected DatabaseFile mFile;
	protected int commpression_level;

	public otZipArchive(DatabaseFile file) {
		super();
		mFile = file;
	}

	public abstract void UnzipContentsToFolder(Directory directory);
	public abstract boolean ExtractEntry(String entry, DatabaseFile file);
	public abstract void ZipContentsOfFolder(Directory directory);
	public abstract boolean ContainsPath(String path);
	public ByteStream2 OpenFile(String path) { return null; }

	/**
	 * Extracts into a temporary file named unzip_<id>.tmp, then moves it into directory as
	 * filename; if opening, extraction or the move fails, the temporary file is deleted and null
	 * is returned.
	 */
	public DatabaseFile ExtractEntry(String entry, Directory directory, String filename) {
		FileEntry file = null;

		Directory tempFolder = AppServices.getApplicationData().GetTemporaryFolder();
		String fileName = String.format("unzip_%1$d.tmp", TimestampId.generateId());
		file = ((FileDirectory) tempFolder).openFile(1, fileName);
		if ((file != null) && ExtractEntry(entry, file)) {
			if (!file.Move(directory, filename, true)) {
				file.delete();
				file = null;
			}
		}
		else {
			// Remove the temporary file when extraction failed
			if (file != null) {
				file.delete();
			}
			file = null;
		}

		return file;
	}

	/**
	 * With an existing file, mode 1 returns null, mode 2 reopens it through openFile and other
	 * modes wrap it as found; a missing file is first opened through openFile with the given mode.
	 */
	public static otZipArchive CreateInstance(Directory directory, String filename, int fileAccess) {
		otZipArchive zipArchive = null;

		DatabaseFile file = ((FileDirectory) directory).getFile(filename);
		if ((file == null) || (fileAccess != 1)) {
			if ((file == null) || (fileAccess == 2)) {
				file = ((FileDirectory) directory).openFile(fileAccess, filename);
			}
			if (file != null) {
				zipArchive = CreateInstance(file);
			}
		}
		return zipArchive;
	}

	public static otZipArchive CreateInstance(DatabaseFile file) {
		return CreateInstance(file, 2);
	}

	public static otZipArchive CreateInstance(DatabaseFile file, int compression_level) {
		otZipArchive zipArchive = new AndroidZipArchive(file);
		zipArchive.SetCompressionLevel(compression_level);
		return zipArchive;
	}

	public void SetCompressionLevel(int compression_level) {
		commpression_level = compression_level;
	}
}
