package core.otEPubBuilder.builder.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otBook.search.SearchInvertedIndex;
import core.otBook.util.otBookLocation;
import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otEPubBuilder.docBuilder.InvertedIndexSearchFileBuilder;
import core.otFoundation.datasource.otMemoryDataSource;
import core.otFoundation.util.otString;
import core.otFoundation.xml.dom2.otDomParser;
import unnamed.ByteArrayStream;
import unnamed.Database;
import unnamed.FileEntry;
import unnamed.KeyedStore;

/**
 * The EPub builder's search-index driver walks a chapter's blocks and verses and writes the
 * chapter's search file: the engine's search finds a word of it at the start of its verse.
 */
@RunWith(RobolectricTestRunner.class)
public class otPubSearchIndexBuilderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aWordOfTheChapterIsFoundAtTheStartOfItsVerse() throws Exception {
        // A chapter as the builder has it once block ids are assigned: two blocks, three verses.
        String chapter = "<html><body>"
                + "<p data-block_id=\"1\"><span data-verse=\"1.1.1\">In the beginning God created the heaven and the earth.</span></p>"
                + "<p data-block_id=\"2\"><span data-verse=\"1.1.2\">And the earth was without form.</span>"
                + "<span data-verse=\"1.1.3\"> And God said, Let there be light.</span></p></body></html>";
        Database blocks = new Database();
        assertEquals(0, blocks.Open(new FileEntry(folder.newFile("blocks.db")), 2));
        blocks.ExecuteSQL("CREATE TABLE block_index(id INTEGER PRIMARY KEY, num_search_words_in_block INTEGER)");
        blocks.ExecuteSQL("INSERT INTO block_index(id) VALUES (1), (2)");
        File searchFile = folder.newFile("search_one.otsi");
        KeyedStore indexes = new KeyedStore();
        indexes.putValue("one", new InvertedIndexSearchFileBuilder(new FileEntry(searchFile)));
        List<String> added = new ArrayList<>();

        otPubSearchIndexBuilder builder = new otPubSearchIndexBuilder(false, false, blocks, indexes, null,
                word -> added.add(word.toString()));
        builder.AddWordsFromDom(new otPubDomNode(otDomParser.CreateDOMFromStream(new ByteArrayStream(chapter)).GetRootElement()), "one");
        assertEquals(0, builder.WriteFiles().Length());
        assertEquals(23, added.size());

        SearchInvertedIndex search = new SearchInvertedIndex();
        assertTrue(search.initialize(new otMemoryDataSource(Files.readAllBytes(searchFile.toPath())), 0));
        // The hit stands at its verse (Genesis 1:3); the offset is the verse's first word in its
        // block (word 6 of block 2).
        assertEquals(1, search.doSearch(new otString("light"), false, 0));
        otBookLocation[] at = {new otBookLocation()};
        search.getLastSearchResultsLogicalLocations(0, at);
        assertEquals(1, at[0].GetBook());
        assertEquals(1, at[0].GetChapter());
        assertEquals(3, at[0].GetVerse());
        assertEquals(6, at[0].GetRelativeOffset());
        assertEquals(2, search.doSearch(new otString("earth"), false, 0));
        assertEquals(0, search.doSearch(new otString("dark"), false, 0));
    }
}
