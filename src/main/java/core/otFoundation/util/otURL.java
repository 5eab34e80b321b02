package core.otFoundation.util;

/**
 * A location written as a URL or plain path; "file://" is dropped for the path.
 */
public class otURL extends otString
{
	public static char[] ClassName() { return "otURL\0".toCharArray(); }
	@Override
	public char[] GetClassName() { return ClassName(); }

	public otURL() { }

	public otURL(String url) { super(url); }

	public otString GetURLString() { return this; }

	public otString GetPathAndFileName()
	{
		otString path = new otString(this);
		if (path.StartsWith("file://\0".toCharArray())) path.SetToSubstring(7, path.Length() - 7);
		return path;
	}
}
