package core.otBook.search;

import core.otBook.util.otBookLocation;
import core.otFoundation.util.otString;

/**
 * What a search hit needs from the text engine to copy its text: the words the engine rendered.
 * TextEngine answers it.
 */
public interface otRenderedTextSource
{
	void GetVerseAsStringFromRenderedText(int book, int chapter, int verse, otString verseText);

	void GetWordsFromRenderedText(otBookLocation start, otBookLocation end, otString text, boolean useRootFormsIfAvailable, boolean insertRootsAfterWords, boolean insertStrongsAfterWords);
}
