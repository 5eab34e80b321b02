/*
 * Builds small zip files in a temporary folder and extracts them with Decompress. unzip must write
 * ordinary entries under the target folder and skip an entry whose name climbs above it. unzipFile
 * must copy just one named entry to a given destination and return its path, or return null when
 * no entry has that name.
 */
package core.otFoundation.zip.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecompressTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes names and texts as alternating pairs and writes one UTF-8 entry per pair. It always
     * creates book.zip, so TemporaryFolder.newFile allows one call per test.
     */
    private File zip(String... namesAndTexts) throws Exception {
        File zip = tmp.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipWritesEntriesAndSkipsOnesOutsideTheTarget() throws Exception {
        // The second entry's name starts with "../", which would put it outside the target folder.
        File zip = zip("OEBPS/ch1.xhtml", "<p>one</p>", "../escape.txt", "bad");
        File target = tmp.newFolder("out");
        Decompress.unzip(zip.getPath(), target.getPath());
        assertEquals("<p>one</p>", read(new File(target, "OEBPS/ch1.xhtml")));
        // The escaping entry would land in the temp root, the parent of out, and must not be
        // there.
        assertFalse(new File(tmp.getRoot(), "escape.txt").exists());
    }

    @Test
    public void unzipFileExtractsOnlyTheNamedEntry() throws Exception {
        File zip = zip("a.txt", "A", "b.txt", "B");
        File dest = new File(tmp.getRoot(), "copy/b.txt");
        // The entry name carries a leading slash and the base path a trailing one. The return
        // value is the destination path.
        String written = Decompress.unzipFile(zip.getPath(), "/b.txt", tmp.getRoot().getPath() + "/", dest.getPath());
        assertEquals(dest.getPath(), written);
        // Only b.txt's content, "B", reaches the destination, not a.txt's.
        assertEquals("B", read(dest));
        // An entry name absent from the zip gives null instead of a path.
        assertNull(Decompress.unzipFile(zip.getPath(), "/missing.txt", tmp.getRoot().getPath() + "/", dest.getPath()));
    }
}
