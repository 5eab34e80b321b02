package core.otBook.bibleInfo;

import core.otBook.util.otBookLocation;
import core.otFoundation.object.otObject;

/** Versification of a Bible: how many books, chapters per book and verses per chapter. Books and chapters are one indexed. */
public abstract class otBibleInfo extends otObject
{
	public abstract int Number_Of_Books_In_Bible();

	public abstract int Number_Of_Chapters_In_Book(int book);

	public abstract int Number_Of_Verses_In_Chapter(int book, int chapter);

	public int Number_Of_Verses_In_Book(int book)
	{
		int total = 0;
		int chapters = Number_Of_Chapters_In_Book(book);
		for (int c = 1; c <= chapters; ++c)
			total += Number_Of_Verses_In_Chapter(book, c);
		return total;
	}

	/** Moves loc to the verse after it (across chapters and books); false, and loc unchanged, when there is none. */
	public boolean NextVerse(otBookLocation loc)
	{
		int book = loc.GetBook();
		int chapter = loc.GetChapter();
		int verse = loc.GetVerse() + 1;
		if (verse > Number_Of_Verses_In_Chapter(book, chapter)) {
			verse = 1;
			chapter++;
			if (chapter > Number_Of_Chapters_In_Book(book)) {
				chapter = 1;
				book++;
				if (book > Number_Of_Books_In_Bible())
					return false;
			}
		}
		loc.SetVerse(book, chapter, verse);
		return true;
	}
}
