/*
 * Writes through AndroidDataSource into an existing ten-byte file. A write at an explicit position
 * must leave the next plain write continuing right after it.
 */
package core.otFoundation.datasource.android;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.otFoundation.util.otURL;

/** File-backed data source: a write at an offset inside the file, then writes that follow it. */
@RunWith(RobolectricTestRunner.class)
public class AndroidDataSourceTest {

    @Test
    public void writesAfterAnOffsetWriteContinueInPlace() throws Exception {
        File file = File.createTempFile("datasource", ".pdb");
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        AndroidDataSource source = new AndroidDataSource(new otURL(file.getPath()));

        // Writes two bytes, "ab", at position 2, over the "23".
        source.otWrite("ab".getBytes(StandardCharsets.US_ASCII), 2, 2);
        // Has no position argument, so it must land at position 4, where the previous write ended.
        source.otWrite("cd".getBytes(StandardCharsets.US_ASCII), 2);
        source.Close();

        // The file keeps its ten bytes; only positions 2 to 5 change.
        assertEquals("01abcd6789", new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
    }
}
