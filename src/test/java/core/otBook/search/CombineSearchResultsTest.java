/*
 * Feeds CombineSearchResults hand-made occurrence lists and checks the phrase and union results.
 * Multi-list inputs and results share one layout. Block or row 0 is a header whose first cell
 * counts the rows including the header, and lengths follow it. Each later row is one hit, made of
 * word occurrence numbers.
 */
package core.otBook.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CombineSearchResultsTest {
    // Word occurrence numbers of "in" and "the" in a small text.
    private static final int[] IN = {4, 3, 10, 20};
    private static final int[] THE = {4, 4, 15, 30};

    @Test
    public void aPhraseKeepsOnlyContiguousHitsInOrder() {
        CombineSearchResults combiner = new CombineSearchResults();
        int[][] in = combiner.increaseDimensionOfIntArrayWithLengthInformation(IN);
        int[][] the = combiner.increaseDimensionOfIntArrayWithLengthInformation(THE);

        // Only "in" at 3 has "the" at the very next word, 4; the pairs 10/15 and 20/30 lie further
        // apart, so one hit survives.
        int[][] phrase = combiner.combineAND(in, the, 1, 2, true);

        // A header count of 2 means the header plus one hit; the next cell, also 2, matches that
        // hit's two words.
        assertEquals(2, phrase[0][0]);
        assertEquals(2, phrase[0][1]);
        assertArrayEquals(new int[] {3, 4}, phrase[1]);
    }

    // "in the beginning" at words 3, 4 and 5, each word's list given by its other occurrences.
    private static int[][] strictPhrase(int[] in, int[] the, int[] beginning) {
        // In block 0, row 0 is {4 blocks, then each word's hit count}, and rows 1 to 3 give each
        // hit's length, always 1 since a hit is a single word.
        int[][][] lists = new int[4][][];
        lists[0] = new int[][] {{4, in.length, the.length, beginning.length}, null, null, null};
        int[][] words = {in, the, beginning};
        for (int i = 1; i < 4; i++) {
            lists[0][i] = new int[words[i - 1].length];
            lists[i] = new int[words[i - 1].length][];
            for (int j = 0; j < words[i - 1].length; j++) {
                lists[0][i][j] = 1;
                lists[i][j] = new int[] {words[i - 1][j]};
            }
        }
        return new CombineSearchResults().combineAND(lists, 2, 2, true);
    }

    @Test
    public void aThreeWordPhraseKeepsItsContiguousHitWhicheverListIsShortest() {
        int[][][] cases = {
            {{3}, {4, 15}, {5, 16, 40}},     // the joined rows come first and are shorter
            {{3, 15, 40}, {4}, {5, 16}},     // the joined rows come second and are shorter
            {{3}, {4}, {5}},                 // the last word's list is as short as the joined rows
        };
        for (int[][] words : cases) {
            // In the first case "the" at 15 and "beginning" at 16 are adjacent, but "in" has no
            // 14, so only 3, 4, 5 remains.
            int[][] phrase = strictPhrase(words[0], words[1], words[2]);
            assertEquals(2, phrase[0][0]);
            assertArrayEquals(new int[] {3, 4, 5}, phrase[1]);
        }
    }

    @Test
    public void anOrSearchGivesTheSortedUnion() {
        CombineSearchResults combiner = new CombineSearchResults();
        int[][][] lists = new int[3][][];
        // The header {3,3,3} means three blocks, and each list has three rows; the rows {1,1,1}
        // give every row one word.
        lists[0] = new int[][] {{3, 3, 3}, {1, 1, 1}, {1, 1, 1}};
        lists[1] = new int[][] {{3}, {10}, {20}};
        lists[2] = new int[][] {{4}, {15}, {30}};

        int[][] union = combiner.combineOR(lists, false);

        // 7 is the header plus all six hits, none of them shared, ordered by first word.
        assertEquals(7, union[0][0]);
        int[] firsts = new int[6];
        for (int i = 1; i < 7; i++) firsts[i - 1] = union[i][0];
        assertArrayEquals(new int[] {3, 4, 10, 15, 20, 30}, firsts);
    }
}
