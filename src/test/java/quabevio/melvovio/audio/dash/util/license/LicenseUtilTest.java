/*
 * Checks that LicenseUtil keeps a licence per product and key id pair. A written Base64 key set id
 * is valid, and is read back by new instances with the same pair but not by another key id.
 * removeLicenses drops it.
 */
package quabevio.melvovio.audio.dash.util.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilTest {

    @Test
    public void storedLicenceGivesItsKeySetIdUntilLicencesAreRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        byte[] keySetId = new byte[]{1, 2, 3, 4};
        LicenseUtil licence = new LicenseUtil(context, "5151", "kid-a");
        assertFalse(licence.valid());

        // NO_WRAP keeps the text on one line; getKeySetId decodes it back to the same four bytes.
        licence.write(Base64.encodeToString(keySetId, Base64.NO_WRAP));
        assertTrue(new LicenseUtil(context, "5151", "kid-a").valid());
        assertArrayEquals(keySetId, new LicenseUtil(context, "5151", "kid-a").getKeySetId());
        // Same product but a different key id, so licences are told apart by key id as well.
        assertFalse(new LicenseUtil(context, "5151", "kid-b").valid());

        LicenseUtil.removeLicenses();
        assertFalse(new LicenseUtil(context, "5151", "kid-a").valid());
    }
}
