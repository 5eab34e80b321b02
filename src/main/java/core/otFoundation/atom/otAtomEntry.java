package core.otFoundation.atom;

import core.otFoundation.object.otObject;

/**
 * One entry of an Atom feed: the base of the old library's items (documents, categories, store
 * sections).
 */
public class otAtomEntry extends otObject
{
	public static char[] ClassName() { return "otAtomEntry\0".toCharArray(); }

	public char[] GetClassName() { return ClassName(); }
}
