package core.otReader.util;

import core.otFoundation.object.otObject;

/** The old reader root's handler for go-to-URL requests; QuabeVio keeps one, and URLs open through otFileHandler.OpenURL. */
public class otGoToURLHandler extends otObject
{
	public static char[] ClassName() { return "otGoToURLHandler\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }
}
