package core.otFoundation.web;

import core.otFoundation.object.otObject;

/**
 * The JSON text an IJSONObject writes itself into (IJSONObject.ToJSONString); no writer in the
 * tree uses more than the type.
 */
public class otJSONBuilder extends otObject
{
	public static char[] ClassName() { return "otJSONBuilder\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
