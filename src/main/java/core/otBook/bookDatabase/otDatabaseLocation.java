package core.otBook.bookDatabase;

import core.otFoundation.object.otObject;

/**
 * A place in a book's text: a text record and the offset inside it.
 */
public class otDatabaseLocation extends otObject
{
	public int mRecord;
	public int mOffset;

	public static char[] ClassName() { return "otDatabaseLocation\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }
}
