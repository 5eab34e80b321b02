package core.otFoundation.file;

import core.otFoundation.file.android.AndroidPathManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

/**
 * Where the reader keeps its files. The platform manager gives the default (root) folder; the
 * other folders are named subfolders of it. Paths come back '\0' terminated, without a trailing '/'.
 */
public abstract class otPathManager extends otObject
{
	private static otPathManager sInstance;

	public static char[] ClassName() { return "otPathManager\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public static synchronized otPathManager Instance()
	{
		if (sInstance == null)
			sInstance = new AndroidPathManager();
		return sInstance;
	}

	public abstract void GetDataPath(otString pPath);

	public abstract void GetDefaultPath(otString pPath);

	public abstract void GetBundlePath(otString pPath);

	/** Settings files. */
	public void GetConfigPath(otString pPath) { GetSubPath(pPath, "/config\0"); }

	/** Books downloaded from the store. */
	public void GetDownloadedDocumentsPath(otString pPath) { GetSubPath(pPath, "/downloads\0"); }

	public otString GetDownloadedDocumentsPath() { otString path = new otString(); GetDownloadedDocumentsPath(path); return path; }

	/** Per-customer library folders (manifests and keys). */
	public void GetLibrariesPath(otString pPath) { GetSubPath(pPath, "/libraries\0"); }

	public void GetReadingPlansPath(otString pPath) { GetSubPath(pPath, "/reading_plans\0"); }

	private void GetSubPath(otString pPath, String folder)
	{
		GetDefaultPath(pPath);
		pPath.Append(folder.toCharArray());
	}
}
