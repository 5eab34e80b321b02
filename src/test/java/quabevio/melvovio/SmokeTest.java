/*
 * Checks under Robolectric that the core module's help string, looked up by its generated id,
 * still reads "Help".
 */
package quabevio.melvovio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void pinnedStringKeepsItsId() {
        // A changed id or text fails here, and assertEquals reports both the expected and the
        // actual string.
        assertEquals("Help", RuntimeEnvironment.getApplication().getString(com.melvovio.core.R.string.help));
    }
}
