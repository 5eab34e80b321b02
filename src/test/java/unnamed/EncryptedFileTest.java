/*
 * Checks the encrypted file streams. Text written through an EncryptedOutputStream must not show
 * up in the file's raw bytes, and must come back byte for byte through a DecryptingStream made
 * with the same key. The tests also check that the reading stream can be reopened, that it seeks
 * relative to the current position and to the end, and that it reports its position. Each check
 * opens the stream, reads and closes it in that order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptedFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileWrittenEncryptedReadsBackThroughTheDecryptingStream() throws Exception {
        // The writing and reading streams each get a ByteBuffer2 over these same 16 bytes, so
        // decryption only matches when both use this key.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        StringBuilder sb = new StringBuilder();
        // Each copy of the sentence is 31 bytes, so 60 copies make 1860 bytes of text.
        for (int i = 0; i < 60; i++) {
            sb.append("In the beginning was the Word. ");
        }
        byte[] text = sb.toString().getBytes(StandardCharsets.UTF_8);
        File file = new File(tmp.getRoot(), "book.enc");

        AbstractFileAccess target = AbstractFileAccess.CreateInstance();
        target.SetFileReference(new FileEntry(file));
        EncryptedOutputStream out = new EncryptedOutputStream(target, new ByteBuffer2(key, key.length), 1);
        assertTrue(out.OpenWriteOnly());
        assertEquals(text.length, out.Write(text, text.length));
        out.Close();

        // ISO-8859-1 turns every byte into one char, so any encrypted bytes can be searched for
        // the plain word.
        String raw = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertFalse(raw.contains("beginning"));

        AbstractFileAccess source = AbstractFileAccess.CreateInstance();
        source.SetFileReference(new FileEntry(file));
        DecryptingStream in = new DecryptingStream(source, new ByteBuffer2(key, key.length));
        assertTrue(in.OpenReadonly());
        // The buffer is 500 bytes larger than the text, so the count returned shows where the
        // decrypted data ends rather than where the buffer ends.
        byte[] back = new byte[text.length + 500];
        int read = in.Read(back, 0, back.length);
        in.Close();

        assertEquals(text.length, read);
        assertArrayEquals(text, Arrays.copyOf(back, read));
    }

    @Test
    public void theDecryptingStreamReopenedReadsFromTheStartAgain() throws Exception {
        byte[] text = "In the beginning was the Word, and the Word was with God.".getBytes(StandardCharsets.UTF_8);
        DecryptingStream in = writtenEncrypted("verse.enc", text);
        byte[] back = new byte[text.length + 100];
        // Both passes use the same stream object, so the second pass shows that OpenReadonly after
        // Close starts again at offset 0.
        for (int pass = 0; pass < 2; pass++) {
            assertTrue(in.OpenReadonly());
            int read = in.Read(back, 0, back.length);
            in.Close();
            assertArrayEquals(text, Arrays.copyOf(back, read));
        }
    }

    @Test
    public void theDecryptingStreamSeeksFromTheCurrentPositionAndFromTheEnd() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            sb.append("In the beginning was the Word. ");
        }
        byte[] text = sb.toString().getBytes(StandardCharsets.UTF_8);
        DecryptingStream in = writtenEncrypted("book.enc", text);
        assertTrue(in.OpenReadonly());
        byte[] word = new byte[9];
        in.Read(word, 0, 9);
        // After the first read the position is 9. Skipping 8 from the current position lands on
        // offset 17, where "was the W" begins.
        in.Seek(8, 1);
        assertEquals("was the W", new String(word, 0, in.Read(word, 0, 9), StandardCharsets.UTF_8));
        // Mode 2 counts back from the end, so the position is 6 bytes before the end. The next
        // read returns only those 6 bytes, not 9.
        in.Seek(6, 2);
        assertEquals("Word. ", new String(word, 0, in.Read(word, 0, 9), StandardCharsets.UTF_8));
        in.Close();
    }

    @Test
    public void theDecryptingStreamTellsItsPositionInTheLastBlock() throws Exception {
        byte[] text = "In the beginning was the Word, and the Word was with God.".getBytes(StandardCharsets.UTF_8);
        DecryptingStream in = writtenEncrypted("verse.enc", text);
        assertTrue(in.OpenReadonly());
        in.Read(new byte[10], 0, 10);
        // Tell counts the file header, so 10 plaintext bytes read give the header size plus 10.
        assertEquals(AbstractFileAccess.MelvoVioBinaryHeaderSize() + 10, in.Tell());
        in.Close();
    }

    /**
     * Writes text to a new file in the folder through an EncryptedOutputStream with the test key,
     * and hands back a DecryptingStream on that file, not yet opened.
     */
    private DecryptingStream writtenEncrypted(String name, byte[] text) throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        File file = new File(tmp.getRoot(), name);
        AbstractFileAccess target = AbstractFileAccess.CreateInstance();
        target.SetFileReference(new FileEntry(file));
        EncryptedOutputStream out = new EncryptedOutputStream(target, new ByteBuffer2(key, key.length), 1);
        assertTrue(out.OpenWriteOnly());
        out.Write(text, text.length);
        out.Close();

        AbstractFileAccess source = AbstractFileAccess.CreateInstance();
        source.SetFileReference(new FileEntry(file));
        return new DecryptingStream(source, new ByteBuffer2(key, key.length));
    }
}
