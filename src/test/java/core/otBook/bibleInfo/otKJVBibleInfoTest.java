/*
 * Checks KJV verse stepping. NextVerse moves 1:50:26 across a book boundary to 2:1:1, and at
 * 66:22:21 it returns false and leaves the location unchanged.
 */
package core.otBook.bibleInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.otBook.util.otBookLocation;
import org.junit.Test;

public class otKJVBibleInfoTest {
	@Test
	public void nextVerseCrossesChapterAndBookAndStopsAtEnd() {
		otKJVBibleInfo info = new otKJVBibleInfo();
		assertEquals(66, info.Number_Of_Books_In_Bible());
		assertEquals(2461, info.Number_Of_Verses_In_Book(19));

		otBookLocation loc = new otBookLocation(1, 50, 26);
		assertTrue(info.NextVerse(loc));
		assertEquals(2, loc.GetBook());
		assertEquals(1, loc.GetChapter());
		assertEquals(1, loc.GetVerse());

		otBookLocation last = new otBookLocation(66, 22, 21);
		assertFalse(info.NextVerse(last));
		assertEquals(21, last.GetVerse());
	}
}
