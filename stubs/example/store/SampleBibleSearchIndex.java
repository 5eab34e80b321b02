package example.store;

import java.io.File;
import java.nio.file.Files;

import core.otEPubBuilder.builder.util.otPubDomNode;
import core.otEPubBuilder.builder.workers.otPubSearchIndexBuilder;
import core.otEPubBuilder.docBuilder.InvertedIndexSearchFileBuilder;
import core.otFoundation.xml.dom2.otDomParser;
import unnamed.ByteArrayStream;
import unnamed.Database;
import unnamed.FileEntry;
import unnamed.KeyedStore;
import unnamed.ValueArray;

/**
 * Stand-in content for the store service (StoreServer): the search index of the sample Bible that
 * sample_bible.py builds, made by the program's own EPub builder (otPubSearchIndexBuilder over each
 * chapter's DOM, InvertedIndexSearchFileBuilder writing the spine's search_SPINE.otsi, the file the
 * engine opens as the book's main passage). sample_bible.py runs it:
 * java -cp CLASSPATH example.store.SampleBibleSearchIndex OUT.otsi SPINE CHAPTER.xhtml...
 * It writes OUT.otsi and prints the builder's statements for the block index (each block's
 * num_search_words_in_block), one a line, which sample_bible.py runs on the book's BlocksIndex.sqlite.
 */
public final class SampleBibleSearchIndex {
    private SampleBibleSearchIndex() {
    }

    /** The block index as the builder writes it: its statements are printed for the book's database. */
    private static final class PrintedBlocks extends Database {
        @Override
        public boolean beginTransaction() {
            return true;
        }

        @Override
        public boolean endTransaction() {
            return true;
        }

        @Override
        public boolean ExecuteSQL(String sql, ValueArray args) {
            System.out.println(sql.trim().replaceAll("\\s+", " ") + ";");
            return true;
        }
    }

    public static void main(String[] args) throws Exception {
        String spine = args[1];
        KeyedStore indexes = new KeyedStore();
        indexes.putValue(spine, new InvertedIndexSearchFileBuilder(new FileEntry(new File(args[0]))));
        otPubSearchIndexBuilder builder = new otPubSearchIndexBuilder(false, false, new PrintedBlocks(), indexes, null, null);
        for (int i = 2; i < args.length; i++) {
            String chapter = new String(Files.readAllBytes(new File(args[i]).toPath()), "UTF-8");
            builder.AddWordsFromDom(new otPubDomNode(otDomParser.CreateDOMFromStream(new ByteArrayStream(chapter)).GetRootElement()), spine);
        }
        if (builder.WriteFiles().Length() != 0) {
            throw new IllegalStateException("the spine " + spine + " has too few words for a search file");
        }
    }
}
