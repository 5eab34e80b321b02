/*
 * Gives two otSearchHit objects a stub text source and checks which of its two methods each hit
 * calls.
 */
package core.otBook.search;

import static org.junit.Assert.assertEquals;

import core.otBook.util.otBookLocation;
import core.otFoundation.util.otString;

import org.junit.Test;

/** A hit copies its text from what the engine rendered: the verse for Bibles, else its words. */
public class otSearchHitRawTextTest
{
	/**
	 * Each method echoes its arguments into the text, so the result shows both which method ran
	 * and what location it got.
	 */
	private static class RenderedText implements otRenderedTextSource
	{
		@Override
		public void GetVerseAsStringFromRenderedText(int book, int chapter, int verse, otString verseText)
		{
			verseText.Append("verse " + book + ":" + chapter + ":" + verse);
		}

		@Override
		public void GetWordsFromRenderedText(otBookLocation start, otBookLocation end, otString text,
				boolean useRootFormsIfAvailable, boolean insertRootsAfterWords, boolean insertStrongsAfterWords)
		{
			text.Append("words " + start.GetAbsoluteRecord() + "-" + end.GetAbsoluteRecord());
		}
	}

	@Test
	public void versifiedHitGivesItsVerseAndOtherHitsTheirWords()
	{
		otSearchHit verseHit = new otSearchHit();
		// Setting bVersifiedMaterial sends the hit to the verse method, with book 43, chapter 3
		// and verse 16 taken from SetVerse.
		verseHit.bVersifiedMaterial = true;
		verseHit.mLocation.SetVerse(43, 3, 16);
		assertEquals("verse 43:3:16", verseHit.GetRawTextFromEngine(new RenderedText()).toString());

		otSearchHit bookHit = new otSearchHit();
		bookHit.mLocation.SetAbsoluteRecordOffset(4, 10, 1L);
		// bookHit never sets bVersifiedMaterial; "words 4-4" shows that both the start and the end
		// location carry record 4.
		assertEquals("words 4-4", bookHit.GetRawTextFromEngine(new RenderedText()).toString());
	}
}
