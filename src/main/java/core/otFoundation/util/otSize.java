/*
 * Holds a width and height as public mutable int fields; the constructor stores the values as
 * given, negative ones included.
 */
package core.otFoundation.util;

import core.otFoundation.object.otObject;

/** A width and height in pixels. */
public class otSize extends otObject
{
	public int width;
	public int height;

	public static char[] ClassName() { return "otSize\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}
