package core.deprecated.otFramework.common.gui.screens;

import core.otFoundation.object.otObject;

/** A list screen of the old reader shown by the platform (the library screen QuabeVio holds while open). */
public class otNativeListScreen extends otObject
{
	public static char[] ClassName() { return "otNativeListScreen\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }
}
