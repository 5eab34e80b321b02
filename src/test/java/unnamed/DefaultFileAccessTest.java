/*
 * Checks that text containing non-ASCII letters comes back unchanged after one file-access
 * instance writes it as UTF-8 and a second one reads the whole file as UTF-8.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultFileAccessTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void textWrittenToAFileReadsBack() throws Exception {
        FileEntry entry = new FileEntry(new File(tmp.getRoot(), "notes.txt"));

        AbstractFileAccess out = AbstractFileAccess.CreateInstance();
        assertEquals(0, out.Open(entry, 1));
        out.otWriteStringAsUTF8("Grüße");
        out.Close();

        AbstractFileAccess in = AbstractFileAccess.CreateInstance();
        // The reader is only given the file reference and is never opened before
        // FileContentsAsUTF8 is called.
        in.SetFileReference(entry);
        assertEquals("Grüße", in.FileContentsAsUTF8().value);
    }
}
