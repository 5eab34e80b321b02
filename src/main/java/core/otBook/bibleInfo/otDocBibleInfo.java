package core.otBook.bibleInfo;

import core.otBook.bookDatabase.Database11;

/** Versification of the Bible held in a book database; the documents follow the King James numbering. */
public class otDocBibleInfo extends otKJVBibleInfo
{
	protected Database11 mDatabase;

	public otDocBibleInfo(Database11 database)
	{
		mDatabase = database;
	}
}
