/*
 * Checks that a font colour survives the trip through JSON. The red, green, blue and alpha values
 * are stored as "#RRGGBBAA", parse back to an equal colour, and an unreadable string is refused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextFontColorTest {
    @Test
    public void fontColourSurvivesItsJsonForm() throws Exception {
        TextFont font = new TextFont();
        font.color = new ColorValue(0x20, 0x40, 0x60, 0x80);

        String stored = new JSONObject(font.toJson().value).getString("color");
        ColorValue read = new ColorValue();
        read.setValue(new TextString(stored));

        assertEquals("#20406080", stored);
        assertTrue(read.IsEqual(font.color));
        // An alpha of 0x80 is 128, and 128 / 255 is about 0.502 in the CSS form.
        assertEquals("rgba(32, 64, 96, 0.502)", read.toCssValue(true));
        assertTrue(!read.parse(new TextString("not a colour")));
    }
}
