package core.otEPubBuilder.docBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import core.otBook.search.SearchInvertedIndex;
import core.otBook.util.otBookLocation;
import core.otFoundation.datasource.otMemoryDataSource;
import core.otFoundation.util.otString;
import unnamed.FileEntry;
import unnamed.MutableOTString;

/**
 * The EPub builder's search file: words of three verses written by the builder are found again by
 * the engine's search, each at its verse.
 */
public class InvertedIndexSearchFileBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void wordsWrittenToTheSearchFileAreFoundAtTheirVerses() throws Exception {
        File file = folder.newFile("search_main.otsi");
        InvertedIndexSearchFileBuilder builder = new InvertedIndexSearchFileBuilder(new FileEntry(file));
        // Each word is given with its verse (Genesis 1, chapter and verse), block and word count.
        String[][] words = {{"Let", "1", "3"}, {"there", "1", "3"}, {"be", "1", "3"}, {"light,", "1", "3"},
                {"and", "1", "4"}, {"light", "1", "4"}, {"was", "1", "4"}, {"good.", "1", "5"}};
        for (int i = 0; i < words.length; i++) {
            builder.setNextSearchWord(new MutableOTString(words[i][0]), false, 1, Integer.parseInt(words[i][1]),
                    Integer.parseInt(words[i][2]), 7, i, false);
        }
        builder.writeSearchFile(false, null);

        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(Files.readAllBytes(file.toPath())), 0));
        // "light," and "light" are one word, found at words 3 and 5 of block 7, each in its verse.
        assertEquals(2, search.doSearch(new otString("light"), false, 0));
        otBookLocation[] at = {new otBookLocation()};
        search.getLastSearchResultsLogicalLocations(0, at);
        assertEquals(1, at[0].GetBook());
        assertEquals(1, at[0].GetChapter());
        assertEquals(3, at[0].GetVerse());
        assertEquals(3, at[0].GetRelativeOffset());
        search.getLastSearchResultsLogicalLocations(1, at);
        assertEquals(4, at[0].GetVerse());
        assertEquals(5, at[0].GetRelativeOffset());
        // the first word of a verse stands in its own verse, not the one before
        assertEquals(1, search.doSearch(new otString("good"), false, 0));
        search.getLastSearchResultsLogicalLocations(0, at);
        assertEquals(5, at[0].GetVerse());
        assertEquals(0, search.doSearch(new otString("dark"), false, 0));
    }

    @Test
    public void wordsAfterDroppedPunctuationAreFoundAtTheirVerses() throws Exception {
        File file = folder.newFile("search_dashes.otsi");
        InvertedIndexSearchFileBuilder builder = new InvertedIndexSearchFileBuilder(new FileEntry(file));
        // The dashes are left out of the index but still take word numbers 4 to 7.
        String[][] words = {{"Let", "3"}, {"there", "3"}, {"be", "3"}, {"light", "3"}, {"--", "3"}, {"--", "3"},
                {"--", "3"}, {"--", "3"}, {"and", "4"}, {"light", "4"}, {"was", "4"}, {"good.", "5"}};
        for (int i = 0; i < words.length; i++) {
            builder.setNextSearchWord(new MutableOTString(words[i][0]), false, 1, 1, Integer.parseInt(words[i][1]),
                    7, i, false);
        }
        builder.writeSearchFile(false, null);

        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(Files.readAllBytes(file.toPath())), 0));
        assertEquals(2, search.doSearch(new otString("light"), false, 0));
        otBookLocation[] at = {new otBookLocation()};
        search.getLastSearchResultsLogicalLocations(1, at);
        assertEquals(4, at[0].GetVerse());
        assertEquals(9, at[0].GetRelativeOffset());
    }

    @Test
    public void aWordWithManyOccurrencesIsFoundEachTime() throws Exception {
        File file = folder.newFile("search_many.otsi");
        InvertedIndexSearchFileBuilder builder = new InvertedIndexSearchFileBuilder(new FileEntry(file));
        // 20 chapters of ten one-word verses; the first three of each are "light", 60 of the 200
        // words, which gives that word the coding parameter 2.
        for (int i = 0; i < 200; i++) {
            builder.setNextSearchWord(new MutableOTString(i % 10 < 3 ? "light" : "dark"), false, 1, 1 + i / 10,
                    1 + i % 10, 7, i, false);
        }
        builder.writeSearchFile(false, null);

        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(Files.readAllBytes(file.toPath())), 0));
        assertEquals(60, search.doSearch(new otString("light"), false, 0));
        otBookLocation[] at = {new otBookLocation()};
        search.getLastSearchResultsLogicalLocations(59, at);
        assertEquals(20, at[0].GetChapter());
        assertEquals(3, at[0].GetVerse());
    }
}
