/*
 * Holds a mutable pixel position in public int fields; IsEqual counts two points as equal only
 * when both x and y match.
 */
package core.otFoundation.util;

import core.otFoundation.object.otObject;

/** A point in pixels. */
public class otPoint extends otObject
{
	public int x;
	public int y;

	public static char[] ClassName() { return "otPoint\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public static otPoint MakePoint(int x, int y) { return new otPoint(x, y); }

	@Override
	public boolean IsEqual(otObject other)
	{
		// Anything that is not an otPoint, null included, is unequal.
		return other instanceof otPoint && ((otPoint) other).x == x && ((otPoint) other).y == y;
	}
}
