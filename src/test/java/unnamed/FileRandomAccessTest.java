/*
 * Checks that FileRandomAccess throws a RuntimeException from its constructor when its file's
 * folder does not exist, instead of failing later on first access.
 */
package unnamed;

import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileRandomAccessTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aFileThatCannotBeOpenedFailsAtOnceNotAtTheFirstByte() {
        File swap = new File(tmp.getRoot(), "missing folder/swap.bin");
        assertThrows(RuntimeException.class, () -> new FileRandomAccess(swap, 0, 16));
    }
}
