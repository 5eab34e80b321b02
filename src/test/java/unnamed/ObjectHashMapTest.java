/*
 * Checks how ObjectHashMap.loadFromString splits text into typed entries, using either the given
 * separators or, when they are null, the ones this test's text uses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectHashMapTest {
    @Test
    public void formEncodedTextBecomesTypedEntries() {
        ObjectHashMap map = new ObjectHashMap();
        // "%20" decodes to a space, 42 becomes a TimestampId and 2.5 a DoubleValue. "bad" has no
        // "=", so it adds no key, which leaves 3 keys.
        map.loadFromString(new TextString("q=hello%20world&n=42&bad&r=2.5"), "&", "=");

        assertEquals("hello world", map.getByString("q").ToOTString().value);
        assertTrue(map.getByString("n") instanceof TimestampId);
        assertEquals(42L, ((TimestampId) map.getByString("n")).value);
        assertTrue(map.getByString("r") instanceof DoubleValue);
        assertEquals(3, map.copyKeys().items.size());
    }

    @Test
    public void backslashInValueIsKept() {
        ObjectHashMap map = new ObjectHashMap();
        // With null separators, this text is split on "|" between entries and ":" between key and
        // value.
        map.loadFromString(new TextString("path:a\\b|n:42"), null, null);

        assertEquals("a\\b", map.getByString("path").ToOTString().value);
    }
}
