/*
 * Wraps a java.io.File as a Directory, with lookup, listing, creation and recursive deletion of
 * paths resolved relative to it. Lookups return new FileDirectory or FileEntry wrappers, or null
 * when the path is absent or of the wrong kind; create and open take a strategy number deciding
 * what happens to an existing target.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class FileDirectory extends OTBaseObject implements Directory
{
	public File file;

	public FileDirectory(File file) {
		this.file = file;
	}

	/**
	 * Deletes depth-first and stops at the first failure, so a directory is removed only after all
	 * its contents; null gives false.
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory == null) {
			return false;
		} else if (fileOrDirectory.isDirectory()) {
			File[] children = fileOrDirectory.listFiles();
			boolean success = true;
			for (File child : children) {
				success &= deleteRecursively(child);
				if (!success)
					break;
			}
			return success && fileOrDirectory.delete();
		} else {
			return fileOrDirectory.delete();
		}
	}

	public final DatabaseFile getFile(String path) {
		File f = new File(this.file, path);
		if (f.exists() && !f.isDirectory()) {
			return new FileEntry(f);
		}
		return null;
	}

	@Override
	public final boolean delete() {
		return deleteRecursively(this.file);
	}

	@Override
	public final String GetName() {
		return file.getName();
	}

	// directories are listed both as directories and as file entries
	public final ObjectArray listDirectories() {
		// Gives null, not an empty array, when there is no file or it cannot be listed; the
		// NamedItem type lets one list hold both wrapper kinds.
		if (this.file != null) {
			File[] children = file.listFiles();
			if (children != null) {
				ItemList list = new ItemList(NamedItem.class);
				for (File f : children) {
					if (f.isDirectory()) {
						list.add(new FileDirectory(f));
					}
					list.add(new FileEntry(f));
				}
				return list.toTypedArray();
			}
		}
		return null;
	}

	/**
	 * A missing directory yields an empty array, and subdirectories are skipped.
	 */
	public final ObjectArray listFiles() {
		File[] files = new File[0];
		if (this.file.exists()) {
			files = this.file.listFiles();
		}
		ItemList list = new ItemList(DatabaseFile.class);
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					list.add(new FileEntry(f));
				}
			}
		}
		return list.toTypedArray();
	}


	public final FileDirectory getDirectory(String path) {
		File f = new File(this.file, path);
		if (f.exists() && f.isDirectory()) {
			return new FileDirectory(f);
		} else {
			return null;
		}
	}

	/**
	 * Strategy 1 makes this return null when OEBPS/zz_Text already exists.
	 */
	public final FileDirectory createTextFolder() {
		return createDirectory(1, "OEBPS/zz_Text");
	}

	// strategy 1 fails if the directory exists, 2 recreates it, 3 creates it only when missing
	public final FileDirectory createDirectory(int strategy, String path) {
		File f = new File(this.file, path);
		switch (strategy) {
			case 1:
				if (f.exists()) {
					return null;
				}
				// no break;
			case 2:
				if (f.exists()) {
					deleteRecursively(f);
				}
				f.mkdirs();
				break;
			case 3:
				if (!f.exists()) {
					f.mkdirs();
				}
				break;
			default:
				break;
		}
		return new FileDirectory(f);
	}

	/**
	 * For a path with no parent, getParentFile gives null and the wrapper holds a null file.
	 */
	@Override
	public final Directory getParent() {
		return new FileDirectory(this.file.getParentFile());
	}

	@Override
	public final String getPath() {
		return this.file.getPath();
	}

	// strategy 1 fails if the file exists, 2 recreates it, 3 creates it only when missing
	public final FileEntry openFile(int strategy, String path) {
		GetName();
		File f = new File(this.file, path);
		// check dir
		String fullPath = f.getAbsolutePath();
		// Cuts the absolute path at its last separator, e.g. /a/b/c.txt gives /a/b, and creates
		// that folder so createNewFile has a place to write.
		File dir = new File(fullPath.substring(0, fullPath.lastIndexOf(File.separator)));
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		try {
			// Any IOException is caught below, printed and turned into null; strategy 2 deletes
			// then falls into 3, which creates an empty file; other strategies return a wrapper
			// without touching disk.
			switch (strategy) {
				case 1:
					if (f.exists()) {
						throw new IOException("File already exists");
					}
					// no break;
				case 2:
					if (f.exists()) {
						f.delete();
					}
					// no break;
				case 3:
					if (!f.exists()) {
						f.createNewFile();
					}
					// no break;
				default:
					return new FileEntry(f);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
