/*
 * Declares the file and folder operations on full paths that a platform subclass implements, and
 * hands out one shared manager, built as AndroidFileSystemManager on the first Instance() call.
 * Most operations report their result as an int of error flags; the rest return path strings,
 * subpath lists or the folder delimiter.
 */
package core.otFoundation.file;

import core.otFoundation.file.android.AndroidFileSystemManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

/**
 * File and folder operations on full paths. Each returns error flags (ERROR_NONE on success).
 * Instance() is the platform's manager.
 */
public abstract class otFileSystemManager extends otObject
{
	/**
	 * ERROR_NONE is 0, so success is result == ERROR_NONE; every other flag is a distinct power of
	 * two, so one result can carry several, e.g. 4 | 8 = 12 reports both a missing directory and a
	 * failed create, each found with a bitwise AND.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_UNKNOWN = 1;
	public static final int ERROR_BAD_PATH_STRING = 2;
	public static final int ERROR_DIRECTORY_DOES_NOT_EXIST = 4;
	public static final int ERROR_DIRECTORY_CREATE_FAILED = 8;
	public static final int ERROR_DIRECTORY_DELETE_FAILED = 16;
	public static final int ERROR_FILE_DELETE_FAILED = 32;
	public static final int ERROR_LOCAL_RENAME_FAILED = 64;
	public static final int ERROR_MOVE_WITHOUT_RENAMED_FAILED = 128;

	/**
	 * Null until Instance() first runs; afterwards it holds the single manager every caller
	 * shares.
	 */
	private static otFileSystemManager sInstance;

	protected otArray<otObject> mAllSubpathsAtPathPrefixedAs = new otMutableArray<otObject>();

	public static char[] ClassName() { return "otFileSystemManager\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	/**
	 * Synchronized so that two threads calling at once can't each build a manager; every later
	 * call returns the same object.
	 */
	public static synchronized otFileSystemManager Instance()
	{
		if (sInstance == null)
			sInstance = new AndroidFileSystemManager();
		return sInstance;
	}

	protected abstract int CheckDirectoryExistsInExistingDirectoryStructure(otString directoryName, otString existingDirectoryPath);

	protected abstract int CheckFileExistsInExistingDirectoryStructure(otString fileName, otString existingDirectoryPath);

	protected abstract int CreateDirectoryInExistingDirectoryStructure(otString directoryName, otString existingDirectoryPath);

	protected abstract int MoveFileWithoutRename(otString fileName, otString oldDirectoryPath, otString newDirectoryPath);

	protected abstract int RenameFileInExistingDirectoryStructure(otString oldName, otString newName, otString existingDirectoryPath);

	public abstract otArray<otObject> GetAllSubpathsAtPathPrefixedAs(otString path, otString prefix);

	public abstract int CopyFile(otString oldFileAndDirectoryPath, otString newFileAndDirectoryPath);

	public abstract int EnsureDirectoryStructureExists(otString fullDirectoryPath);

	public abstract int CheckDirectoryStructureExists(otString fullDirectoryPath);

	public abstract int CheckFileExistsAtPath(otString fullFileAndDirectoryPath);

	public abstract int MoveFile(otString oldFileAndDirectoryPath, otString newFileAndDirectoryPath);

	public abstract int MoveDirectory(otString oldDirectoryPath, otString newDirectoryPath);

	public abstract otString GetFileNameFromFullPath(otString fullFileAndDirectoryPath);

	public abstract otString GetDirectoryPathFromFullPath(otString fullFileAndDirectoryPath);

	public abstract char FolderDelimiter();

	public abstract int DeleteDirectoryAndContents(otString fullDirectoryPath);

	public abstract int DeleteExistingFile(otString fullFileAndDirectoryPath);

	public abstract otString GetFirstSubpathOfPathPrefixedAs(otString path, otString prefix);
}
