package core.otReader.store;

import core.otFoundation.object.otObject;

/**
 * One page of the old store (the page a store command asks a listener to open).
 */
public class otStore extends otObject
{
	public static char[] ClassName() { return "otStore\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }
}
