/*
 * Implements the core file-system operations on java.io.File with '/' as the separator, and
 * answers with the ERROR_* codes of otFileSystemManager. CopyFile and MoveFile share one shape.
 * Both paths are split into directory and file name through GetDirectoryPathFromFullPath and
 * GetFileNameFromFullPath, and a failed split returns ERROR_BAD_PATH_STRING. An existing
 * destination is then deleted first through CheckFileExistsAtPath and DeleteExistingFile.
 * MoveDirectory goes through MoveFile, so directory paths face the same split rules. The protected
 * ...InExistingDirectoryStructure hooks and MoveFileWithoutRename return 0 without touching the
 * disk.
 */
package core.otFoundation.file.android;

import core.otFoundation.file.otFileSystemManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AndroidFileSystemManager extends otFileSystemManager
{
	@Override
	protected int CheckDirectoryExistsInExistingDirectoryStructure(
			otString directoryName, otString existingDirectoryPath) {
		return 0;
	}

	@Override
	protected int CheckFileExistsInExistingDirectoryStructure(otString fileName,
			otString existingDirectoryPath) {
		return 0;
	}

	@Override
	protected int CreateDirectoryInExistingDirectoryStructure(
			otString directoryName, otString existingDirectoryPath) {
		return 0;
	}

	@Override
	protected int MoveFileWithoutRename(otString fileName,
			otString oldDirectoryPath, otString newDirectoryPath) {
		return 0;
	}

	@Override
	protected int RenameFileInExistingDirectoryStructure(otString oldName,
			otString newName, otString existingDirectoryPath) {
		return 0;
	}

	@Override
	public otArray<otObject> GetAllSubpathsAtPathPrefixedAs(otString path,
			otString prefix) {
		// The arguments are not read; every call returns the same array held in
		// mAllSubpathsAtPathPrefixedAs.
		return mAllSubpathsAtPathPrefixedAs;
	}

	@Override
	public int CopyFile(otString oldFileAndDirectoryPath,
			otString newFileAndDirectoryPath) {
		int retVal = ERROR_NONE;
		otString fileName, directoryPath;
		otString newFileName, newDirectoryPath;

		fileName =  GetFileNameFromFullPath ( oldFileAndDirectoryPath );
		directoryPath = GetDirectoryPathFromFullPath ( oldFileAndDirectoryPath );
		if(fileName == null || fileName.Length() == 0 || directoryPath == null || directoryPath.Length() == 0)
		{
			retVal = ERROR_BAD_PATH_STRING;
			return retVal;
		}

		newFileName =  GetFileNameFromFullPath ( newFileAndDirectoryPath );
		newDirectoryPath = GetDirectoryPathFromFullPath ( newFileAndDirectoryPath );
		if(newFileName == null || newFileName.Length() == 0 || newDirectoryPath == null || newDirectoryPath.Length() == 0)
		{
			retVal = ERROR_BAD_PATH_STRING;
			return retVal;
		}

		// A destination that already exists is removed before copying. If that delete fails, its
		// error code is returned and the source is never opened.
		if(CheckFileExistsAtPath(newFileAndDirectoryPath) == ERROR_NONE)
		{
			retVal = DeleteExistingFile(newFileAndDirectoryPath);
			if(retVal != ERROR_NONE)
				return retVal;
		}

		try
		{
			byte[] buf = new byte[1024];
			int len;
			// The destination is created before the source is opened. The nested finally blocks
			// close whichever streams were opened, and any exception, such as a missing source,
			// becomes ERROR_UNKNOWN.
			FileOutputStream out = new FileOutputStream(newFileAndDirectoryPath.toString());
			try
			{
				FileInputStream in = new FileInputStream(oldFileAndDirectoryPath.toString());
				try
				{
					// Copies in 1024-byte chunks until read returns -1 at end of file.
					while((len = in.read(buf)) > 0)
						out.write(buf, 0, len);
				}
				finally
				{
					in.close();
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			retVal = ERROR_UNKNOWN;
		}

		return retVal;
	}

	@Override
	public int EnsureDirectoryStructureExists(otString fullDirectoryPath) {
		int retVal = ERROR_NONE;

		String directory = fullDirectoryPath.toString();
		File path = new File(directory);
		// Any existing entry at the path counts as success, whether or not it is a directory;
		// mkdirs also creates missing parent directories.
		if (!path.exists())
		{
			path = new File(directory);
			if (!path.mkdirs())
			{
				retVal |= ERROR_DIRECTORY_CREATE_FAILED;
			}
		}

		return retVal;
	}

	@Override
	public int CheckDirectoryStructureExists(otString fullDirectoryPath) {
		String directory = fullDirectoryPath.toString();
		int retVal = ERROR_NONE;

		File path = new File(directory);
		if (!path.exists())
		{
			retVal |= ERROR_DIRECTORY_DOES_NOT_EXIST;
		}

		return retVal;
	}

	@Override
	public int CheckFileExistsAtPath(otString fullFileAndDirectoryPath) {
		String file = fullFileAndDirectoryPath.toString();
		int retVal = ERROR_NONE;

		File path = new File(file);

		if (!path.exists())
		{
			// A missing file is reported with the ERROR_DIRECTORY_DOES_NOT_EXIST flag; CopyFile
			// and MoveFile only test the result against ERROR_NONE.
			retVal |= ERROR_DIRECTORY_DOES_NOT_EXIST;
		}

		return retVal;
	}

	@Override
	public int MoveFile(otString oldFileAndDirectoryPath,
			otString newFileAndDirectoryPath) {
		int retVal = ERROR_NONE;
		otString fileName, directoryPath;
		otString newFileName, newDirectoryPath;

		fileName =  GetFileNameFromFullPath ( oldFileAndDirectoryPath );
		directoryPath = GetDirectoryPathFromFullPath ( oldFileAndDirectoryPath );
		if(fileName == null || fileName.Length() == 0 || directoryPath == null || directoryPath.Length() == 0)
		{
			retVal = ERROR_BAD_PATH_STRING;
			return retVal;
		}

		newFileName =  GetFileNameFromFullPath ( newFileAndDirectoryPath );
		newDirectoryPath = GetDirectoryPathFromFullPath ( newFileAndDirectoryPath );
		if(newFileName == null || newFileName.Length() == 0 || newDirectoryPath == null || newDirectoryPath.Length() == 0)
		{
			retVal = ERROR_BAD_PATH_STRING;
			return retVal;
		}

		if(CheckFileExistsAtPath(newFileAndDirectoryPath) == ERROR_NONE)
		{
			retVal = DeleteExistingFile(newFileAndDirectoryPath);
			if(retVal != ERROR_NONE)
				return retVal;
		}

		// The File objects are rebuilt from the split parts. renameTo returns false rather than
		// throwing when it cannot move, so both failure flags are combined here, while an
		// exception is only printed and leaves ERROR_NONE.
		File oldfile =new File(directoryPath.toString(), fileName.toString());
		File newfile =new File(newDirectoryPath.toString(), newFileName.toString());
		try
		{
			if (!oldfile.renameTo(newfile))
			{
				retVal = ERROR_MOVE_WITHOUT_RENAMED_FAILED;
				retVal |= ERROR_LOCAL_RENAME_FAILED;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return retVal;
	}

	@Override
	public int MoveDirectory(otString oldDirectoryPath,
			otString newDirectoryPath) {
		// A directory path goes through the same name and directory split and the same
		// delete-existing-target step. An existing non-empty target directory cannot be removed by
		// DeleteExistingFile, so the move stops with that error.
		return MoveFile(oldDirectoryPath, newDirectoryPath);
	}

	@Override
	public otString GetFileNameFromFullPath(
			otString fullFileAndDirectoryPath) {
		otString fileName = null;

		// Check the passed in Path
		if (( fullFileAndDirectoryPath == null ) ||
				(fullFileAndDirectoryPath.Length() < 6 ))
		{
			// Bad string, return immediately!
			return fileName;
		}

		// Paths shorter than 6 characters, and those whose last '/' sits before index 2, give
		// null. For "/a/b/c.txt" the last '/' is at index 4, so the name is "c.txt"; "/abcdef" has
		// its only '/' at index 0 and gives null.
		final int lastPathDelimiter = fullFileAndDirectoryPath.LastIndexOf(FolderDelimiter());
		if (lastPathDelimiter >= 2)
		{
			fileName = fullFileAndDirectoryPath.Substring(lastPathDelimiter + 1, fullFileAndDirectoryPath.Length());
		}

		return fileName;
	}

	@Override
	public otString GetDirectoryPathFromFullPath(
			otString fullFileAndDirectoryPath) {
		otString directoryPath = null;

		// Check the passed in Path
		if (( fullFileAndDirectoryPath == null ) ||
				(fullFileAndDirectoryPath.Length() < 6 ))
		{
			// Bad string, return null immediately!
			return directoryPath;
		}

		final int lastPathDelimiter = fullFileAndDirectoryPath.LastIndexOf(FolderDelimiter());
		if (lastPathDelimiter >= 2)
		{
			// Under the same rules, "/a/b/c.txt" gives "/a/b", with no trailing '/'.
			directoryPath = fullFileAndDirectoryPath.Substring(0, lastPathDelimiter);
		}

		return directoryPath;
	}

	@Override
	public char FolderDelimiter() {
		return '/';
	}

	@Override
	public int DeleteDirectoryAndContents(otString fullDirectoryPath) {
		int retVal;

		// Paths shorter than 2 characters are refused before anything is deleted.
		if((fullDirectoryPath == null) || (fullDirectoryPath.Length() < 2))
		{
			retVal = ERROR_BAD_PATH_STRING;
		}
		else
		{
			File fullPathAndDirectory = new File(fullDirectoryPath.toString());

			boolean myreturn = deleteFile(fullPathAndDirectory);
			if(myreturn)
			{
				retVal = ERROR_NONE;
			}
			else
			{
				retVal = ERROR_DIRECTORY_DELETE_FAILED;
			}
		}

		return retVal;
	}

	private boolean deleteFile(File rootFile)
	{
		// Removes children depth first, then the entry itself, and listFiles is only called on
		// directories. The first failed delete stops the walk, so part of the tree may already be
		// gone when false comes back.
		File[] children = rootFile.isDirectory() ? rootFile.listFiles() : null;
		if (children != null)
		{
			for (File file : children)
			{
				if (!deleteFile(file))
				{
					return false;
				}
			}
		}
		return rootFile.delete();
	}

	@Override
	public int DeleteExistingFile(otString fullFileAndDirectoryPath) {
		int retVal = ERROR_NONE;

		if ( (fullFileAndDirectoryPath == null) || (fullFileAndDirectoryPath.Length() < 2) )
		{
			retVal = ERROR_BAD_PATH_STRING;
		}
		else
		{
			File fullPathAndDirectory = new File(fullFileAndDirectoryPath.toString());
			// File.delete removes only a file or an empty directory.
			if (fullPathAndDirectory.delete())
			{
				retVal = ERROR_NONE;
			}
			else
			{
				retVal = ERROR_FILE_DELETE_FAILED;
			}
		}

		return retVal;
	}

	@Override
	public otString GetFirstSubpathOfPathPrefixedAs(otString path,
			otString prefix)
	{
		otString retVal = null;

		// A short path or an empty prefix falls through this empty branch with retVal still null.
		if( (path == null) || (path.Length() < 2) || (prefix == null) || (prefix.Length() < 1 ) ){ }
		else if ( (path != null) && ( prefix != null) )
		{
			File directoryPath = new File ( path.toString() );

			if ( directoryPath.isDirectory() )
			{
				String[]  items;
				String	item;
				int	i;
				// Only the bare entry name is returned, not the joined path. The match is the
				// first one in the order that list gives, which java.io.File does not define. A
				// path that is not a directory gives null.
				items = directoryPath.list();
				for (i=0; i < items.length; i++)
				{
					item = items[i];
					if ( item.startsWith( prefix.toString() ) )
					{
						retVal = new otString(item);
						break;
					}
				}
			}
		}

		if ( retVal != null ) retVal.Autorelease();

		return retVal;
	}


	/**
	 * Created empty with each instance and handed out by GetAllSubpathsAtPathPrefixedAs.
	 */
	private otMutableArray<otObject> mAllSubpathsAtPathPrefixedAs = new otMutableArray<otObject>();

}
