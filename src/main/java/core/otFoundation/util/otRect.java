package core.otFoundation.util;

import core.otFoundation.object.otObject;

/** A rectangle: its top-left origin and its size, in pixels. */
public class otRect extends otObject
{
	public otPoint origin;
	public otSize size;

	public static char[] ClassName() { return "otRect\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otRect(int x, int y, int width, int height)
	{
		origin = new otPoint(x, y);
		size = new otSize(width, height);
	}
}
