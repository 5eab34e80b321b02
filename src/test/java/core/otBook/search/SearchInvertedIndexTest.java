package core.otBook.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import core.otBook.search.util.DeltaCode;
import core.otBook.search.util.FixedBitWidthCompressor;
import core.otBook.search.util.Golomb;
import core.otBook.search.util.PositiveIntegersCompressor;
import core.otBook.search.util.VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator;
import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otMemoryDataSource;
import core.otFoundation.util.otString;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An index made by hand: "light" is word 0 and 2 (Gen 1:1 and 1:2), "word" is word 1 and 3
 * (Gen 1:1 and 1:3, the last verse).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchInvertedIndexTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private void putInt(int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }

    private static byte[] bytesOf(PositiveIntegersCompressor c) {
        return Arrays.copyOf(c.getBytesForBits(), (c.getCurrentBitsetIndex() + 7) / 8);
    }

    private void putFixed(int width, int... values) {
        FixedBitWidthCompressor c = new FixedBitWidthCompressor(1024, width);
        for (int v : values) c.writeNextBits(v, true);
        out.write(bytesOf(c), 0, (values.length * width + 7) / 8);
    }

    private void putFixedWithWidth(int width, int... values) {
        putInt(width);
        putFixed(width, values);
    }

    private void putGolomb(int b, int... values) {
        Golomb g = new Golomb(1024);
        g.setB(b);
        for (int v : values) g.writeNextBits(v, true);
        byte[] bytes = bytesOf(g);
        putInt(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private byte[] index() {
        putInt(1);                                   // version 1: one database of type 0
        for (int i = 0; i < 9; i++) putInt(0);

        // lexicon: "light", "word"; no rotations
        putInt(2); putInt(2);
        DeltaCode counts = new DeltaCode(1024);
        counts.writeNextBits(2, true); counts.writeNextBits(2, true);
        byte[] countBytes = bytesOf(counts);
        putInt(countBytes.length); out.write(countBytes, 0, countBytes.length);
        putFixed(1, 0, 1);                           // word id of each expanded entry
        putFixedWithWidth(3, 0, 0);                  // bytes shared with the previous word
        putFixedWithWidth(3, 5, 4);                  // bytes of the rest
        putFixedWithWidth(8, 0, 0);                  // rotations
        byte[] words = "lightword".getBytes(StandardCharsets.UTF_8);
        putInt(words.length); out.write(words, 0, words.length);

        // inverted index: occurrences Golomb-coded with b = 2 (first value + 1, then gaps)
        Golomb occ = new Golomb(1024);
        occ.setB(2);
        occ.writeNextBits(1, true); occ.writeNextBits(2, true);   // light: 0, 2
        int wordStart = occ.getCurrentBitsetIndex();
        occ.writeNextBits(2, true); occ.writeNextBits(2, true);   // word: 1, 3
        putInt(2);
        Golomb starts = new Golomb(1024);
        starts.setB(2);
        starts.writeNextBits(0 + 1, true); starts.writeNextBits(wordStart, true);
        byte[] startBytes = bytesOf(starts);
        putInt(startBytes.length); out.write(startBytes, 0, startBytes.length);
        putInt(0);                                   // no b values given by count
        putInt(4); putInt(1); putFixed(4, 2, 2);     // b of each word
        byte[] occBytes = bytesOf(occ);
        putInt(occBytes.length); out.write(occBytes, 0, occBytes.length);

        // occurrence numbers to verses: verses start at words 0, 2 and 3
        putInt(3); putInt(4);
        putInt(2); putGolomb(2, 1, 2, 1);            // b, then the gaps between verse starts
        putFixedWithWidth(7, 1, 1, 1);               // books
        putFixedWithWidth(8, 1, 1, 1);               // chapters
        putFixedWithWidth(8, 1, 2, 3);               // verses
        putFixedWithWidth(8, 0, 0, 0);               // records
        putFixedWithWidth(8, 0, 12, 20);             // offsets
        return out.toByteArray();
    }

    @Test
    public void findsWordsAndTheirVerses() {
        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(index()), 0));

        assertArrayEquals(new int[] {3, 0, 2}, search.search(new otString("light"), true));
        assertArrayEquals(new int[] {3, 1, 3}, search.search(new otString("word"), true));
        assertNull(search.search(new otString("dark"), true));

        assertEquals(2, search.doSearch(new otString("light"), false, 0));
        otBookLocation[] locs = {new otBookLocation()};
        search.getLastSearchResultsLogicalLocations(1, locs);
        assertEquals(1, locs[0].GetBook());
        assertEquals(1, locs[0].GetChapter());
        assertEquals(2, locs[0].GetVerse());
        assertEquals(12, locs[0].GetRelativeOffset());

        assertEquals(2, search.doSearch(new otString("word"), false, 0));
        search.getLastSearchResultsLogicalLocations(1, locs);
        assertEquals(3, locs[0].GetVerse());         // a word of the last verse
        assertEquals(20, locs[0].GetRelativeOffset());

        assertEquals(0, search.doSearch(new otString("dark"), false, 0));
    }

    @Test
    public void hitsCompareByTheVerseOfTheirFirstWordThenOfTheirLastWord() {
        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(index()), 0));
        VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator byVerses =
                new VerseOfFirstWordOccurrenceNumberThenVerseOfLastWordOccurrenceNumberIntArrayComparator(
                        search.occurrenceNumbersAndBookChapterVerseConvertor[0]);

        // Words 1 and 3 (Gen 1:1 to 1:3) come before word 2 (Gen 1:2), though they end later.
        assertEquals(-1, byVerses.compare(new int[] {1, 3}, 2, new int[] {2}, 1));
        // Words 0 and 1 are both in Gen 1:1.
        assertEquals(0, byVerses.compare(new int[] {1}, 1, new int[] {0}, 1));
        // Same first verse: Gen 1:2 as last verse comes before Gen 1:3.
        assertEquals(-1, byVerses.compare(new int[] {1, 2}, 2, new int[] {0, 3}, 2));
    }

    @Test
    public void termsAfterAGroupAreStillGroupedByAndBeforeOr() {
        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(index()), 0));

        // Read as ((light | dark) word) | dark: only Gen 1:1 has light and word in one verse.
        assertEquals(1, search.doSearch(new otString("(light | dark) word | dark"), true, 0));
        otBookLocation[] locs = {new otBookLocation(), new otBookLocation()};
        search.getLastSearchResultsLogicalLocations(0, locs);
        assertEquals(1, locs[0].GetVerse());
    }
}
