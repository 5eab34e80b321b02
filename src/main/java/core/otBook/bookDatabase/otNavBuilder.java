package core.otBook.bookDatabase;

import core.otFoundation.object.otObject;

/**
 * Builds the navigation tree (verses, contents) of a document while it is written; a text engine
 * that reads a finished book has none (TextEngine.GetNavBuilder).
 */
public class otNavBuilder extends otObject
{
	public static char[] ClassName() { return "otNavBuilder\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
