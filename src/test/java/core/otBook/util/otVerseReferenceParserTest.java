/*
 * Runs the shared parser over one sentence and collects each reference that the delegate reports
 * as an int array, in the order found.
 */
package core.otBook.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import core.otFoundation.util.otString;

/**
 * A note's text with two references gives each one to the delegate with its books, chapters,
 * verses and place in the text.
 */
public class otVerseReferenceParserTest {

    @Test
    public void findsReferencesInNoteText() {
        final List<int[]> found = new ArrayList<int[]>();
        String text = "Read John 3:16 and 1 Cor 13:4-7 today.";
        int count = otVerseReferenceParser.GetInstance().Parse(new otString(text), 0, new otVerseReferenceParserDelegate() {
            @Override
            public void DidFindVerseReference(int startBook, int startChapter, int startVerse, int endBook, int endChapter,
                    int endVerse, int startOffsetInString, int endOffsetInString) {
                found.add(new int[] { startBook, startChapter, startVerse, endBook, endChapter, endVerse, startOffsetInString,
                        endOffsetInString });
            }
        });

        assertEquals(2, count);
        int[] john = found.get(0);
        // Books are numbered in canonical order: John is 43 and 1 Corinthians is 46.
        assertEquals(43, john[0]);
        assertEquals(3, john[1]);
        assertEquals(16, john[2]);
        // A single verse reports the same start and end verse.
        assertEquals(16, john[5]);
        // endOffsetInString is one past the exclusive end. John 3:16 starts at 5 and its text ends
        // before 14, yet end is 15, hence the - 1.
        assertEquals("John 3:16", text.substring(john[6], john[7] - 1));
        int[] cor = found.get(1);
        assertEquals(46, cor[0]);
        assertEquals(13, cor[1]);
        assertEquals(4, cor[2]);
        // The range 4-7 stays within chapter 13, so only the end verse differs from the start.
        assertEquals(13, cor[4]);
        assertEquals(7, cor[5]);
        assertEquals("1 Cor 13:4-7", text.substring(cor[6], cor[7] - 1));
    }
}
