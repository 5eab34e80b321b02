package core.otBook.util;

/**
 * Told of each verse reference otVerseReferenceParser finds in a text.
 */
public interface otVerseReferenceParserDelegate
{
	/**
	 * startOffsetInString is the reference's first character; endOffsetInString is one past the
	 * character after its last one (so endOffsetInString - 1 ends it).
	 */
	public void DidFindVerseReference(int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse,
			int startOffsetInString, int endOffsetInString);
}
