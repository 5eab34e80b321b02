package core.otEPubBuilder.docBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otFoundation.math.otMath;
import unnamed.ByteArrayBuffer;
import unnamed.ByteStream;
import unnamed.GolombCoder;
import unnamed.TextString;

/** EPub search index build: a two-word lexicon written as lexicon sections and inverted index. */
@RunWith(RobolectricTestRunner.class)
public class LexiconAndInvertedIndexBuilderTest {

    private static WordAndOccurrences word(String text, int... occurrences) {
        WordAndOccurrences word = new WordAndOccurrences();
        word.setWord(new TextString(text));
        word.setNumOccurrences(occurrences.length);
        word.setOccurrences(occurrences);
        return word;
    }

    /** Skips a section written as its byte length and its bytes. */
    private static void skipSection(ByteBuffer in) {
        int length = in.getInt();
        in.position(in.position() + length);
    }

    @Test
    public void writesLexiconAndIndexSections() {
        LexiconAndInvertedIndexBuilder builder = new LexiconAndInvertedIndexBuilder();
        builder.add(word("ab", 1, 5));
        builder.add(word("ac", 3));
        builder.expandLexicon();

        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        builder.writeToFile(new ByteStream() {
            public boolean OpenWriteOnly() { return true; }
            public int Write(byte[] buffer, int count) { out.write(buffer, 0, count); return count; }
            public int Write(byte[] buffer, int count, int offset) { out.write(buffer, offset, count); return count; }
            public int Tell() { return out.size(); }
            public boolean Close() { return true; }
            public void Dispose() { }
        });
        ByteBuffer in = ByteBuffer.wrap(out.toByteArray());

        assertEquals(2, in.getInt());
        // "ab" and "ac" give three rotations each.
        assertEquals(6, in.getInt());
        skipSection(in);

        // Word ids of the sorted rotations $ab, $ac, ab$, ac$, b$a, c$a, one bit each: 010101.
        assertEquals((byte) 0x54, in.get());

        int prefixWidth = in.getInt();
        in.position(in.position() + otMath.ceiling(2 * prefixWidth / 8.0));
        int suffixWidth = in.getInt();
        in.position(in.position() + otMath.ceiling(2 * suffixWidth / 8.0));
        int rotationWidth = in.getInt();
        in.position(in.position() + otMath.ceiling(6 * rotationWidth / 8.0));

        // Front coding: "ac" shares "a" with "ab", so only "ab" and "c" are written.
        assertEquals(4, in.getInt());
        byte[] suffixes = new byte[3];
        in.get(suffixes);
        assertEquals("abc", new String(suffixes));

        in.getInt();
        skipSection(in);
        assertEquals(50, in.getInt());
        int[] parameters = new int[50];
        for (int i = 0; i < 50; i++) {
            parameters[i] = in.getInt();
        }
        // One parameter for the word with one occurrence, one for the word with two.
        assertTrue(parameters[0] > 0 && parameters[1] > 0);
        in.getInt();
        skipSection(in);
        int indexLength = in.getInt();
        assertEquals(in.remaining(), indexLength);
        byte[] index = new byte[indexLength];
        in.get(index);

        // The occurrence lists are Golomb coded gaps (the first one plus 1): "ab" at 1 and 5 gives
        // 2 and 4, "ac" at 3 gives 4, each with the parameter of its occurrence count.
        GolombCoder coder = new GolombCoder();
        coder.setBuffer(new ByteArrayBuffer(index, indexLength, true), indexLength);
        coder.setParameter(parameters[1]);
        assertEquals(2, coder.readValue());
        assertEquals(4, coder.readValue());
        coder.setParameter(parameters[0]);
        assertEquals(4, coder.readValue());
    }
}
