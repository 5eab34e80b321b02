package core.otFoundation.util;

/**
 * A location written as a URL or plain path; "file://" is dropped for the path.
 */
public class otURL extends otString
{
	public static char[] ClassName() { return "otURL\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	/** The kind Build was given (1 a file, 8 a document embedded in the app); a file until then. */
	protected int mProtocol = 1;

	public otURL() { }

	public otURL(String url) { super(url); }

	public otString GetURLString() { return this; }

	public int GetProtocol() { return mProtocol; }

	public otString GetPathAndFileName()
	{
		otString path = new otString(this);
		if (path.StartsWith("file://\0".toCharArray())) path.SetToSubstring(7, path.Length() - 7);
		return path;
	}

	/** The last part of the path, after its final '/' (all of it when there is none). */
	public otString GetFileName()
	{
		String path = toString();
		return new otString(path.substring(path.lastIndexOf('/') + 1));
	}

	/** The path before its final '/' (empty when there is none). */
	public otString GetFolderPath()
	{
		String path = toString();
		int slash = path.lastIndexOf('/');
		return new otString(slash < 0 ? "" : path.substring(0, slash));
	}

	/** Kind 1, a file: the folder and the file name joined by one '/'. */
	public void Build(int kind, otString folder, otString fileName)
	{
		Build(kind, folder == null ? null : folder.GetWCHARPtr(), fileName == null ? null : fileName.GetWCHARPtr());
	}

	public void Build(int kind, char[] folder, otString fileName)
	{
		Build(kind, folder, fileName == null ? null : fileName.GetWCHARPtr());
	}

	public void Build(int kind, otString folder, char[] fileName)
	{
		Build(kind, folder == null ? null : folder.GetWCHARPtr(), fileName);
	}

	public void Build(int kind, char[] folder, char[] fileName)
	{
		mProtocol = kind;
		String dir = folder == null ? "" : new otString(folder).toString();
		String name = fileName == null ? "" : new otString(fileName).toString();
		if (dir.length() > 0 && !dir.endsWith("/") && name.length() > 0)
			dir = dir + "/";
		Strcpy(dir + name);
	}

	/** Keeps the file name and puts it in this folder. */
	public void SetFolder(otString folder)
	{
		Build(mProtocol, folder, GetFileName());
	}

	/** Keeps the folder and names this file in it. */
	public void SetFileName(otString fileName)
	{
		Build(mProtocol, GetFolderPath(), fileName);
	}
}
