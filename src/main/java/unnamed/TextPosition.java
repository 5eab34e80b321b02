package unnamed;

/**
 * A plain mutable holder whose indices are zero until assigned.
 */
public class TextPosition
	extends OTBaseObject
{
	public int bookIndex;
	public int chapterIndex;
	public int verseIndex;
	public int wordIndex;
}
